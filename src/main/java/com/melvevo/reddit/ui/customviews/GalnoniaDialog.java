/*
 * Shows a form for a galnonia's name, description and visibility and passes the entered values to
 * a GalnoniaListener. show builds the views, fills them from the model and picks the title and
 * button label. It keeps the positive button enabled only while the name is non-empty. The
 * positive action calls submit, which reads the fields back. The visibility spinner shows
 * localized titles, while getVisibility returns the entry at the same index from a parallel values
 * array.
 */
package com.melvevo.reddit.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.GalnoniaModel;

import java.util.Arrays;
import java.util.List;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Form for creating, editing or duplicating a galnonia. A null model means create. isDuplicate
 * clears the name and description and hides the privacy controls. The context must be an Activity.
 */
public class GalnoniaDialog {

    Context context;
    GalnoniaModel model;
    boolean isDuplicate;

    private GalnoniaListener listener;

    private EditText nameEdit, descriptionEdit;
    private SwitchCompat showProfileSwitch;

    private View privacyGroup;
    private Spinner visibilitySpinner;
    /**
     * Filled in show from a string array that must line up index by index with the titles given to
     * the spinner adapter; it is null before show runs, so getVisibility must not be called
     * earlier.
     */
    private List<String> visibilityValues;

    /**
     * Kept as a field so the text watcher registered in show can toggle it.
     */
    private View positiveButton;

    public GalnoniaDialog(Context context, GalnoniaModel model, GalnoniaListener listener) {
        this(context, model, false, listener);
    }

    public GalnoniaDialog(Context context, GalnoniaModel model, boolean isDuplicate, GalnoniaListener listener) {
        this.context = context;
        this.isDuplicate = isDuplicate;
        this.model = model;
        this.listener = listener;
    }

    public GalnoniaDialog(Context context, GalnoniaListener listener) {
        this(context, null, listener);
    }

    private String getDescription() {
        return descriptionEdit.getText().toString();
    }

    private String getName() {
        return nameEdit.getText().toString();
    }

    private void submit() {
        String name = getName();
        String description = getDescription();
        String visibility = getVisibility();
        if (listener != null) {
            listener.onSubmit(name, description, visibility);
        }
    }

    public String getVisibility() {
        return visibilityValues.get(visibilitySpinner.getSelectedItemPosition());
    }

    public void show() {
        ViewGroup inflate = (ViewGroup) ((Activity) context).getLayoutInflater().inflate(R.layout.view_galnonia_details, null);

        nameEdit = (EditText) inflate.findViewById(R.id.galnonia_name);
        descriptionEdit = (EditText) inflate.findViewById(R.id.galnonia_description);
        showProfileSwitch = (SwitchCompat) inflate.findViewById(R.id.galnonia_show_profile);
        privacyGroup = inflate.findViewById(R.id.privacy_group);
        visibilitySpinner = (Spinner) inflate.findViewById(R.id.spinner_visibility);

        List<String> visibilityTitles = Arrays.asList(context.getResources().getStringArray(R.array.multi_privacy_array_titles));
        visibilityValues = Arrays.asList(context.getResources().getStringArray(R.array.multi_privacy_array_values));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.small_spinner_item, visibilityTitles);
        adapter.setDropDownViewResource(R.layout.small_spinner_item);
        visibilitySpinner.setAdapter(adapter);

        if (model != null) {
            nameEdit.setText(model.getDisplayName());
            descriptionEdit.setText(model.getDescription());
            // getVisibilityCode must fall inside the adapter's range.
            visibilitySpinner.setSelection(model.getVisibilityCode());
        }

        // Runs after the model is applied, so a duplicate keeps the model's visibility selection
        // but starts with a blank name and description; the hidden privacy group still leaves the
        // spinner's value to be read by submit.
        if (isDuplicate) {
            nameEdit.setText("");
            descriptionEdit.setText("");
            privacyGroup.setVisibility(View.GONE);
        }

        boolean editing = model != null;

        // Title precedence is duplicate, then edit, then create: a non-null model with isDuplicate
        // true shows the duplicate title, and because editing is true the button reads done rather
        // than create.
        String baseTitle = context.getString(R.string.galnonia_create);
        String title = editing ? context.getString(R.string.galnonia_edit_details) : baseTitle;
        title = isDuplicate ? context.getString(R.string.duplicate) : title;

        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(title)
                .customView(inflate, true)
                .positiveText(!editing && !isDuplicate ? R.string.create : R.string.done)
                .negativeText(R.string.cancel)
                .onPositive((materialDialog, dialogAction) -> submit())
                .show();

        positiveButton = dialog.getActionButton(DialogAction.POSITIVE);

        // Sets the starting state, since the watcher only reacts to later edits: a new or
        // duplicated galnonia opens with the button disabled, and an edit with an existing name
        // opens with it enabled.
        boolean shouldDisable = TextUtils.isEmpty(getName());

        if (positiveButton != null) {
            positiveButton.setEnabled(!shouldDisable);
        }

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int length) {
                // Only an empty name disables the button; a name made only of spaces enables it
                // and is submitted as typed.
                boolean shouldDisable = charSequence.toString().length() == 0;
                if (positiveButton != null) {
                    positiveButton.setEnabled(!shouldDisable);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public interface GalnoniaListener {
        void onSubmit(String name, String description, String visibility);
    }
}
