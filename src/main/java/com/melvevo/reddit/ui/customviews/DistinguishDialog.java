/*
 * Shows a two-item list dialog for choosing whether a contribution is shown as normal or as
 * moderator-distinguished. It passes the chosen status to the listener together with the
 * contribution. Three parallel lists share one row index: titles for display, keys for the string
 * sent back, and options for the status.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.view.View;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.PublicContributionModel;

import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.MaterialDialog;
import net.zenvora.jraw.models.DistinguishedStatus;

public class DistinguishDialog {


    public interface DistinguishListener {
        void onDistinguishSelected(PublicContributionModel pcm, DistinguishedStatus status, String text);
    }

    DistinguishListener listener;
    PublicContributionModel contribution;
    Context context;

    public DistinguishDialog(Context context, PublicContributionModel contribution, DistinguishListener listener) {
        this.context = context;
        this.contribution = contribution;
        this.listener = listener;
    }

    private void notifyDistinguish(DistinguishedStatus status, String text) {
        if (listener != null) {
            listener.onDistinguishSelected(contribution, status, text);
        }
    }


    public void showDistinguishDialog() {

        List<String> titles = new ArrayList<>();
        titles.add(context.getString(R.string.mod_distinguish_normal));
        titles.add(context.getString(R.string.mod_distinguish_moderator));

        // The key, not the displayed text, goes to the listener; row 0 sends the literal string
        // "null", not a null reference.
        final List<String> keys = new ArrayList<>();
        keys.add("null");
        keys.add("moderator");

        final List<DistinguishedStatus> options = new ArrayList<>();
        options.add(DistinguishedStatus.NORMAL);
        options.add(DistinguishedStatus.MODERATOR);

        new MaterialDialog.Builder(context)
                .title(R.string.mod_distinguish)
                .items(titles)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // position indexes all three lists, so they must keep the same length and
                        // order; e.g. tapping row 1 sends MODERATOR with the key "moderator".
                        notifyDistinguish(options.get(position), keys.get(position));
                    }
                }).show();
    }
}
