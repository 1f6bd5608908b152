/*
 * Builds and shows a dialog for reporting a submission or comment. show() inflates the layout,
 * looks up its widgets, then starts ReportRulesLoader to fetch the subreddit and its rules in the
 * background. When loading ends, showReportDialog fills the radio group with matching rules, the
 * fixed site-wide reasons and, where allowed, a free-text option, then shows the dialog. Checking
 * a button updates the shared reason and otherReasonSelected fields, and the positive button
 * passes the final reason to the ReportListener along with targetId.
 */
package com.melvevo.reddit.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.CommentModel;
import com.melvevo.reddit.models.reddit.ContributionModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.reddit.SubredditModel;

import java.util.List;

import api.RedditSession;

import net.zenvora.jraw.models.Rule;
import net.zenvora.jraw.models.Subreddit;

public class ReportDialog {

    private Context context;
    private ContributionModel contribution;
    private ReportListener callback;
    /**
     * Not used here except to be handed back unchanged through ReportListener.onReport.
     */
    private int targetId;

    private ProgressWheel progressWheel;
    private ViewGroup dialogView;
    private RadioGroup reasonGroup;
    private TextInputLayout reasonWrapper;
    private EditText otherReasonEdit;

    /**
     * Stays null if loading failed, in which case only the fixed reasons are offered.
     */
    private List<Rule> rules;
    /**
     * True while the free-text button is checked; submitReport then reads the edit text instead of
     * reason.
     */
    private boolean otherReasonSelected = false;
    /**
     * Holds the tag of the last checked button; if nothing is ever checked the report is submitted
     * with an empty reason.
     */
    private String reason = "";
    /**
     * Loaded at most once by the background task; while null, no "Other reason" button is added.
     */
    private SubredditModel subreddit;

    /**
     * Appended after the subreddit rules on every showing; each string serves as both label and
     * submitted reason.
     */
    private static String[] REPORT_REASONS = new String[] { "Spam", "Personal and confidential information", "Threatening, harassing, or inciting violence" };

    public ReportDialog(Context context, int targetId, ContributionModel contribution, ReportListener callback) {
        this.context = context;
        this.targetId = targetId;
        this.contribution = contribution;
        this.callback = callback;
    }

    /**
     * Chooses the rule type used to filter subreddit rules; contributions that are neither
     * submissions nor comments only match rules of type ALL.
     */
    private Rule.Type getRuleType() {
        if(contribution instanceof SubmissionModel) {
            return Rule.Type.LINK;
        } else if(contribution instanceof CommentModel) {
            return Rule.Type.COMMENT;
        }

        return Rule.Type.ALL;
    }

    /**
     * Returns the contribution's subreddit name, used for the subreddit lookup, the rules lookup
     * and the rule list dialog; other contribution types give an empty string.
     */
    private String getContributionFullName() {
        if(contribution instanceof SubmissionModel) {
            return ((SubmissionModel) contribution).getSubredditName();
        } else if(contribution instanceof CommentModel) {
            return ((CommentModel) contribution).getSubredditName();
        }

        return "";
    }

    public interface ReportListener {
        void onReport(int id, ContributionModel contribution, String reason);
    }

    /**
     * Runs the network calls off the UI thread; onPostExecute runs on the UI thread and shows the
     * dialog whether or not loading succeeded.
     */
    private class ReportRulesLoader extends AsyncTask<Void, Void, List<Rule>> {

