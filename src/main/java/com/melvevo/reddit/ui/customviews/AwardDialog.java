/*
 * Builds a confirmation dialog for giving one award to a contribution. show inflates the form and
 * fills in the award's icon, name and coin price from GildingInfo, plus the session's coin
 * balance. The positive button calls submit, which reads the anonymous switch and the message and
 * hands them, with the stored contribution and award id, to the AwardListener. The view fields are
 * set only inside show, so submit depends on show having run first.
 */
package com.melvevo.reddit.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.melvevo.reddit.R;
import api.RedditSession;
import com.melvevo.reddit.models.reddit.GildingInfo;
import com.melvevo.reddit.models.reddit.PublicContributionModel;
import com.afollestad.materialdialogs.MaterialDialog;

public class AwardDialog {

    Context context;

    private AwardListener listener;

    private TextView infoText;
    private TextView nameText;
    private ImageView iconView;
    private TextView balanceText;
    private SwitchCompat anonymousSwitch;
    private EditText messageEdit;

    private PublicContributionModel contribution;
    private String awardId;

    /**
     * Only stores its arguments; nothing is inflated until show. The listener may be null, in
     * which case submitting does nothing.
     */
    public AwardDialog(Context context, PublicContributionModel contribution, String awardId, AwardListener listener) {
        this.context = context;
        this.contribution = contribution;
        this.awardId = awardId;
        this.listener = listener;
    }

    /**
     * Submit the form of this dialog
     */
    private void submit() {
        boolean anonymous = anonymousSwitch.isChecked();
        String message = messageEdit.getText().toString();

        if (listener != null) {
            listener.onAward(contribution, awardId, anonymous, message);
        }
    }

    /**
     * Show the dialog
     */
    public void show() {
        // The context is cast to Activity to reach its layout inflater, so a non-Activity context
        // fails here with a ClassCastException.
        ViewGroup inflate = (ViewGroup) ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_award, null);

        messageEdit = (EditText) inflate.findViewById(R.id.award_message_edit_text);
        anonymousSwitch = (SwitchCompat) inflate.findViewById(R.id.award_anonymous);
        balanceText = (TextView) inflate.findViewById(R.id.award_balance);
        iconView = (ImageView) inflate.findViewById(R.id.award_icon);
        nameText = (TextView) inflate.findViewById(R.id.award_name);
        infoText = (TextView) inflate.findViewById(R.id.award_info);

        iconView.setImageDrawable(ContextCompat.getDrawable(context, GildingInfo.gildingIcon(awardId)));
        nameText.setText(GildingInfo.gildingName(awardId));
        infoText.setText(GildingInfo.gildingCoinValue(awardId) + " coins");

        long coinCount = RedditSession.getInstance().getCoinCount();
        balanceText.setText(context.getString(R.string.give_award_balance, coinCount));
        // Recolors the balance when the session's coin count is below the award's price, for
        // example 300 coins against a 500-coin award; the give button stays enabled either way.
        if (RedditSession.getInstance().getCoinCount() < GildingInfo.gildingCoinValue(awardId)) {
            balanceText.setTextColor(Color.parseColor("#ed4956"));
        }

        new MaterialDialog.Builder(context)
                .customView(inflate, true)
                .positiveText(R.string.give_award)
                .negativeText(R.string.cancel)
                .onPositive((materialDialog, dialogAction) -> submit())
                .show();
    }

    public interface AwardListener {
        void onAward(PublicContributionModel contribution, String awardId, boolean anonymous, String message);
    }
}
