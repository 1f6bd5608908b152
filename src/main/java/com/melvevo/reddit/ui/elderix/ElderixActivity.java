/*
 * Lets the user view, save, verify or clear an elderix username and auth code, and opens
 * ElderixCreateActivity to get new ones. onCreate binds the views, fills the fields from
 * SettingsUtils, sends all four buttons to onClick, and builds the one progress dialog that
 * CheckAccountTask shows and dismisses. Saving writes both fields and then starts
 * CheckAccountTask. That task updates and reads back one link on a background thread and reports
 * the outcome in a toast. Values returned by the create screen arrive in onActivityResult under
 * request code 1001 (device) or 1002 (account), and they replace both the stored values and the
 * field text.
 */
package com.melvevo.reddit.ui.elderix;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.preferences.SettingsUtils;
import app.util.AppConstants;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.elderix.LinkModel;
import com.melvevo.reddit.models.elderix.ElderixData;
import com.melvevo.reddit.ui.activities.BaseActivity;
import com.melvevo.reddit.ui.customviews.LinkTextView;
import elderix.EldeRixClient;

import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Settings screen for the elderix username and auth code. Every value shown here is read from or
 * written to SettingsUtils, so the stored values and the fields stay in step.
 */
public class ElderixActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.elderix_username)
    EditText usernameTv;
    @BindView(R.id.elderix_device_button)
    Button deviceButton;
    @BindView(R.id.elderix_auth)
    EditText authTv;
    @BindView(R.id.elderix_save_button)
    Button saveButton;
    @BindView(R.id.elderix_account_button)
    TextView accountButton;
    @BindView(R.id.elderix_remove_button)
    Button removeButton;
    @BindView(R.id.elderix_explanation)
    LinkTextView explanationTv;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Built once in onCreate, then shown in onPreExecute and dismissed in onPostExecute of
     * CheckAccountTask; both guard against null.
     */
    private MaterialDialog progressDialog;

    /**
     * Opens the create screen in account mode, which shows the email field; its result comes back
     * under request code 1002.
     */
    private void openAccountCreate() {
        Intent intent = new Intent(this, ElderixCreateActivity.class);
        intent.putExtra("account_mode", true);
        startActivityForResult(intent, 1002);
    }

    /**
     * Passes the username as currently typed, even if not yet saved, so the create screen can
     * prefill it; its result comes back under request code 1001.
     */
    private void openDeviceCreate() {
        Intent intent = new Intent(this, ElderixCreateActivity.class);
        intent.putExtra("username", usernameTv.getText().toString());
        startActivityForResult(intent, 1001);
    }

    private void loadCredentials() {
        usernameTv.setText(SettingsUtils.getInstance().getElderixUsername());
        authTv.setText(SettingsUtils.getInstance().getElderixAuth());
    }

    /**
     * Empties both the visible fields and the stored values; it runs only from the delete dialog's
     * positive button.
     */
    private void clearCredentials() {
        usernameTv.setText("");
        authTv.setText("");

        SettingsUtils.getInstance().setElderixUsername("");
        SettingsUtils.getInstance().setElderixAuth("");
    }

    /**
     * Nothing is cleared unless the user presses the delete button; cancel only closes the dialog.
     */
    private void confirmDelete() {
        new MaterialDialog.Builder(this)
                .title(R.string.popup_delete)
                .content(R.string.delete_confirmation)
                .positiveColor(AppConstants.color13)
                .positiveText(R.string.popup_delete)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        clearCredentials();
                    }
                }).show();
    }

    /**
     * The typed values are stored before verification starts, so they stay stored even when the
     * check fails; empty fields are stored as empty strings.
     */
    private void saveAccount() {
        String username = usernameTv.getText().toString();
        String auth = authTv.getText().toString();

        SettingsUtils.getInstance().setElderixUsername(username);
        SettingsUtils.getInstance().setElderixAuth(auth);
        // An AsyncTask instance can be executed only once, so each save creates a new task.
        new CheckAccountTask().execute();
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setToolbarColor(toolbar);
    }

    /**
     * Both request codes are handled alike, and a cancelled create screen changes nothing. With
     * RESULT_OK the data intent is expected to carry both extras; a missing extra comes back as
     * null and is passed on as is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == 1001 || requestCode == 1002) && resultCode == Activity.RESULT_OK) {
            String username = data.getStringExtra("username");
            String auth = data.getStringExtra("auth");
            SettingsUtils.getInstance().setElderixUsername(username);
            SettingsUtils.getInstance().setElderixAuth(auth);

            usernameTv.setText(username);
            authTv.setText(auth);
        }
    }

    @Override
    public void onClick(View v) {
        // Compares by identity with the bound views; clicks from any other view do nothing.
        if (v == saveButton) {
            saveAccount();
        } else if (v == removeButton) {
            confirmDelete();
        } else if (v == deviceButton) {
            openDeviceCreate();
        } else if (v == accountButton) {
            openAccountCreate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_elderix);

        ButterKnife.bind(this);

        // The explanation string gets an HTML anchor and two non-breaking spaces appended, and
        // setTextHtml renders the result.
        String explanation = getString(R.string.elderix_explanation);
        String link = " <a href=\"http://elderix.com\">elderix.com</a>&nbsp;&nbsp;";
        String fullText = explanation + link;
        explanationTv.setTextHtml(fullText);


        // These calls come after bind because they use the bound toolbar and fields.
        setToolbar();

        loadCredentials();

        saveButton.setOnClickListener(this);
        accountButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        deviceButton.setOnClickListener(this);

        // progress(true, 0) makes the dialog an indeterminate spinner, so no maximum is needed.
        progressDialog = new MaterialDialog.Builder(this)
                .content(R.string.dialog_please_wait)
                .progress(true, 0).build();
    }

    /**
     * An inner, non-static class, so it can reach progressDialog and showToastMessage of the
     * enclosing activity.
     */
    class CheckAccountTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // Verifies the stored credentials with a round trip on the "mayayo" link
            ElderixData data = SettingsUtils.getInstance().getElderixData();
            // With no stored elderix data the task reports failure without a network call.
            if (data != null) {
                // The client is built from the username and device in the stored ElderixData, not
                // from the auth field's text.
                EldeRixClient client = new EldeRixClient(data.getUsername(), data.getDevice());
                client.updateLink("mayayo");
                List<String> ids = new ArrayList<>();
                ids.add("mayayo");
                List<LinkModel> links = client.readLinks(ids);
                // Succeeds only when the read returns a non-empty list whose first entry is
                // non-null and has id "mayayo"; an empty list or any other id returns false.
                if (!links.isEmpty() && links.get(0) != null && "mayayo".equals(links.get(0).getId())) {
                    // Success
                    return true;
                }
            }
            // Error
            return false;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // Runs on the UI thread after doInBackground, so the dialog closes whether the check
            // passed or failed.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // True selects the success string and false the error string.
            showToastMessage(result ? R.string.elderix_save_account_success : R.string.elderix_save_account_error);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressDialog != null) {
                progressDialog.show();
            }
        }
    }

}
