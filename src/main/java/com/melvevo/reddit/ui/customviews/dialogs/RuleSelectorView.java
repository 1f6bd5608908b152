/*
 * Shows the rules of one subreddit as a scrolling list, with a progress wheel while they load. The
 * constructor stores the subreddit and inflates and binds the layout, then starts RuleLoadTask.
 * The task fetches the rules off the main thread. On the main thread it hides the wheel, keeps the
 * result if there is one, and only then attaches the layout manager, empty view and adapter. A
 * failed fetch leaves the initial empty list, so the list is still built and shows nothing. Each
 * row shows the unescaped short name, a kind label and the HTML description with tappable links.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;
import com.melvevo.reddit.ui.customviews.TableTextView;
import com.melvevo.reddit.ui.customviews.LinkOpenListener;
import com.melvevo.reddit.ui.customviews.LinkLongClickListener;

import java.util.ArrayList;
import java.util.List;

import net.zenvora.jraw.models.Rule;

import api.RedditSession;
import text.StringUtils;

public class RuleSelectorView extends LinearLayout {

    @BindView(R.id.theme_recyclerview)
    EmptyRecyclerView recyclerView;
    @BindView(R.id.empty_view)
    TextView emptyView;
    @BindView(R.id.progress_wheel_indeterminate)
    ProgressWheel progressWheel;

    /**
     * Starts as an empty list and is replaced only by a non-null fetch result, so the adapter
     * never reads a null list.
     */
    List<Rule> rules = new ArrayList<>();

    String subreddit;

    public RuleSelectorView(Context context, String subreddit) {
        super(context);
        // Assigned before initView, because initView starts the task whose background step reads
        // this field.
        this.subreddit = subreddit;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.theme_preset_dialog_layout, this);
        // Binding has to happen before the task starts: execute() runs onPreExecute on this thread
        // straight away, and onPreExecute uses progressWheel.
        ButterKnife.bind(this);

        RuleLoadTask task = new RuleLoadTask();
        task.execute();
    }

    private void setupAdapter() {
        RuleAdapter adapter = new RuleAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Layout manager, animator and adapter are attached only here, after loading ends, so the list
     * draws nothing while the wheel is shown.
     */
    private void setupRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        // Empty view
        emptyView.setText(R.string.rule_empty);
        recyclerView.setEmptyView(emptyView);

        setupAdapter();
    }

    public void setCallback(RuleSelectorCallback callback) {
    }

    private class RuleLoadTask extends AsyncTask<Void, Void, List<Rule>> {
        /**
         * Runs on a worker thread. Any exception is printed and turned into a null result, which
         * onPostExecute treats as "keep the empty list".
         */
        @Override
        protected List<Rule> doInBackground(Void... voids) {
            try {
                return RedditSession.getInstance().getRules(subreddit);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(List<Rule> rules) {
            super.onPostExecute(rules);
            // Runs on the main thread. The list is built whether or not the fetch succeeded, so a
            // failure ends with the empty view rather than a spinning wheel.
            progressWheel.setVisibility(View.GONE);
            if (rules != null) RuleSelectorView.this.rules = rules;
            setupRecyclerView();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressWheel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the outer rules field on every call, so it shows whichever list was assigned before
     * setupRecyclerView created it.
     */
    protected class RuleAdapter extends RecyclerView.Adapter<RuleAdapter.MyViewHolder> {

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            @BindView(R.id.rule_short_name) TextView shortNameTv;
            @BindView(R.id.rule_kind) TextView kindTv;
            @BindView(R.id.rule_description) TableTextView descriptionTv;

            public MyViewHolder(final View view) {
                super(view);

                ButterKnife.bind(this, view);

                if (descriptionTv != null) {
                    // Links in the description open on tap and have their own long-press action.
                    // This holder is registered as the description's parent click listener.
                    descriptionTv.setLinkClickedListener(new LinkOpenListener(view.getContext()));
                    descriptionTv.setLongPressedLinkListener(new LinkLongClickListener(view.getContext()));
                    descriptionTv.setParentClickListener(this);
                }

                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Rule items have no click action
            }
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int pos) {
            Rule rule = rules.get(pos);
            String shortName = StringUtils.unescapeHtml(rule.getShortName());
            // Visibility is set on every bind because holders are reused. Without it, a title
            // hidden for a rule with no short name would stay hidden for the next rule shown in
            // that holder. TextUtils.isEmpty treats null and "" alike.
            holder.shortNameTv.setVisibility(TextUtils.isEmpty(shortName) ? GONE : VISIBLE);
            holder.shortNameTv.setText(shortName);

            // Html
            String htmlDescription = rule.getDescriptionHtml();
            holder.descriptionTv.setTextHtml(htmlDescription);

            // Kind
            String kindString = getContext().getString(R.string.rule_all);

            if (rule.getType() == Rule.Type.LINK) {
                kindString = getContext().getString(R.string.rule_link);
            }
            if (rule.getType() == Rule.Type.COMMENT) {
                kindString = getContext().getString(R.string.rule_comment);
            }

            holder.kindTv.setText(kindString);
        }

        @Override
        public RuleAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rule_item, parent, false);

            return new MyViewHolder(v);
        }

        // Return the size of your dataSet (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return rules.size();
        }
    }

    public interface RuleSelectorCallback {

    }

}
