/*
 * Inflates a search-filter panel and turns the chosen sort, period, subreddit limit and query into
 * a search Intent. Every constructor ends in setupViews, either directly or through
 * readAttributes. setupViews inflates layoutRes, binds the views, fills both spinners from paired
 * title and value string arrays, and wires the listeners. The limit text box and the limit
 * checkbox share the subscription field and report changes to an optional OnLimitChangedListener.
 * launchSearch maps the spinner positions back to value strings through getSort and getPeriod,
 * then starts SearchSubmissionsActivity.
 */
package com.melvevo.reddit.ui.customviews;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.BaseActivity2;
import com.melvevo.reddit.ui.submissions.search.SearchSubmissionsActivity;

import java.util.Arrays;
import java.util.List;

import api.RedditSession;
import app.core.Styleables;
import app.preferences.SettingsUtils;

public class SearchOptionsView extends FrameLayout {

    /**
     * Optional wrapper around the sort spinner; when the layout lacks it, setAdvanced shows or
     * hides sortSpinner itself instead.
     */
    @Nullable
    @BindView(R.id.search_dialog_sort_group)
    ViewGroup sortGroup;
    /**
     * Optional wrapper around the period spinner; when it is missing, setAdvanced toggles
     * fromSpinner directly.
     */
    @Nullable
    @BindView(R.id.search_dialog_period_group)
    ViewGroup periodGroup;

    /**
     * Its positions index periodValues, so its entries must stay in the same order as
     * search_period_array_values.
     */
    @BindView(R.id.spinner_from)
    Spinner fromSpinner;
    /**
     * Its positions index sortValues in the same way, so its order must match
     * search_sort_array_values.
     */
    @BindView(R.id.spinner_sort)
    Spinner sortSpinner;
    @BindView(R.id.limit_group)
    ViewGroup limitView;
    /**
     * When checked, launchSearch attaches subscription to the Intent; when unchecked, the limit is
     * dropped even if text remains in the box.
     */
    @BindView(R.id.filter_limit)
    AppCompatCheckBox limit;

    /**
     * Typing here replaces subscription and checks or unchecks limit through the text watcher set
     * up in setupViews.
     */
    @BindView(R.id.limit_view)
    AutoCompleteTextView limitToView;

    @Nullable
    @BindView(R.id.search_name)
    EditText searchName;

    @Nullable
    @BindView(R.id.filter_query)
    EditText queryEditText;

    @Nullable
    @BindView(R.id.include_nsfw_container)
    ViewGroup filterNsfwContainer;

    @Nullable
    @BindView(R.id.filter_nsfw)
    AppCompatCheckBox filterNsfw;

    /**
     * Request values that run parallel to the spinner titles; getSort, getPeriod, setSort(String)
     * and setFrom(String) all depend on both lists sharing one index order.
     */
    List<String> sortValues, periodValues;
    /**
     * Written by the limit box's text watcher and by setSubscription; it is null after the box is
     * emptied.
     */
    SubscriptionViewModel subscription;

    /**
     * Starts true, so the first onTextChanged from the limit box is ignored, with no subscription
     * change and no listener call; only that one event is skipped, and the flag stays false
     * afterwards.
     */
    boolean skipTextChange = true;

    /**
     * Default layout; the AttributeSet constructor replaces it with the styled attribute, and the
     * layout constructor replaces it with its argument.
     */
    private int layoutRes = R.layout.fragment_search_toolbar_filter;

    public interface OnLimitChangedListener {
        /**
         * Receives the new subscription, or null when the limit box is emptied or the checkbox is
         * unchecked.
         */
        void onSubscriptionChanged(SubscriptionViewModel subscription);

        /**
         * Fired when the done key is pressed in the limit box.
         */
        void onSearchRequested();
    }

    /**
     * May be null; every call site checks it before use.
     */
    OnLimitChangedListener limitListener;

    public SearchOptionsView(Context context) {
        super(context);
        setupViews();
    }

    public SearchOptionsView(Context context, @LayoutRes int layoutRes) {
        super(context);
        // Must be assigned before setupViews, because inflate reads layoutRes.
        this.layoutRes = layoutRes;
        setupViews();
    }

