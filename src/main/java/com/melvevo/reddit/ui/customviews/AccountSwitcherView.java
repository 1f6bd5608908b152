/*
 * LinearLayout whose account list, profile name, two karma labels, expand indicator and theme
 * button are assigned by ButterKnife through its view binding class. The listener interface
 * declares no methods and setListener stores nothing.
 */
package com.melvevo.reddit.ui.customviews;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.melvevo.reddit.R;

public class AccountSwitcherView extends LinearLayout {

    /**
     * Fields are package-visible so the generated binding in the same package can assign them
     * directly.
     */
    @BindView(R.id.account_list)
    LinearLayout mAccountListContainer;

    @BindView(R.id.profile_name_text)
    TextView currentUserTextView;

    @BindView(R.id.profile_link_karma)
    TextView linkKarmaTextView;

    @BindView(R.id.profile_comment_karma)
    TextView commentKarmaTextView;

    @BindView(R.id.expand_account_box_indicator)
    ImageView mExpandAccountBoxIndicator;

    @BindView(R.id.theme_changer)
    ImageView mThemeChanger;

    public interface Listener {

    }
    public void setListener(AccountSwitcherView.Listener listener) {
    }

    protected AccountSwitcherView() {
        super(null);
    }
}
