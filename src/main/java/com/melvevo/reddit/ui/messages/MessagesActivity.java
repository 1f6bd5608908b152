/*
 * Runs the inbox screen: a scrollable tab strip over a ViewPager whose pages are contribution-list
 * fragments keyed by tabKeys, plus a floating button that opens a new message. onCreate builds the
 * tabs and gets a MessagePresenter, then reads the launching intent to choose the starting tab,
 * clear notifications and maybe open a reply or compose screen. Every reply path ends in
 * presenter.sendReply against selectedContribution. On save the presenter is detached and stored
 * in ComponentRegistry under uuid, and createPresenter looks there first.
 */
package com.melvevo.reddit.ui.messages;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.CommentLinkParser;
import com.melvevo.reddit.models.reddit.ContributionModel;
import com.melvevo.reddit.models.reddit.MessageModel;
import com.melvevo.reddit.services.RedditService;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.activities.BaseDrawerActivity;
import com.melvevo.reddit.ui.compose.ComposeActivity;
import com.melvevo.reddit.ui.compose.ReplyActivity;
import com.melvevo.reddit.ui.messages.fragment.ContributionListFragment;

import messaging.MessagePresenter;
import messaging.MessageView;

import api.RedditSession;

import app.comments.ReplyDialogFragment;
import app.config.RemoteConfigManager;
import app.core.ComponentRegistry;
import app.preferences.SettingsUtils;

import logging.Logger;

import model.InstanceHolder;
import model.NamedValue;
import model.TextValue;

import notifications.MessageNotifications;

import org.greenrobot.eventbus.Subscribe;

public class MessagesActivity extends BaseDrawerActivity implements MessageView, ContributionListFragment.OnContributionClickListener {

