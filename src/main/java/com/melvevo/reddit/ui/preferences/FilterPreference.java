/*
 * Dialog preference that edits a list of filter strings stored in settings under its key. Binding
 * the dialog view loads the list into filters and sets up a RecyclerView adapter over that same
 * list; adding through the button or the keyboard Done action, and removing through a row's
 * button, change filters and save it at once. The preference row itself shows only a count, read
 * from settings when the row is bound and refreshed on every save. Framework persistence is
 * switched off, so settings holds the only stored copy.
 */
package com.melvevo.reddit.ui.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;

import app.preferences.SettingsUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterPreference extends DialogPreference {

  @BindView(R.id.preference_filter_recyclerview)
  RecyclerView recyclerView;
  @BindView(R.id.preference_filter_add_edittext)
  EditText addEditText;
  @BindView(R.id.preference_filter_add_button)
  ImageButton addButton;
  private TextView countView;

  /**
   * Shared by the adapter, the add and remove handlers and saveFilters; it is replaced by the
   * loaded list each time the dialog view is bound.
   */
  List<String> filters = new ArrayList<>();
  private StringsAdapter adapter;
  private LinearLayoutManager layoutManager;

  /**
   * The adapter reads filters directly, so every change to that list has to be followed by the
   * matching notify call.
   */
  protected class StringsAdapter extends RecyclerView.Adapter<StringsAdapter.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {
      @BindView(R.id.preference_filter_item_text)
      TextView filterText;
      @BindView(R.id.preference_filter_item_remove_button)
      ImageButton removeButton;

      public MyViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);

        removeButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Removal is skipped when the holder has no adapter position; saveFilters still runs
            // and rewrites the unchanged list.
            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
              filters.remove(position);
              adapter.notifyItemRemoved(position);
            }

            saveFilters();
          }
        });
      }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.preference_filter_item, parent, false);
      return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
      String word = filters.get(position);
      holder.filterText.setText(word);
    }

    @Override
    public int getItemCount() {
      return filters.size();
    }
  }

  public FilterPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public FilterPreference(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * Trimming means surrounding spaces never become part of a filter, and emptying the field means
   * each add consumes the typed text.
   */
  private String readAndClearInput() {
    String s = addEditText.getText().toString().trim();
    addEditText.setText("");
    return s;
  }

  private void init() {
    // The list is written by saveFilters under this preference's key instead of by the framework.
    setPersistent(false);
    setDialogLayoutResource(R.layout.preference_filter);
    setDialogIcon(null);
  }

  private void addFilter() {
    String s = readAndClearInput();

    // Blank or whitespace-only input trims to an empty string and is ignored.
    if (TextUtils.isEmpty(s)) {
      return;
    }

    // Duplicates are dropped without notice; a new entry goes to the top and the list scrolls
    // there. Example: with [b, a], adding c gives [c, b, a].
    if (!filters.contains(s)) {
      filters.add(0, s);
      adapter.notifyItemInserted(0);

      recyclerView.scrollToPosition(0);

      saveFilters();
    }
  }

  private void saveFilters() {
    // The whole list is written on every change, and the count is then taken from the in-memory
    // list rather than reread from settings.
    SettingsUtils.getInstance().saveStringList(getKey(), filters);

    updateCount(filters);
  }

  private void loadCount() {
    // Reads settings directly because filters is only filled once the dialog view has been bound.
    List<String> filters = SettingsUtils.getInstance().getSortedSet(getKey());
    updateCount(filters);
  }

  private void updateCount(List<String> filters) {
    if (countView != null) {
      // A null or empty list shows nothing rather than 0; a list of three entries shows 3.
      String count = filters == null || filters.isEmpty() ? "" : String.valueOf(filters.size());
      countView.setText(count);
    }
  }

  private void setupRecyclerView() {
    layoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());

    adapter = new StringsAdapter();
    recyclerView.setAdapter(adapter);
  }

  @Override
  protected void onBindDialogView(View view) {
    super.onBindDialogView(view);

    view.findViewById(R.id.preference_filter_recyclerview);
    // Binding has to come before setupRecyclerView and the listeners below, which use the
    // annotated fields.
    ButterKnife.bind(this, view);

    // Retrieve current list entries
    filters = SettingsUtils.getInstance().getSortedSet(getKey());

    // The adapter is created after filters is reloaded and holds no copy, so each opening of the
    // dialog shows the stored entries.
    setupRecyclerView();

    addButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        addFilter();
      }
    });

    addEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only the Done action adds an entry; returning false for other actions leaves them to the
        // default editor handling.
        if (i == EditorInfo.IME_ACTION_DONE) {
          addFilter();
          return true;
        }
        return false;
      }
    });
  }

  @Override
  protected void onBindView(View view) {
    super.onBindView(view);
    // When the row layout has no widget_text view, countView stays null and updateCount does
    // nothing.
    countView = (TextView) view.findViewById(R.id.widget_text);

    // Retrieve and set the value in the count view
    loadCount();
  }

  @Override
  protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    super.onPrepareDialogBuilder(builder);
    // Edits are already saved as they are made, so the negative button is dropped and only the
    // positive one remains.
    builder.setNegativeButton(null, null);
  }

  @Override
  protected void onDialogClosed(boolean positiveResult) {
    super.onDialogClosed(positiveResult);
    if (positiveResult) {
      // Text left in the field when the positive button is pressed is added too, but appended at
      // the end rather than the top: with [b, a] and x typed, the list becomes [b, a, x]. The list
      // is saved even when nothing was added.
      String s = readAndClearInput();

      if (!TextUtils.isEmpty(s)) {
        if (!filters.contains(s)) {
          filters.add(s);
        }
      }
      saveFilters();
    }
  }
}
