package com.melvevo.reddit.ui.messages.thread;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvevo.reddit.models.reddit.MessageModel;
import com.melvevo.reddit.ui.activities.BaseActivity;
import com.melvevo.reddit.ui.compose.ReplyActivity;

import api.GlideUtils;
import app.data2.Resource;
import app.messages.MessageAdapter;
import app.messages.MessageViewModel;
import app.ui.callbacks.MessageActionListener;

import java.util.List;

/**
 * The conversation of the "message" extra, loaded by MessageViewModel and shown by MessageAdapter.
 */
public class ThreadActivity extends BaseActivity implements MessageActionListener {
    private MessageViewModel viewModel;
    private MessageModel replyTo;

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
        root.addView(recyclerView, new LinearLayout.LayoutParams(-1, -1));
        setContentView(root);
        setSupportActionBar(toolbar);
        setToolbarColor(toolbar);
        setToolbarTitle(message.getSubject());

        viewModel = new ViewModelProvider(this).get(MessageViewModel.class);
        viewModel.getMessages().observe(this, new Observer<Resource<List<MessageModel>>>() {
            @Override
            public void onChanged(Resource<List<MessageModel>> resource) {
                if (resource.data != null) {
                    adapter.setMessages(resource.data);
                }
            }
        });
        viewModel.getErrorEvent().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String error) {
                Toast.makeText(ThreadActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
        if (viewModel.getMessages().getValue() == null) {
            viewModel.loadMessages(message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
    public void blockSender(MessageModel message, int position) {
    }

    @Override
    public void markMessageUnread(MessageModel message, int position) {
    }

    @Override
    public void viewMessage(MessageModel message, int position) {
    }
}