    // Allow view to be instantiated with custom style
    public SearchOptionsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(attributeSet);
    }

    /**
     * Needs to run exactly once, after layoutRes is final, since it inflates into this view and
     * binds the fields.
     */
    private void setupViews() {

        inflate(getContext(), layoutRes, this);
        // Binding after inflating ensures the required views exist; a missing required id makes
        // the binder throw.
        ButterKnife.bind(this);

        // Fill arrays
        List<String> sortTitles = Arrays.asList(getResources().getStringArray(R.array.search_sort_array_titles));
        List<String> fromTitles = Arrays.asList(getResources().getStringArray(R.array.search_period_array_titles));
        // Only the value lists are kept, because the title lists are needed just to build the
        // adapters.
        sortValues = Arrays.asList(getResources().getStringArray(R.array.search_sort_array_values));
        periodValues = Arrays.asList(getResources().getStringArray(R.array.search_period_array_values));

        // Fill spinners
        ArrayAdapter<String> fromAdapter = new ArrayAdapter<>(getContext(), R.layout.small_spinner_item, fromTitles);
        fromAdapter.setDropDownViewResource(R.layout.small_spinner_item);

        ArrayAdapter<String> sortAdapter = new ArrayAdapter<>(getContext(), R.layout.small_spinner_item, sortTitles);
        sortAdapter.setDropDownViewResource(R.layout.small_spinner_item);

        fromSpinner.setAdapter(fromAdapter);
        sortSpinner.setAdapter(sortAdapter);

        // Fill the limit subreddit box
        limitToView.setAdapter(BaseActivity2.getAutocompleteTextViewSubredditsAdapter(getContext()));
        limitToView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Consumes the one-time skip described at the field, leaving the subscription
                // untouched.
                if (skipTextChange) {
                    skipTextChange = false;
                    return;
                }

                // Non-empty text becomes a trimmed subscription name, for example " pics " becomes
                // "pics". Going from unchecked to checked also fires the checkbox listener, so the
                // listener can be told twice.
                if (!TextUtils.isEmpty(charSequence)) {
                    subscription = new SubscriptionViewModel(charSequence.toString().trim());
                    limit.setChecked(true);
                } else {
                    // An emptied box clears the limit, so a later launchSearch sends no
                    // subscription.
                    subscription = null;
                    limit.setChecked(false);
                }

                if (limitListener != null) {
                    limitListener.onSubscriptionChanged(subscription);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        limit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (limitListener != null) {
                    limitListener.onSubscriptionChanged(b ? subscription : null);
                }
            }
        });

        // Let the done action of the limit box request a search
        if (limitToView != null) {
            limitToView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    // Returning true consumes the done action; other actions return false so the
                    // default handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (limitListener != null) {
                            limitListener.onSearchRequested();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        // Setup NSFW control if needed
        if (filterNsfw != null) {
            // Keeps the view from restoring its own saved state, so the value always comes from
            // settings instead.
            filterNsfw.setSaveEnabled(false);

            // The control is shown only for a logged-in user with NSFW enabled; otherwise no
            // listener is attached and the layout's visibility is left as it is.
            boolean show = RedditSession.getInstance().isLoggedIn() && SettingsUtils.getInstance().isNsfwEnabled();
            if (show) {
                if (filterNsfwContainer != null) {
                    filterNsfwContainer.setVisibility(View.VISIBLE);
                    // A tap anywhere on the row toggles the checkbox, and its listener below then
                    // saves the change.
                    filterNsfwContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            filterNsfw.toggle();
                        }
                    });
                }
                filterNsfw.setVisibility(View.VISIBLE);
                // Set before the listener is attached, so loading the stored value does not write
                // it straight back.
                filterNsfw.setChecked(SettingsUtils.getInstance().isSearchIncludeOver18());
                filterNsfw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        SettingsUtils.getInstance().setSearchIncludeOver18(b);
                    }
                });
            }
        }
    }

    private void readAttributes(AttributeSet attributeSet) {
        // Reads index 0 of the SEARCH_OPTIONS_VIEW attributes and falls back to the default layout
        // when it is unset; the TypedArray is recycled once read.
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attributeSet, Styleables.SEARCH_OPTIONS_VIEW, 0, 0);
        layoutRes = styledAttributes.getResourceId(0, R.layout.fragment_search_toolbar_filter);
        styledAttributes.recycle();

        setupViews();
    }

    public void hideQuery() {
        if (queryEditText != null)
            queryEditText.setVisibility(GONE);
    }

    public boolean isLimitChecked() {
        return limit != null && limit.isChecked();
    }

    public void startSearch(Context context) {
        launchSearch(context, getQuery());
    }

    /**
     * The query is trimmed, so it must not be null. The subscription extra is added only while
     * limit is checked: typing "pics" and then unchecking sends no subscription. Sort and period
     * are sent as values, not titles.
     */
    public void launchSearch(Context context, String query) {
        Intent intent = new Intent(context, SearchSubmissionsActivity.class);
        intent.setAction(Intent.ACTION_SEARCH);
        intent.putExtra(SearchManager.QUERY, query.trim());

        if (limit.isChecked()) {
            intent.putExtra("subscription", subscription);
        }

        intent.putExtra("sort", getSort());
        intent.putExtra("period", getPeriod());

        context.startActivity(intent);
    }

    public void setLimitVisible(boolean visible) {
        limitView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Maps the selected position to its value; for example, position 2 gives the third entry of
     * search_period_array_values.
     */
    public String getPeriod() {
        return periodValues.get(fromSpinner.getSelectedItemPosition());
    }

    /**
     * Returns "" when the layout has no query field, so startSearch then searches with an empty
     * query.
     */
    public String getQuery() {
        if (queryEditText != null) {
            return queryEditText.getText().toString();
        }
        return "";
    }

    public String getSearchName() {
        if (searchName != null) {
            return searchName.getText().toString();
        }
        return "";
    }

    public String getSort() {
        return sortValues.get(sortSpinner.getSelectedItemPosition());
    }

    public SubscriptionViewModel getSubscriptionViewModel() {
        return subscription;
    }

    public void setAdvanced(boolean advanced) {
        if (sortGroup != null) {
            sortGroup.setVisibility(advanced ? VISIBLE : GONE);
        } else {
            sortSpinner.setVisibility(advanced ? VISIBLE : GONE);
        }

        if (periodGroup != null) {
            periodGroup.setVisibility(advanced ? VISIBLE : GONE);
        } else {
            fromSpinner.setVisibility(advanced ? VISIBLE : GONE);
        }
    }

    public void setFrom(int position) {
        fromSpinner.setSelection(position);
    }

    /**
     * Looks up the position of a period value, so it must be one of search_period_array_values.
     */
    public void setFrom(String from) {
        setFrom(periodValues.indexOf(from));
    }

    public void setOnLimitChangedListener(OnLimitChangedListener limitListener) {
        this.limitListener = limitListener;
    }

    public void setQueryText(String query) {
        if (queryEditText != null) {
            queryEditText.setText(query);
        }
    }

    public void setSearchName(String name) {
        if (searchName != null) {
            searchName.setText(name);
        }
    }

    public void setSort(int position) {
        sortSpinner.setSelection(position);
    }

    public void setSort(String sort) {
        // Looks up the position of a sort value from search_sort_array_values.
        setSort(sortValues.indexOf(sort));
    }

    /**
     * The field keeps the argument even for the front page; only the local copy is cleared, so the
     * box and checkbox stay untouched for it. setText triggers the text watcher, which, once past
     * its first skip, rebuilds subscription from the display name and notifies the listener.
     */
    public void setSubscription(SubscriptionViewModel subscription) {
        this.subscription = subscription;

        // Avoid setting the subscription if it's the front page
        if (subscription != null && subscription.isFrontPage()) subscription = null;

        if (subscription != null && !TextUtils.isEmpty(subscription.getDisplayName())) {
            limitToView.setText(subscription.getDisplayName());
            limit.setChecked(true);
        }
    }
}
