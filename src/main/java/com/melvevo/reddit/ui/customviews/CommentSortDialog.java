/*
 * Shows a list dialog of comment sort titles with a trailing default entry and reports the choice
 * for the given submission to the listener. A sort row is mapped by its position through
 * SettingsUtils.commentSortFromIndex. The appended default row is reported with a null sort and
 * its displayed text.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.view.View;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.preferences.SettingsUtils;
import com.afollestad.materialdialogs.MaterialDialog;
import net.zenvora.jraw.models.CommentSort;

public class CommentSortDialog {


    public interface CommentSortListener {
        void onSortSelected(SubmissionModel submissionModel, CommentSort sort, String text);
    }

    CommentSortListener listener;
    SubmissionModel submission;
    Context context;

    public CommentSortDialog(Context context, SubmissionModel submission, CommentSortListener listener) {
        this.context = context;
        this.submission = submission;
        this.listener = listener;
    }

    private void notifySort(CommentSort sort, String text) {
        if (listener != null) {
            listener.onSortSelected(submission, sort, text);
        }
    }


    public void showSortDialog() {

        // Copied into an ArrayList because Arrays.asList returns a fixed-size list, which would
        // reject the add on the next line.
        List<String> titles = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.pref_default_comment_sorting_titles)));
        titles.add(context.getString(R.string.sort_default));

        // The appended default entry is always last; e.g. with five sort titles the dialog has six
        // rows and defaultIndex is 5, while rows 0 to 4 go through commentSortFromIndex.
        final int defaultIndex = titles.size() - 1;

        new MaterialDialog.Builder(context)
                .title(R.string.mod_set_suggested_sort)
                .items(titles)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        if (position == defaultIndex) {
                            notifySort(null, text.toString());
                        } else {
                            CommentSort commentSort = SettingsUtils.commentSortFromIndex(position);
                            notifySort(commentSort, text.toString());
                        }
                    }
                }).show();
    }
}
