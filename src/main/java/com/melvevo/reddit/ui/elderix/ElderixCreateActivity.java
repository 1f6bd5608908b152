/*
 * Collects input either to create an elderix account or to register a device, chosen by the
 * boolean "account_mode" extra, and hands the resulting username and auth back to the caller.
 * onCreate shows only the email field and account button in account mode, or only the device field
 * and device button otherwise, and prefills the username in device mode. Each submit stores the
 * typed username in SettingsUtils, then runs AccountTask or DeviceTask off the UI thread with
 * username, password and a third value in that order. On success the handler sets RESULT_OK with
 * "auth" and "username" extras and finishes; on failure it shows the returned error and stays
 * open.
 */
package com.melvevo.reddit.ui.elderix;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.preferences.SettingsUtils;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.elderix.AddModel;
import com.melvevo.reddit.ui.activities.BaseActivity;
import elderix.EldeRixClient;

import com.afollestad.materialdialogs.MaterialDialog;

public class ElderixCreateActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.elderix_username)
    EditText usernameTv;
    @BindView(R.id.elderix_password)
    EditText passwordTv;
    @BindView(R.id.elderix_email)
    EditText emailTv;
    @BindView(R.id.elderix_device_name)
    EditText deviceTv;
    @BindView(R.id.elderix_device_button)
    Button addDeviceButton;
    @BindView(R.id.elderix_account_button)
    Button addAccountButton;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private MaterialDialog progressDialog;

    /**
     * The username is stored before the request, so it stays stored even when account creation
     * fails.
     */
    private void submitAccount() {
        String username = usernameTv.getText().toString();
        String password = passwordTv.getText().toString();
        String email = emailTv.getText().toString();

        SettingsUtils.getInstance().setElderixUsername(username);

        // The argument order username, password, email matches params[0], params[1], params[2] in
        // AccountTask.
        new AccountTask().execute(username, password, email);
    }

    private void submitDevice() {
        String username = usernameTv.getText().toString();
        String password = passwordTv.getText().toString();
        String device = deviceTv.getText().toString();

        SettingsUtils.getInstance().setElderixUsername(username);

        new DeviceTask().execute(username, password, device);
    }

    /**
     * The extra wins unless it is null or empty; for example, an extra of "" falls back to the
     * stored username.
     */
    private void prefillUsername() {
        String usernameExtra = getIntent().getStringExtra("username");
        String username = TextUtils.isEmpty(usernameExtra) ? SettingsUtils.getInstance().getElderixUsername() : usernameExtra;
        usernameTv.setText(username);
    }

    /**
     * The username returned is read from the field when the task finishes, not taken from the
     * value that was sent.
     */
    private void handleAccountResult(AddModel result) {
        if (result.isSuccessful()) {
            String auth = result.getAuth();
            String username = usernameTv.getText().toString();
            Intent data = new Intent();
            data.putExtra("auth", auth);
            data.putExtra("username", username);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            showToastMessage(result.getError());
        }
    }

    /**
     * Follows the same contract as handleAccountResult: RESULT_OK with both extras and finish on
     * success, or a toast with the error on failure.
     */
    private void handleDeviceResult(AddModel result) {
        if (result.isSuccessful()) {
            String auth = result.getAuth();
            String username = usernameTv.getText().toString();
            Intent data = new Intent();
            data.putExtra("auth", auth);
            data.putExtra("username", username);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            showToastMessage(result.getError());
        }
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
     * Only the button that onCreate made visible can be clicked, so one of the two branches is
     * reachable in each mode.
     */
    @Override
    public void onClick(View v) {
        if (v == addDeviceButton) {
            submitDevice();
        } else if (v == addAccountButton) {
            submitAccount();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_elderix_create);

        ButterKnife.bind(this);

        setToolbar();

        // Defaults to false, so a caller that omits the extra gets device mode.
        boolean accountMode = getIntent().getBooleanExtra("account_mode", false);

        addDeviceButton.setVisibility(accountMode ? View.GONE : View.VISIBLE);
        addAccountButton.setVisibility(accountMode ? View.VISIBLE : View.GONE);
        emailTv.setVisibility(accountMode ? View.VISIBLE : View.GONE);
        deviceTv.setVisibility(accountMode ? View.GONE : View.VISIBLE);
        setToolbarTitle(accountMode ? R.string.elderix_add_account : R.string.elderix_add_device_title);
        if (!accountMode) {
            prefillUsername();
        }


        addDeviceButton.setOnClickListener(this);
        addAccountButton.setOnClickListener(this);

        progressDialog = new MaterialDialog.Builder(this)
                .content(R.string.dialog_please_wait)
                .progress(true, 0).build();
    }

    /**
     * Creates the account and, only if that works, registers a device named "Boost" with the same
     * username and password. The device step's result is returned, so the auth handed back comes
     * from that step; if account creation fails, that result is returned and no device call is
     * made.
     */
    class AccountTask extends AsyncTask<String, Void, AddModel> {

        @Override
        protected AddModel doInBackground(String... params) {
            EldeRixClient client = new EldeRixClient();
            AddModel accountAdded = client.createAccount(params[0], params[1], params[2]);
            if (accountAdded.isSuccessful()) {
                // If the account is created but this step fails, the device failure and its error
                // are what the user sees.
                AddModel deviceAdded = client.addDevice(params[0], params[1], "Boost");
                return deviceAdded;
            } else {
                return accountAdded;
            }
        }


        @Override
        protected void onPostExecute(AddModel result) {
            super.onPostExecute(result);

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            handleAccountResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressDialog != null) {
                progressDialog.show();
            }
        }
    }

    /**
     * Makes a single addDevice call with username, password and the device name from params[0..2].
     */
    class DeviceTask extends AsyncTask<String, Void, AddModel> {

        @Override
        protected AddModel doInBackground(String... params) {
            EldeRixClient client = new EldeRixClient();
            AddModel result = client.addDevice(params[0], params[1], params[2]);
            return result;
        }


        @Override
        protected void onPostExecute(AddModel result) {
            super.onPostExecute(result);

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // Runs on the UI thread after the dialog is dismissed, so finish or the error toast
            // happens after the spinner closes.
            handleDeviceResult(result);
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
