package com.melvevo.reddit.ui.compose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.FormattingBar;

import api.GlideUtils;
import app.captcha.CaptchaPresenter;
import app.captcha.CaptchaView;
import net.zenvora.jraw.models.Captcha;

/**
 * Writes a new private message (recipient, subject, text; extras message_to, message_subject,
 * message_text) and sends it from here, answering a captcha when the site asks for one.
 */
public class ComposeActivity extends FormatActivity implements CaptchaView {

    private EditText toEditText;
    private EditText subjectEditText;

    private CaptchaPresenter presenter;
    private MaterialDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose);
        // Binds the base class's views; this screen's own two fields are looked up here.
        ButterKnife.bind(this);
        toEditText = findViewById(R.id.compose_to);
        subjectEditText = findViewById(R.id.compose_subject);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolbarTitle(R.string.message_send);

        formattingBar.setEditText(inputEditText);
        formattingBar.setImageAttachListener(new FormattingBar.ImageAttachListener() {
            @Override
            public void onCameraClick() {
                takePhoto();
            }

            @Override
            public void onGalleryClick() {
                pickImage();
            }
        });

        Intent intent = getIntent();
        if (savedInstanceState == null && intent != null) {
            toEditText.setText(intent.getStringExtra("message_to"));
            subjectEditText.setText(intent.getStringExtra("message_subject"));
            inputEditText.setText(intent.getStringExtra("message_text"));
        }

        setupFromSelector();
        setAltUsername(null);
        setInputHint(R.string.compose_text_hint);
        setupInput();

        presenter = new CaptchaPresenter();
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView(isFinishing());
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void finishWithResult() {
        send(null, null);
    }

    private void send(Captcha captcha, String answer) {
        String to = toEditText.getText().toString().trim();
        if (TextUtils.isEmpty(to)) {
            toEditText.requestFocus();
            return;
        }
        if (!hasInputText()) {
            inputEditText.requestFocus();
            return;
        }
        presenter.submitCaptcha(subjectEditText.getText().toString(), inputEditText.getText().toString(), to, captcha, answer);
    }

    @Override
    public void onCaptchaSubmitted() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /** The request ended. */
    @Override
    public void showProgress() {
        if (progressDialog != null) progressDialog.dismiss();
        sendFab.setEnabled(true);
    }

    /** The request started. */
    @Override
    public void hideProgress() {
        sendFab.setEnabled(false);
        progressDialog = new MaterialDialog.Builder(this).progress(true, 0).cancelable(false).show();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showCaptcha(final Captcha captcha) {
        View layout = getLayoutInflater().inflate(R.layout.fragment_captcha, null);
        final EditText answer = layout.findViewById(R.id.captcha_attempt);
        ImageView image = layout.findViewById(R.id.captcha_imageview);
        GlideUtils.getRequestManagerForActivity(this).load(captcha.getImageUrl().toString()).into(image);
        new MaterialDialog.Builder(this)
                .title(R.string.captcha_title)
                .customView(layout, false)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> send(captcha, answer.getText().toString()))
                .show();
    }
}