    /**
     * Tab indexes match positions in tabKeys: 1 is "unread", 3 is "sent" and 6 is
     * "moderator/unread", which exists only when tabCount is 7.
     */
    public static int UNREAD_TAB = 1;
    public static int MODERATOR_UNREAD_TAB = 6;
    /**
     * Intent extra read in onCreate; a ContributionModel under this key opens ReplyActivity
     * straight away.
     */
    public static String EXTRA_MESSAGE_TO_REPLY = "message_to_reply";
    public static int SENT_TAB = 3;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fab)
    FloatingActionButton fab;

    MessagePresenter presenter;

    private MessagesPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * initTabs replaces this with 5 for non-moderators, and the adapter reads it, so the last two
     * entries of tabTitles and tabKeys are then never shown.
     */
    int tabCount = 7;
    String[] tabTitles;
    String[] tabKeys;

    /**
     * Target of the reply in progress: set before any reply screen or dialog opens, kept across
     * recreation under "contribution", and used when the reply text comes back.
     */
    private ContributionModel selectedContribution;

    @Override
    public void onToastMessage(final String message) {
        showToastMessage(message);
    }

    @Override
    public void onLoadingStarted() {

    }

    @Override
    public void onLoadingFinished() {

    }

    private void sendReply(ContributionModel contribution, String text) {
        presenter.sendReply(contribution, text, 0);
    }

    /**
     * Reuses a presenter stored under uuid by onSaveInstanceState, or makes a new one if none is
     * stored. Either way this activity is attached as its view before it is returned.
     */
    public MessagePresenter createPresenter() {
        MessagePresenter p = (MessagePresenter)ComponentRegistry.getInstance().get(uuid);
        if (p==null) p = new MessagePresenter();
        p.attachView(this);
        return p;
    }

    private void initTabs() {
        // Moderators get all seven tabs; everyone else gets the first five, ending with mentions.
        tabCount = RedditSession.getInstance().isModerator() ? 7 : 5;
        // Titles and keys must stay index-aligned, because the adapter uses one position for both
        // arrays. The first tab becomes notifications when RemoteConfigManager.isAlwaysDisabled()
        // is true.
        tabTitles = new String[]{
                getString(RemoteConfigManager.isAlwaysDisabled()  ? R.string.inbox_notifications : R.string.inbox_inbox),
                getString(R.string.inbox_unread),
                getString(R.string.inbox_messages),
                getString(R.string.inbox_sent),
                getString(R.string.inbox_mentions),
                getString(R.string.inbox_moderator),
                getString(R.string.inbox_moderator_unread)
        };
        tabKeys = new String[]{
                RemoteConfigManager.isAlwaysDisabled() ? "inbox_notifications" : "inbox",
                "unread",
                "messages",
                "sent",
                "mentions",
                "moderator",
                "moderator/unread"
        };
    }

    public void openNewMessage() {
        openComposeMessage("", "", "");
    }

    /**
     * Only non-empty values become extras, so ComposeActivity gets no key for a blank field, while
     * "message" is always true. The result returns under request code 40, which onActivityResult
     * does not handle.
     */
    public void openComposeMessage(String to, String subject, String text) {
        Intent composeIntent = new Intent(this, ComposeActivity.class);
        if (!TextUtils.isEmpty(to)) composeIntent.putExtra("message_to", to);
        if (!TextUtils.isEmpty(subject))
            composeIntent.putExtra("message_subject", subject);
        if (!TextUtils.isEmpty(text)) composeIntent.putExtra("message_text", text);
        composeIntent.putExtra("message", true);
        startActivityForResult(composeIntent, 40);
    }

    /**
     * Sends selectedContribution, so callers must set it first. reply_text is added only when
     * non-empty. Request code 20 routes the result to onActivityResult, which sends the returned
     * text.
     */
    public void openReply(String replyText) {
        Intent intent = new Intent(this, ReplyActivity.class);
        intent.putExtra("contribution", selectedContribution);
        if (!TextUtils.isEmpty(replyText)) intent.putExtra("reply_text", replyText);
        startActivityForResult(intent, 20);
    }

    public void startReply(ContributionModel contribution) {
        this.selectedContribution = contribution;

        // Check if inline replies are enabled
        final boolean inline = SettingsUtils.getInstance().isReplyInlineEnabled();
        // The inline setting chooses the full ReplyActivity; otherwise ReplyDialogFragment is
        // shown for the same contribution.
        if (inline) {
            openReply("");
        } else {
            ReplyDialogFragment.showReplyDialog(this, selectedContribution);
        }
    }


    @Override
    public void onMessageSelected(ContributionModel contribution) {
        startReply(contribution);
    }


    @Override
    public void onReplyWithText(final ContributionModel contribution, final String reply, final int position, String fromActivity) {
        this.selectedContribution = contribution;
        openReply(reply);
    }


    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setToolbarColor(toolbar);
    }

    @Override
    public void onReplySent(ContributionModel contribution, int position) {
        Toast.makeText(this, R.string.reply_sent, Toast.LENGTH_SHORT).show();
        // Only private messages (MessageModel) switch to the sent tab, where the new reply
        // appears; other contributions get just the toast.
        if (contribution instanceof MessageModel) {
            viewPager.setCurrentItem(SENT_TAB);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check which request we're responding to
        if (requestCode == 20) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // The text is sent against selectedContribution, which onCreate restores from the
                // saved state if the activity was recreated while ReplyActivity was open.
                final String reply = data.getStringExtra("reply_text");
                sendReply(selectedContribution, reply);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.activity_inbox, 600000);
        ButterKnife.bind(this);

        setToolbar();
        setupDrawer(savedInstanceState);
        loadUserSubscriptions();

        // Init tabs
        initTabs();
        setupBottomNavigation(3, R.id.container);

        presenter = createPresenter();

        pagerAdapter = new MessagesPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        setTabsColor(tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);

        if (savedInstanceState != null) {
            // Restored before the intent is read, so an EXTRA_MESSAGE_TO_REPLY on a first launch
            // can still replace it.
            selectedContribution = savedInstanceState.getParcelable("contribution");
        }

        if (getIntent() != null) {
            // "where" selects the starting tab and defaults to 0. Values at or past tabCount are
            // ignored, e.g. 6 when a non-moderator has only 5 tabs.
            int where = getIntent().getIntExtra("where", 0);
            if (where < tabCount) {
                viewPager.setCurrentItem(where);
            }

            // Notification clearing and automatic reply or compose screens happen only on first
            // creation, so a rotation does not open them again.
            if (savedInstanceState == null) {
                int notificationId = getIntent().getIntExtra("notification_id", -1);

                // -1 is the default when the intent carries no notification id.
                if (notificationId != -1) {
                    MessageNotifications.cancel(this, notificationId);
                }

                String action = getIntent().getAction();
                if ("open_unread".equals(action)) {
                    MessageNotifications.cancelInboxSummary(this);
                }
                if ("open_unread_mod".equals(action)) {
                    MessageNotifications.cancelModmailSummary(this);
                }

                // Does the intent have a message to reply to?
                ContributionModel model = getIntent().getParcelableExtra(EXTRA_MESSAGE_TO_REPLY);
                // Overwrites any selection; it is null when the extra is absent, and then no reply
                // opens.
                this.selectedContribution = model;

                if (selectedContribution != null) {
                    // Mark notification as read
                    RedditService.startMarkRead(this, selectedContribution.getFullName(), notificationId);

                    openReply("");
                }

                final boolean composeMessage = getIntent().getBooleanExtra("message_compose", false);
                final String messageTo = getIntent().getStringExtra("message_to");
                final String messageSubject = getIntent().getStringExtra("message_subject");
                final String messageText = getIntent().getStringExtra("message_text");

                // Compose opens if the flag is set or any one field is non-empty; e.g. only
                // message_to set still opens it with the recipient filled in.
                if (composeMessage || !TextUtils.isEmpty(messageTo) || !TextUtils.isEmpty(messageSubject) || !TextUtils.isEmpty(messageText)) {
                    openComposeMessage(messageTo, messageSubject, messageText);
                }
            }
        }

        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNewMessage();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            Logger.debug("Destroy, detach view");
            // Matches the detach in onSaveInstanceState.
            presenter.detachView(true);
        }
    }

    /**
     * The event's name becomes the prefilled text in ReplyActivity for selectedContribution.
     */
    @Subscribe
    public void onEvent(NamedValue value) {
        openReply(value.name);
    }

    /**
     * The event's text is sent at once as a reply to selectedContribution, with no reply screen.
     */
    @Subscribe
    public void onEvent(TextValue value) {
        sendReply(selectedContribution, value.text);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with register in onResume, so InstanceHolder holds this activity only while it is
        // resumed.
        InstanceHolder.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (presenter != null) {
            // Reattaches after onSaveInstanceState may have detached the presenter while the
            // activity stayed alive.
            presenter.attachView(this);
        }

        InstanceHolder.getInstance().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        if (presenter != null) {
            // Detached before it is stored, so the stored presenter does not keep this activity as
            // its view.
            presenter.detachView(true);
            ComponentRegistry.getInstance().put(uuid, presenter);
        }

        if (selectedContribution != null) {
            // Omitted when null, so onCreate's getParcelable then returns null.
            savedInstanceState.putParcelable("contribution", selectedContribution);
        }

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }


    /**
     * Reads the activity's tab fields, so initTabs must have run before the ViewPager first asks
     * for pages.
     */
    public class MessagesPagerAdapter extends FragmentPagerAdapter {

        public MessagesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Number of pages
        @Override
        public int getCount() {
            return tabCount;
        }

        // Page title
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        // Page fragment
        @Override
        public Fragment getItem(int position) {
            // Each position gets a new list fragment for its key; FragmentPagerAdapter calls this
            // only when the manager has no fragment for that position yet.
            return ContributionListFragment.newInstance(tabKeys[position]);
        }
    }

    @Override
    public void onMessageOpened(ContributionModel contributionModel) {
        if (contributionModel instanceof MessageModel) {
            MessageModel messageModel = (MessageModel) contributionModel;
            if (messageModel.isCommentReply()) {
                CommentLinkParser linkParser = new CommentLinkParser(messageModel.getContext());
                if (!TextUtils.isEmpty(linkParser.getId())) {
                    ActivityNavigator.openCommentsByIdWithContext(this, linkParser.getId(),
                            linkParser.getComment(), linkParser.getContext());
                }
            } else if (RemoteConfigManager.isMessagesAsThread()) {
                ActivityNavigator.openMessageThread(this, messageModel);
            } else if (!messageModel.isSystemMessage()) {
                startReply(messageModel);
            }
        }
    }
}