        @Override
        protected List<Rule> doInBackground(Void... params) {
            try {
                // First get the subreddit model
                if(subreddit == null) {
                    Subreddit subreddit2 = RedditSession.getInstance().getSubreddit(getContributionFullName());
                    subreddit = new SubredditModel(subreddit2);
                }

                return RedditSession.getInstance().getRules(getContributionFullName());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Rule> rules) {
            super.onPostExecute(rules);
            if(rules != null) {
                ReportDialog.this.rules = rules;
            }

            showReportDialog();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * For example, if the free-text button is checked and the user typed "off topic", that text
     * replaces reason; otherwise the tag of the checked button is sent.
     */
    private void submitReport() {
        if(otherReasonSelected) {
            reason = otherReasonEdit.getText().toString();
        }

        if(callback != null) {
            callback.onReport(targetId, contribution, reason);
        }
    }


    private void showReportDialog() {
        // Guards against being called with no context to build views and the dialog on.
        if(context == null) {
            return;
        }

        // Start adding the rule items
        if(rules != null && !rules.isEmpty()) {
            // Only rules of type ALL or of the contribution's own type get a button; the label is
            // the short name but the tag, which becomes the submitted reason, is the violation
            // reason.
            for (Rule rule : rules) {
                // Check if the current rule matches the contribution type
                if (rule.getType() == Rule.Type.ALL || rule.getType() == getRuleType()) {
                    RadioButton radioButton = new RadioButton(context);
                    radioButton.setText(rule.getShortName());
                    radioButton.setTag(rule.getViolationReason());
                    reasonGroup.addView(radioButton);
                }
            }
        }

        for(String rule : REPORT_REASONS) {
            RadioButton radioButton = new RadioButton(context);
            radioButton.setText(rule);
            radioButton.setTag(rule);
            reasonGroup.addView(radioButton);
        }

        // Offered only when the subreddit allows free-form reports or the user moderates it; the
        // fixed id is what the listener compares against, and the button carries no tag.
        if(subreddit != null && (subreddit.isFreeFormReports() || subreddit.isUserModerator())) {
            RadioButton others = new RadioButton(context);
            others.setId(R.id.report_other_reason_radio_button);
            others.setText("Other reason");
            reasonGroup.addView(others);
        }

        reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other button hides the free-text field and copies that button's tag into
                // reason.
                if(checkedId != R.id.report_other_reason_radio_button) {
                    otherReasonSelected = false;

                    if(reasonWrapper != null) {
                        reasonWrapper.setVisibility(View.GONE);
                    }

                    RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                    if(checkedRadioButton != null) {
                        reason = (String)checkedRadioButton.getTag();
                    }
                } else {
                    // The free-text button leaves reason unchanged; submitReport reads the edit
                    // text at submit time.
                    otherReasonSelected = true;
                    // Need to focus the edit text input
                    if(reasonWrapper != null) {
                        reasonWrapper.setVisibility(View.VISIBLE);
                    }

                    if(otherReasonEdit != null) {
                        otherReasonEdit.requestFocus();
                    }

                }
            }
        });

        // Show the report dialog!
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(R.string.report_dialog_title)
                .customView(dialogView, true)
                .positiveText(R.string.popup_report)
                .negativeText(R.string.cancel)
                .neutralText(R.string.rule_list)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        showRules();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        submitReport();
                    }
                });

        // The neutral button opens the subreddit's rule list and the positive button submits;
        // cancelling sends nothing to the listener.
        builder.show();
    }

    private void showRules() {
        // Looks the rules up again by subreddit name rather than reusing the loaded list.
        RuleListDialog ruleListDialog = new RuleListDialog(this.context, getContributionFullName());
        ruleListDialog.show();
    }

    // Inflates the dialog views and loads the subreddit and its rules; the dialog is shown once loading finishes.
    public void show() {
        // Instantiate the report dialog widgets
        this.dialogView = (ViewGroup) ((Activity)this.context).getLayoutInflater().inflate(R.layout.dialog_report, null);
        // The widgets must be found before the loader starts, because showReportDialog adds
        // buttons to reasonGroup and toggles the free-text field.
        this.progressWheel = (ProgressWheel) dialogView.findViewById(R.id.progress_wheel_indeterminate);
        this.reasonGroup = (RadioGroup) dialogView.findViewById(R.id.report_radio_group);
        this.otherReasonEdit = (EditText) dialogView.findViewById(R.id.report_other_reason_edit_text);
        this.reasonWrapper = (TextInputLayout) dialogView.findViewById(R.id.report_reason_text_wrapper);

        // Returns at once; the dialog appears only after onPostExecute runs.
        new ReportRulesLoader().execute();
    }

}
