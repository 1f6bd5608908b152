/*
 * Provides a reply editor with send and fullscreen buttons that pass the current text to a
 * listener set by the caller. The constructor inflates the layout into this frame and binds the
 * three children through ReplyFieldView_ViewBinding. Those lookups are optional, so each method
 * checks for a missing child before using it. Typing shows or hides the send button. setListener
 * can be called at any time, because the click handlers read the listener field on every click.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import app.util.RedditUtils;

public class ReplyFieldView extends FrameLayout {

    @BindView(R.id.edit_text)
    EditText editText;
    @BindView(R.id.send_button)
    ImageButton sendButton;
    @BindView(R.id.full_button)
    ImageButton fullButton;


    /**
     * Stays null until setListener is called, and clicks made before then are ignored.
     */
    Listener listener;

    public ReplyFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setupViews();
    }

    private void setupViews() {
        inflate(getContext(), R.layout.view_reply_field, this);

        // In the layout editor preview only the inflated layout is shown, with no binding or
        // listeners.
        if (isInEditMode()) {
            return;
        }

        ButterKnife.bind(this);

        if (sendButton != null) {
            sendButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The text is read when the button is clicked, so it matches what the
                        // field holds at that moment.
                        listener.onSend(getText());
                    }
                }
            });
        }

        if (fullButton != null) {
            fullButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFullscreen(getText());
                    }
                }
            });
        }

        if (editText != null) {
            RedditUtils.applyDefaultBackground(getContext(), editText);

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                    if (sendButton != null) {
                        // Hides send whenever the field becomes empty, for example after the last
                        // character is deleted. Before the first edit, the visibility set in the
                        // layout applies.
                        sendButton.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {}
            });
        }

    }


    public void focusEditText() {
        if (editText != null) {
            editText.requestFocus();
        }
    }

    /**
     * Returns the field's contents, or an empty string when the layout had no edit text.
     */
    public String getText() {
        if (editText != null) {
            return editText.getText().toString();
        }

        return "";
    }

    public void setText(String text) {
        if (editText != null) {
            editText.setText(text);
        }
    }

    public void setHint(String hint) {
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    /**
     * Enables or disables the edit text and both buttons together.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (editText != null) {
            editText.setEnabled(enabled);
        }

        if (sendButton != null) {
            sendButton.setEnabled(enabled);
        }

        if (fullButton != null) {
            fullButton.setEnabled(enabled);
        }
    }

    public interface Listener {
        void onSend(String text);

        void onFullscreen(String text);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
