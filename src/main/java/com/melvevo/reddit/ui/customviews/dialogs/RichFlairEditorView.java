/*
 * An editor for a subreddit flair that shows a live preview as the user types. Each text change
 * splits the text again into rich segments: a colon-delimited token whose full text is a key in
 * emojiMap becomes an emoji segment holding its URL, and everything else stays text. The text and
 * segments are then stored on the FlairModel and the preview is redrawn from it. Emoji names and
 * URLs come from a background AsyncTask started at construction; until it succeeds emojiMap is
 * empty, so every token parses as text. When the task ends the emoji grid is set up, and tapping
 * an emoji inserts its name at the cursor, which triggers the same parse.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.Emoji;
import com.melvevo.reddit.models.reddit.FlairModel;
import com.melvevo.reddit.models.reddit.RichFlairSegment;
import com.melvevo.reddit.models.reddit.RichFlairView;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;

import api.GlideUtils;
import api.RedditSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichFlairEditorView extends LinearLayout {

    /**
     * Edited in place: updateFlair writes each new text and segment list into this same object.
     */
    FlairModel flair;
    String subreddit;
    /**
     * Working copy consumed by parseText; each recursive step replaces it with the unparsed
     * remainder, so after a parse it no longer holds the full text.
     */
    String currentText;

    @BindView(R.id.rich_flair_view)
    RichFlairView richFlairView;
    @BindView(R.id.flair_edit_text)
    EditText flairEditTexT;

    @BindView(R.id.emoji_button)
    ImageButton emojiButton;
    @BindView(R.id.emoji_container)
    ViewGroup emojiContainer;

    @BindView(R.id.theme_recyclerview)
    EmptyRecyclerView recyclerView;
    @BindView(R.id.empty_view)
    TextView emptyView;
    @BindView(R.id.progress_wheel_indeterminate)
    ProgressWheel progressWheel;

    /**
     * Read directly by EmojiAdapter; onPostExecute refills it in place.
     */
    List<Emoji> emojis = new ArrayList<>();
    /**
     * Maps a token to an emoji URL; it stays empty until the emoji load succeeds, so only text
     * segments are produced before then.
     */
    Map<String, String> emojiMap = new HashMap<>();
    /**
     * Cleared and refilled by every updateFlair call, then set on the flair.
     */
    List<RichFlairSegment> segments = new ArrayList<>();

    public RichFlairEditorView(Context context, String subreddit, FlairModel flair) {
        super(context);
        this.subreddit = subreddit;
        this.flair = flair;
        init();
    }

    // Returns if is text
    private boolean addSegment(String text) {
        String type;
        // Is an emoji
        String url = emojiMap.get(text);
        // The lookup uses the token exactly as matched, e.g. ":wave:" with its colons; a null or
        // empty URL counts as a miss.
        if (!TextUtils.isEmpty(url)) {
            type = "emoji";
            text = url; // We add the url
        } else {
            type = "text";
        }

        RichFlairSegment segment = new RichFlairSegment(type, text);
        segments.add(segment);
        // Tells parseText whether the token failed to resolve, so that its closing colon is
        // reused.
        return "text".equals(type);
    }

    /**
     * Recursive: each call handles the first colon-delimited match and then recurses on what
     * follows; with no match the whole remainder becomes one text segment, and empty text yields
     * one empty text segment. With only ":a:" known, "x:a:y" gives text "x", emoji ":a:", text
     * "y". With "x:b:a:" and ":b:" unknown, it gives "x", then ":b" as text, then resumes at
     * ":a:", so the shared colon can open the next emoji.
     */
    private void parseText() {
        Pattern p = Pattern.compile(":([^:]+?):");
        Matcher m = p.matcher(currentText);

        if (m.find()) {
            // Add text before it
            if (m.start() > 0) {
                // add text
                String temp = currentText.substring(0, m.start());
                addSegment(temp);
            }

            int newStart;
            // Add emoji or text
            String emojiText = m.group(0);
            boolean isText = addSegment(emojiText);
            if (isText) {
                // Try again a bit before the end of the match, as the next emoji could begin there
                newStart = m.end() - 1;
            } else {
                // Keep searching
                newStart = m.end();
            }

            // Recursion happens only when characters remain past the match; if the match ends the
            // text, an unresolved token keeps its closing colon.
            if (currentText.length() > m.end()) {
                if (isText) {
                    // The closing colon is parsed again with the rest, so leave it out of this segment
                    segments.set(segments.size() - 1,
                            new RichFlairSegment("text", emojiText.substring(0, emojiText.length() - 1)));
                }
                currentText = currentText.substring(newStart, currentText.length());
                parseText();
            }
        } else {
            // The remaining text will be text
            addSegment(currentText);
        }
    }

    /**
     * Views must be bound before anything below uses them. The initial setText runs before the
     * watcher is added, so the starting text is not parsed; the preview instead shows the flair as
     * given, through setRichFlair further down.
     */
    private void init() {
        View.inflate(getContext(), R.layout.flair_editor_layout, this);
        ButterKnife.bind(this);

        emojiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button only opens the emoji panel; it does not toggle it closed.
                if (!emojiContainer.isShown()) {
                    emojiContainer.setVisibility(VISIBLE);
                }
            }
        });

        flairEditTexT.setText(flair.getText());
        // Puts the cursor at the end of the existing text.
        flairEditTexT.setSelection(flairEditTexT.getText().length());
        flairEditTexT.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                String text = sequence.toString();
                // Every change, including emoji inserts from the grid, parses the full text again.
                updateFlair(text);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        if (flair != null) {
            richFlairView.setRichFlair(flair);
        }

        // Started after binding because onPreExecute and onPostExecute use progressWheel and set
        // up the grid.
        new LoadEmojisTask().execute();
    }

    /**
     * currentText is set first because parseText reads it, and segments are cleared so they
     * describe only this text; the flair gets both before the preview redraws from it.
     */
    private void updateFlair(String text) {
        currentText = text;

        segments.clear();
        parseText();

        flair.setText(text);
        flair.setRichTextSegments(segments);

        richFlairView.setRichFlair(flair);
    }

    /**
     * Called only after the load task ends, so the adapter's first count already sees the filled
     * emojis list.
     */
    private void setupEmojiAdapter() {
        EmojiAdapter emojiAdapter = new EmojiAdapter(GlideUtils.getRequestManagerForView(this));
        recyclerView.setAdapter(emojiAdapter);
    }

    private void setupRecyclerView() {
        // Five emoji per grid row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        recyclerView.setLayoutManager(layoutManager);

        // set a DefaultItemAnimator on RecyclerView for animations
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Fix size because changes in content do not change widget size
        recyclerView.setHasFixedSize(true);

        // Placeholder shown when there are no emojis
        emptyView.setText(R.string.flairs_empty);
        recyclerView.setEmptyView(emptyView);

        setupEmojiAdapter();
    }

    /**
     * The field's current text, which updateFlair has also written to the flair.
     */
    public String getEditedText() {
        return flairEditTexT.getText().toString();
    }

    protected class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {

        private final RequestManager requestManager;

        public EmojiAdapter(RequestManager requestManager) {
            super();
            this.requestManager = requestManager;
        }

        @Override
        public EmojiAdapter.EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.emoji_item, parent, false);
            return new EmojiAdapter.EmojiViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(EmojiAdapter.EmojiViewHolder holder, int position) {
            Emoji emoji = emojis.get(position);
            holder.emojiNameView.setText(emoji.getName());
            // Glide loads the URL into the row's image; rebinding a reused row replaces the
            // earlier request on that ImageView.
            requestManager.load(emoji.getUrl()).into(holder.emojiImageView);
        }

        @Override
        public int getItemCount() {
            return emojis.size();
        }

        public class EmojiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @BindView(R.id.emoji_image)
            ImageView emojiImageView;
            @BindView(R.id.emoji_name)
            TextView emojiNameView;

            public EmojiViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                int adapterPosition = getBindingAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    Emoji emoji = emojis.get(adapterPosition);
                    // The insert passes through the TextWatcher, so the preview is parsed again
                    // with the new name.
                    int start = flairEditTexT.getSelectionStart();
                    flairEditTexT.getText().insert(start, emoji.getName());
                }
            }
        }
    }


    /**
     * Fetches the subreddit's emoji off the main thread; onPreExecute and onPostExecute run on the
     * UI thread and show and hide the progress wheel.
     */
    private class LoadEmojisTask extends AsyncTask<Void, Void, List<Emoji>> {
        @Override
        protected List<Emoji> doInBackground(Void... voids) {
            // Stays null if the session call throws, which onPostExecute treats as having no
            // emoji.
            List<Emoji> emojis = null;
            try {
                RedditSession redditSession = RedditSession.getInstance();
                emojis = redditSession.getEmojis(subreddit);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return emojis;
        }

        @Override
        protected void onPostExecute(List<Emoji> emojis) {
            super.onPostExecute(emojis);

            progressWheel.setVisibility(View.GONE);

            // On failure the old list and map are kept, both empty on a first load, and the grid
            // is still set up.
            if (emojis != null) {
                RichFlairEditorView.this.emojis.clear();
                RichFlairEditorView.this.emojis.addAll(emojis);

                // A fresh map replaces the old one; if two emoji share a name, the later one's URL
                // wins.
                RichFlairEditorView.this.emojiMap = new HashMap<>();
                for (Emoji emoji : emojis) {
                    RichFlairEditorView.this.emojiMap.put(emoji.getName(), emoji.getUrl());
                }
            }

            // Runs on every completion, success or not; this is the only place the grid gets its
            // layout manager and adapter.
            setupRecyclerView();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressWheel.setVisibility(View.VISIBLE);
        }
    }
}
