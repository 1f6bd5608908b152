/*
 * Displays user reports and moderator reports for a contribution, each as a title plus its text.
 * setReports passes both strings through binders that show or hide one section each. It then hides
 * the whole view when neither section has content.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.PublicContributionModel;

public class ReportsView extends LinearLayout {

    @BindView(R.id.user_reports_title)
    TextView userReportsTitleTv;
    @BindView(R.id.user_reports)
    TextView userReportsTv;
    @BindView(R.id.mod_reports_title)
    TextView modReportsTitleTv;
    @BindView(R.id.mod_reports)
    TextView modReportsTv;

    public ReportsView(Context context) {
        super(context);
        init();
    }

    public ReportsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.reports_layout, this);
        ButterKnife.bind(this);
    }

    /**
     * Shows the moderator section only for a non-empty string. Null or "" hides both the title and
     * the text. Returns whether the section is shown.
     */
    private boolean bindModReports(String modReports) {
        boolean hasReports = !TextUtils.isEmpty(modReports);
        modReportsTv.setText(modReports);
        modReportsTv.setVisibility(hasReports ? View.VISIBLE : View.GONE);
        modReportsTitleTv.setVisibility(hasReports ? View.VISIBLE : View.GONE);

        return hasReports;
    }

    /**
     * Applies the same rule as the moderator section to the user report views.
     */
    private boolean bindUserReports(String userReports) {
        boolean hasReports = !TextUtils.isEmpty(userReports);
        userReportsTv.setText(userReports);
        userReportsTv.setVisibility(hasReports ? View.VISIBLE : View.GONE);
        userReportsTitleTv.setVisibility(hasReports ? View.VISIBLE : View.GONE);

        return hasReports;
    }

    public void setReports(PublicContributionModel model) {
        // The two binders run as separate statements so both sections are always updated. Joining
        // them in one || expression would skip the moderator binder whenever user reports exist.
        boolean hasUserReports = bindUserReports(model.getUserReports());
        boolean hasModReports = bindModReports(model.getModeratorReports());

        // For example, empty user reports with non-empty moderator reports leave only the
        // moderator section visible and keep this view shown.
        setVisibility(hasUserReports || hasModReports ? View.VISIBLE: View.GONE);
    }
}
