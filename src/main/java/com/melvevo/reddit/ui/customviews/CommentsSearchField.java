/*
 * A comment search row. It inflates a text field and a match count view, forwards every text
 * change to a SearchListener as a live query, and forwards the keyboard search action as a
 * submitted query. setCount shows the number of matches. The listener is optional, and events
 * before setListener are dropped.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.melvevo.reddit.R;

public class CommentsSearchField extends RelativeLayout {

    @BindView(R.id.search_comments_field)
    TextInputEditText searchCommentsField;

    @BindView(R.id.search_comments_count)
    TextView countView;

    SearchListener listener;

    public CommentsSearchField(Context context) {
        super(context);
        init();
    }

    /**
     * The layout must be inflated and bound before the listeners are attached, since they are set
     * on the bound field.
     */
    private void init() {
        inflate(getContext(), R.layout.row_comments_search_field, this);
        ButterKnife.bind(this);

        searchCommentsField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (listener != null) {
                    listener.onQueryChanged(charSequence.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchCommentsField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (listener == null) {
                    return false;
                }
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    listener.onSearchSubmitted(textView.getText().toString().trim());
                    return true;
                }

                return false;

            }
        });

    }

    /**
     * The count is hidden but keeps its space while the field is empty, so no number shows for an
     * empty query.
     */
    public void setCount(int count) {
        countView.setVisibility((TextUtils.isEmpty(searchCommentsField.getText())) ? View.INVISIBLE : View.VISIBLE);
        countView.setText(String.valueOf(count));
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * Goes through the text watcher, so a listener set beforehand receives this text as a query
     * change.
     */
    public void setWord(String text) {
        searchCommentsField.setText(text);
    }

    public interface SearchListener {
        void onQueryChanged(String query);

        void onSearchSubmitted(String query);
    }
}
