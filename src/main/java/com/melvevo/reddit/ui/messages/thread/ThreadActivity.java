/*
 * Builds the screen in code: a toolbar, a weighted RecyclerView fed by MessageAdapter, and a
 * ReplyFieldView at the bottom. MessageViewModel owns the state. The activity observes its
 * messages, posting state and error event, and asks it to load only when it holds no messages yet,
 * so a recreated activity reuses the loaded thread. Replies go either inline through sendReply or
 * via ReplyActivity under request code 20, with replyTo keeping the target across that round trip.
 * The adapter's row actions arrive through the MessageActionListener methods.
 */
package com.melvevo.reddit.ui.messages.thread;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.MessageModel;
import com.melvevo.reddit.ui.activities.BaseActivity;
import com.melvevo.reddit.ui.compose.ReplyActivity;
import com.melvevo.reddit.ui.customviews.ReplyFieldView;

import api.GlideUtils;
import app.data2.Resource;
import app.util.RedditUtils;
import app.messages.MessageAdapter;
import app.messages.MessageViewModel;
import app.ui.callbacks.MessageActionListener;

import inbox.InboxTaskRunner;
import inbox.MarkReadTask;
import inbox.MessageActionTask;

import java.util.List;

/**
 * The conversation of the "message" extra, loaded by MessageViewModel and shown by MessageAdapter,
 * with a reply field under it that answers the last message.
 */
public class ThreadActivity extends BaseActivity implements MessageActionListener {
    private MessageViewModel viewModel;
    /**
     * The target of a reply started in ReplyActivity; it is set just before each launch and read
     * back in onActivityResult.
     */
    private MessageModel replyTo;
    private ReplyFieldView replyField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageModel message = getIntent().getParcelableExtra("message");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final MessageAdapter adapter = new MessageAdapter(this, GlideUtils.getRequestManager(this));
        recyclerView.setAdapter(adapter);
        root.addView(toolbar);
        // A height of 0 with weight 1 makes the list fill whatever space the toolbar and reply
        // field leave.
        root.addView(recyclerView, new LinearLayout.LayoutParams(-1, 0, 1));
        replyField = new ReplyFieldView(this, null);
        replyField.setHint(getString(R.string.reply_input_hint));
        replyField.setListener(new ReplyFieldView.Listener() {
            @Override
            public void onSend(String text) {
                // Text that is only whitespace counts as empty: it is rejected with a toast and
                // nothing is sent.
                if (TextUtils.isEmpty(text.trim())) {
                    Toast.makeText(ThreadActivity.this, R.string.reply_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The field stays disabled until the posting-state observer enables it again,
                // which blocks repeat sends until a result arrives.
                replyField.setEnabled(false);
                viewModel.sendReply(viewModel.getLastMessage(), text);
            }

            @Override
            public void onFullscreen(String text) {
                // The typed text is passed to ReplyActivity so the draft carries on there.
                replyTo = viewModel.getLastMessage();
                startActivityForResult(new Intent(ThreadActivity.this, ReplyActivity.class)
                        .putExtra("contribution", replyTo).putExtra("reply_text", text), 20);
            }
        });
        root.addView(replyField);
        setContentView(root);
        setSupportActionBar(toolbar);
        setToolbarColor(toolbar);
        setToolbarTitle(message.getSubject());

        // ViewModelProvider returns the same instance across configuration changes, which is why
        // the load at the end is guarded.
        viewModel = new ViewModelProvider(this).get(MessageViewModel.class);
        viewModel.getMessages().observe(this, new Observer<Resource<List<MessageModel>>>() {
            @Override
            public void onChanged(Resource<List<MessageModel>> resource) {
                // A resource whose data is null leaves the current list on screen.
                if (resource.data != null) {
                    adapter.setMessages(resource.data);
                }
            }
        });
        viewModel.getPostingState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean posted) {
                // The field is re-enabled on either outcome, but the text is cleared only on
                // success, so a failed reply can be sent again.
                replyField.setEnabled(true);
                if (posted) {
                    replyField.setText("");
                    Toast.makeText(ThreadActivity.this, R.string.reply_sent, Toast.LENGTH_SHORT).show();
                }
            }
        });
        viewModel.getErrorEvent().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String error) {
                Toast.makeText(ThreadActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
        // Null means this ViewModel has loaded nothing yet; after a rotation, observe redelivers
        // the held list instead of reloading it.
        if (viewModel.getMessages().getValue() == null) {
            viewModel.loadMessages(message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is acted on only if it came from the ReplyActivity launch, was confirmed, and
        // a target is still held.
        if (requestCode == 20 && resultCode == RESULT_OK && replyTo != null) {
            viewModel.sendReply(replyTo, data.getStringExtra("reply_text"));
        }
    }

    @Override
    public void markMessageRead(MessageModel message, int position) {
        viewModel.markAsRead(message);
    }

    @Override
    public void replyToMessage(MessageModel message, int position) {
        replyTo = message;
        startActivityForResult(new Intent(this, ReplyActivity.class).putExtra("contribution", message), 20);
    }

    @Override
    public void deleteMessage(MessageModel message, int position) {
        viewModel.updateMessage(message, position);
    }

    @Override
    public void blockSender(final MessageModel message, int position) {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.block_user, message.getAuthor()))
                .positiveText(R.string.block)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Blocking goes through InboxTaskRunner, not the view model. On success
                        // the thread screen closes; a failure is pushed into the same error event
                        // the observer above shows as a toast.
                        new InboxTaskRunner().blockSender(message, new MessageActionTask.MessageActionListener() {
                            @Override
                            public void onSuccess() {
                                finish();
                            }

                            @Override
                            public void onError(Exception e) {
                                viewModel.getErrorEvent().setValue(RedditUtils.errorMessage(e));
                            }
                        });
                    }
                }).show();
    }

    @Override
    public void markMessageUnread(MessageModel message, int position) {
        // The model is marked unread before the request returns; only a failure is reported,
        // through the error event.
        message.setRead(false);
        new InboxTaskRunner().setRead(message, false, new MarkReadTask.MarkReadListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
                viewModel.getErrorEvent().setValue(RedditUtils.errorMessage(e));
            }
        });
    }

    @Override
    public void viewMessage(MessageModel message, int position) {
        // A message is marked read only if it is still unread, so opening an already read message
        // sends no request.
        if (!message.isRead()) {
            markMessageRead(message, position);
        }
    }
}
