/*
 * Holds the shared logic of a post-submission form: it binds the title, subreddit, flair, checkbox
 * and optional-text views, checks them, and passes their values to a SubmitViewModel presenter
 * that reports back through the SubmitView methods. Subclasses supply the layout, submission kind,
 * link, body validation, uploader and media handling. The presenter is kept across recreation in
 * ComponentRegistry under fragmentId, and draft data lives in a DraftViewModel. After a link
 * submission, a SubmitTask waits up to ten seconds for the redirect and passes the new post id to
 * the host activity through Callbacks. Media comes from an EasyImage gallery picker, and uploads
 * run behind a determinate progress dialog.
 */
package com.melvevo.reddit.ui.submit.v2;

import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.imgur.ImageResponse;
import com.melvevo.reddit.models.imgur.Upload;
import com.melvevo.reddit.models.reddit.CommentLinkParser;
import com.melvevo.reddit.models.reddit.DraftModel;
import com.melvevo.reddit.models.reddit.FlairModel;
import com.melvevo.reddit.models.reddit.RichFlairView;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.reddit.SubredditModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.models.ws.WebSocketResponse;
import com.melvevo.reddit.ui.activities.BaseActivity;
import com.melvevo.reddit.ui.customviews.RuleListDialog;
import com.melvevo.reddit.ui.customviews.SubredditCustomView;
import com.melvevo.reddit.ui.customviews.SubredditFlairDialog;
import com.melvevo.reddit.ui.customviews.SubredditPickerLauncher;
import com.melvevo.reddit.ui.upload.ManageUploadsActivity;

import base.BaseFragment;

import app.core.ComponentRegistry;

import app.list.DraftViewModel;

import logging.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import net.zenvora.jraw.managers.AccountManager;
import net.zenvora.jraw.managers.SubmissionKind;
import net.zenvora.jraw.models.Captcha;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

import submit.SubmitView;
import submit.SubmitViewModel;

import app.upload.ProgressRequestBody;
import app.upload.UploadListener;

import app.util.AppConstants;
import app.util.RedditUtils;
import app.util.ThemeUtils;

import websocket.SubmitTask;

/**
 * Subclasses fill in the abstract hooks. The base class drives the lifecycle, validation, flair,
 * drafts and the submit call.
 */
public abstract class SubmitAbsctractFragment extends BaseFragment implements SubmitView {

    /**
     * Set in onCreateView and released in onDestroyView, so bound views are only usable between
     * those two callbacks.
     */
    private Unbinder unbinder;

    @BindView(R.id.submit_title_wrapper) TextInputLayout titleWrapper;
    @BindView(R.id.submit_title) EditText titleEditText;
    @BindView(R.id.submit_subreddit) AutoCompleteTextView subredditEditText;
    @BindView(R.id.submit_subreddit_wrapper) TextInputLayout subredditWrapper;

    @BindView(R.id.set_flair_label) View setFlairLabel;

    @BindView(R.id.dropdown) ImageView dropdownIndicator;

    @BindView(R.id.flair_rich_view) RichFlairView richFlairView;


    @BindView(R.id.submit_nsfw) CheckBox nsfwCheckBox;
    @BindView(R.id.submit_spoiler) CheckBox spoilerCheckBox;
    @BindView(R.id.submit_notify) CheckBox notifyCheckBox;

    @BindView(R.id.subreddit_view) SubredditCustomView subredditView;
    @BindView(R.id.subreddit_hint) TextView subredditHint;

    @BindView(R.id.submit_select_subreddit) ViewGroup subredditSelector;

    @BindView(R.id.rules_button) Button rulesButton;

    @BindView(R.id.submit_optional_text) EditText optionalTextEditText;

    /**
     * Flair state used when submitting. flairSubreddit records which subreddit the flair came
     * from, so submitPost can drop the flair if the subreddit changes afterwards.
     */
    FlairModel flair;
    String flairText;
    String flairSubreddit;

    private Callbacks callbacks;
    private SubmitViewModel presenter;

    protected DraftViewModel viewModel;

    protected EasyImage mediaPicker;

    private ViewGroup captchaView;
    private EditText captchaEditText;
    private ImageView captchaImage;

    private MaterialDialog progressDialog;

    /**
     * Link-submission wait state. submitTask is the running wait, redirectPending notes whether a
     * post id was found, and handler carries the ten-second timeout.
     */
    SubmitTask submitTask;
    boolean redirectPending;
    Handler handler;

    Uri imageUri;

    /**
     * upload is filled by createUpload before startUpload sends it. uploadedUrl keeps the last URL
     * a successful upload returned.
     */
    Upload upload;
    String uploadedUrl;

    /**
     * True means the subreddit is picked through the selector row. False switches to an
     * autocomplete text field and lets the subreddit error take focus.
     */
    boolean useSubredditSelector = true;

    /**
     * Read as the self-post body in submitPost. This class never assigns it.
     */
    String bodyText;

    /**
     * Request code checked in onRequestPermissionsResult.
     */
    protected final int permissionRequestCode = 123;

    /**
     * Receives the result of uploadFile. Only onSuccess must be implemented, and gallery items go
     * to UploadUtils by default.
     */
    public interface UploadCallback {
        void onSuccess(String s);

        default void onGalleryItems(List<AccountManager.GalleryItem> items) {
            app.upload.UploadUtils.notifyNoGalleryItems(this, items);
        }
    }

    /**
     * Must be implemented by the host activity, which onAttach casts to this type.
     */
    public interface Callbacks {
        /**
         * Callback for when a post is submitted through the web socket
         * @param codePath the id of the new post, or an empty string
         */
        void onSubmittedLink(String codePath);
        void onSubmittedPost(SubmissionModel submission);
    }

    @Override
    public void showProgress() {
        // progressDialog is created in setupViews, so it is null until onCreateView has run.
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    public void dismissProgress() {
        // The isAdded check skips dismissal once the fragment has left its activity, for example
        // when a late presenter callback arrives.
        if (progressDialog != null && isAdded()) {
            progressDialog.dismiss();
        }
    }

    public void setRulesButtonVisible(boolean visible) {
        if (rulesButton != null) {
            // INVISIBLE, unlike GONE, keeps the button's space in the layout.
            rulesButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    public void showErrorRes(int msgRes) {
        showToast(getString(msgRes));
    }

    @Override
    public void showSubmittedLink(String codePath) {
        // Cleared first, so a redirect flag left over from an earlier submission does not suppress
        // the empty-id notification.
        redirectPending = false;
        submitTask = new SubmitTask(codePath, new SubmitTask.Callback() {
            @Override
            public void onFinished() {
                // Every outcome of the task calls dismissSubmitWait, which closes the progress
                // dialog and removes the pending timeout.
                dismissSubmitWait();
                if (!redirectPending) {
                    // An empty id tells the host that no post will be opened, unless onSuccess has
                    // already found a post id.
                    notifyRedirectCleared();
                }
            }

            @Override
            public void onFailed() {
                dismissSubmitWait();
            }

            @Override
            public void onCancelled() {
                dismissSubmitWait();
                if (!redirectPending) {
                    notifyRedirectCleared();
                }
            }

            @Override
            public void onSuccess(String html) {
                dismissSubmitWait();

                // Parse the ID of the new post, to open it
                String link = new Gson().fromJson(html, WebSocketResponse.class).getWebSocketPayload().getRedirect();
                CommentLinkParser parser = new CommentLinkParser(link);
                String postId = parser.getId();
                // An empty or null id leaves redirectPending false, so a later onFinished or
                // onCancelled still sends the empty-id notice.
                redirectPending = !TextUtils.isEmpty(postId);
                if (callbacks != null) {
                    callbacks.onSubmittedLink(postId);
                }
            }
        });

        if (handler != null) {
            // Schedules a cancel after 10000 ms. If the task ends earlier, dismissSubmitWait
            // clears every message on this handler, which removes the timeout too.
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (submitTask != null) {
                                submitTask.cancel();
                            }
                        }
                    },
                    10000
            );
        }
        // Runs after the timeout is posted, so the wait is always bounded when a handler exists.
        submitTask.execute();
    }

    @Override
    public void showSubmittedPost(SubmissionModel post) {
        // Unlike showSubmittedLink, there is no null check here, so this relies on onAttach having
        // set callbacks.
        callbacks.onSubmittedPost(post);
    }

    @Override
    public void showAlreadySubmitted(String url) {

    }

    @Override
    public void showCaptchaDialog(Captcha captcha) {
        Logger.log("Show captcha");

        // With no captcha, the post is sent as a first attempt without captcha fields.
        if (captcha == null) {
            Logger.log("Captcha is null");
            // Proceed as usual, we don't need the user to add the captcha
            submitDefault(false);

            return;
        }

        // The inflated view keeps its own references to the input and the image, which the
        // positive-button handler reads when it is pressed.
        captchaView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.fragment_captcha, null);
        captchaEditText = (EditText) captchaView.findViewById(R.id.captcha_attempt);

        // Load the captcha image and set it to the view
        captchaImage = (ImageView) captchaView.findViewById(R.id.captcha_imageview);
        Glide.with(this)
                .load(captcha.getImageUrl().toString())
                .into(captchaImage);

        // Build the captcha dialog
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                .title(R.string.captcha_title)
                .customView(captchaView, false)
                .positiveText(R.string.ok)
                .negativeText(getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        // Sends the captcha and the typed answer with no gallery items and retry
                        // false. Cancelling just closes the dialog.
                        submitPost(captcha, captchaEditText.getText().toString(), null, false);
                    }
                });
        builder.show();
    }

    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }

    public abstract SubmissionKind getSubmissionKind();

    public abstract boolean isSelfPost();
    public abstract String getPostLabel();
    public abstract String getLinkUrl();

    public abstract SubmissionModel getSubmissionModel();

    public abstract int getLayoutId();

    /**
     * Controls whether the media picker allows selecting several files. The default false gives
     * single selection.
     */
    protected boolean isRichTextEnabled() {
        return false;
    }

    protected void uploadFile(File file, final UploadCallback callback) {
        // createUpload must come first because it sets the upload field that startUpload reads.
        createUpload(file);

        startUpload(upload, callback);
    }

    protected abstract UploadListener getUploader();

    protected String getTitleText() {
        return titleEditText.getText().toString();
    }

    /**
     * Body of the form.
     */
    protected String getDefaultPostContent() {
        // Default post body for saved drafts. Subclasses with a body override it, and the base
        // form returns empty text.
        return "";
    }

    protected String getOptionalText() {
        // Layouts without an optional-text field yield an empty string.
        return optionalTextEditText != null ? optionalTextEditText.getText().toString() : "";
    }

    public abstract boolean isContentValid();

    public abstract void setupSubclassViews();

    @OnClick(R.id.rules_button)
    public void onRulesClick() {
        String subreddit = subredditEditText.getText().toString();
        // The rules dialog opens only for a non-empty subreddit. An empty field shows the
        // subreddit error instead.
        boolean validSubreddit = validateSubreddit();
        if (validSubreddit) {
            new RuleListDialog(getContext(), subreddit).show();
        }
    }

    /**
     * Shows the subreddit card first, then sets the text, which also updates the rules button and
     * loads the subreddit into the draft ViewModel.
     */
    public void selectSubreddit(SubscriptionViewModel subreddit) {
        // Update the subreddit view
        showSubredditView(subreddit);

        // Update the text view with the subreddit name
        setSubredditText(subreddit.getLabel());
    }

    public void setSubredditText(String subreddit) {
        if (subredditEditText != null) {
            subredditEditText.setText(subreddit);
        }

        // The rules button stays hidden until some subreddit text is present.
        setRulesButtonVisible(!TextUtils.isEmpty(subreddit));

        if (viewModel != null) {
            viewModel.loadSubreddit(subreddit);
        }
    }

    protected void showSubredditView(SubscriptionViewModel subscriptionModel) {
        // Builds a display model from the subscription's label, icon and colour only.
        SubredditModel subreddit = new SubredditModel(subscriptionModel.getLabel());
        subreddit.setIcon(subscriptionModel.getIcon());
        subreddit.setColor(subscriptionModel.getColor());

        subredditView.setSubreddit(subreddit);
        // Hides the text field but keeps its space, so the card takes its place without shifting
        // the layout.
        subredditWrapper.setVisibility(View.INVISIBLE);
        subredditHint.setVisibility(View.GONE);
        subredditView.setVisibility(View.VISIBLE);
        dropdownIndicator.setVisibility(View.VISIBLE);
    }


    public void setTitleText(String title) {
        if (titleEditText != null) {
            titleEditText.setText(title);
        }
    }

    public SubmitViewModel createPresenter() {
        // Reuses the presenter that onSaveInstanceState stored under fragmentId, if any, so a
        // submission in progress survives recreation. A new one is made otherwise, and either way
        // this view is attached.
        SubmitViewModel restored = (SubmitViewModel) ComponentRegistry.getInstance().get(fragmentId);

        if (restored == null) {
            restored = new SubmitViewModel();
        }

        restored.attach(SubmitAbsctractFragment.this);
        return restored;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This makes sure that the host activity has implemented the callback interface
        // If not, it throws an exception
        try {
            // An activity that does not implement Callbacks fails here with a message naming it,
            // not later at the first callback.
            callbacks = (Callbacks) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity() + " must implement Callbacks");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the fragment add items to the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);

        // Binding must happen before setupViews, which uses the bound views.
        unbinder = ButterKnife.bind(this, view);

        setupViews();

        // Made after setupViews, so a restored presenter attaches to a fully set-up view.
        presenter = createPresenter();

        handler = new Handler();

        // Multiple selection follows isRichTextEnabled, but handleMediaFiles still uses only the
        // first file.
        mediaPicker = new EasyImage
                .Builder(getContext())
                .allowMultiple(isRichTextEnabled())
                .build();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A ViewModel from ViewModelProvider survives configuration changes. It is created here,
        // after setupViews, which is why the subreddit text watcher checks it for null.
        viewModel = new ViewModelProvider(this).get(DraftViewModel.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so restoreFromIntent can use viewModel.
        restoreFromIntent(getActivity().getIntent());
    }

    void restoreFromIntent(Intent intent) {
        SubscriptionViewModel subreddit = intent.getParcelableExtra("subreddit");
        // Only a regular subreddit is preselected. A missing or non-regular one leaves the field
        // empty and the rules button hidden.
        if (subreddit != null && subreddit.isRegular()) {
            // Select a non-default subreddit
            selectSubreddit(subreddit);
        } else {
            // Default subreddit, don't show
            setRulesButtonVisible(false);
        }

        // Restore a draft
        DraftModel draft = intent.getParcelableExtra("draft");
        if (draft != null) {
            restoreDraft(draft);

            // The draft is put into the ViewModel only when it holds none yet, so draft data kept
            // across recreation is not replaced by the intent's copy.
            if (viewModel.getDraftData().getValue() == null) {
                viewModel.getDraftData().setValue(draft);
            }
        }
    }

    /**
     * Copies a draft's fields into the form. The body is handed to onFlairTextChanged, which does
     * nothing here and is left to subclasses.
     */
    private void restoreDraft(DraftModel draft) {
        // NSFW
        nsfwCheckBox.setChecked(draft.isNsfw());
        // Spoiler
        spoilerCheckBox.setChecked(draft.isSpoiler());
        // Notify
        notifyCheckBox.setChecked(draft.isSendReplies());

        // Title
        setTitleText(draft.getTitle());

        // Body
        onFlairTextChanged(draft.getBody());

        // Optional text
        setOptionalText(draft.getOptionalText());

        // Flair
        if (draft.getFlair() != null) {
            // Draft flair is applied with empty override text, so the flair keeps its own text,
            // tagged with the draft's subreddit name or empty text.
            applyFlair(draft.getFlair(), "", draft.getSubreddit() != null ? draft.getSubreddit().getDisplayName() : "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-attaches the view after a detach in onSaveInstanceState, so presenter results reach
        // this instance again.
        if (presenter != null) {
            // Attach this view again
            presenter.attach(SubmitAbsctractFragment.this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (presenter != null) {
            // Detach this view and save the presenter so that it can be restored later
            presenter.detach(true);
            // Stored under the same fragmentId key that createPresenter looks up when the view is
            // created again.
            ComponentRegistry.getInstance().put(fragmentId, presenter);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            Logger.log("Destroy, detach view");
            // Detaches on every destroy. A presenter saved to the registry is attached again by
            // createPresenter.
            presenter.detach(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    protected static File getMediaCacheDir(Context context) {
        // The BoostMedia folder inside the app cache is created on first use when missing.
        File dir = new File(context.getCacheDir(), "BoostMedia");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    protected static String getFileExtension(Context context, Uri uri) {
        // A content URI has no usable path, so its extension comes from the MIME type the
        // ContentResolver reports. For example, image/png gives png.
        if ("content".equals(uri.getScheme())) {
            return MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        }
        // Otherwise the extension comes from the path, so a file URI ending in photo.jpg gives
        // jpg.
        return MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
    }

    protected void createUpload(File file) {
        upload = new Upload();
        upload.image = file;
        // The upload is sent with an empty title.
        upload.title = "";
    }

    void startUpload(Upload image, final UploadCallback callback) {
        // The dialog is not cancelable, so it blocks the form until onError or onSuccess dismisses
        // it.
        final MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                .content(R.string.submit_uploading_image)
                .progress(false, 100, false)
                .cancelable(false)
                .show();

        getUploader().uploadImage(image,
                new ProgressRequestBody.ProgressListener() {
                    @Override
                    public void onProgress(int progress) {
                        if (dialog != null) {
                            // Values of 99 and above show as 100, so 99 fills the bar and 50 stays
                            // at 50.
                            dialog.setProgress(progress >= 99 ? 100 : progress);
                        }
                    }
                },
                new app.upload.UploadCallback() {
                    @Override
                    public void onImageUploaded(ImageResponse.UploadedImage uploadedImage) {
                        // Each uploaded image is stored so it can be listed later in
                        // ManageUploadsActivity.
                        ManageUploadsActivity.saveUpload(getContext(), uploadedImage);
                    }

                    @Override
                    public void onError(Exception e, String s) {
                        // A detached fragment cannot show dialogs or toasts or resolve strings, so
                        // late results are dropped.
                        if (!isAdded()) {
                            return;
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (e != null) {
                            RedditUtils.errorMessage(e);
                        }

                        // An empty or null server message falls back to the generic upload-failed
                        // text.
                        String message = TextUtils.isEmpty(s) ? getString(R.string.submit_error_upload_failed) : s;

                        showToast(message);
                    }

                    @Override
                    public void onSuccess(String s) {
                        if (!isAdded()) {
                            return;
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        // Stored before the callback runs, so callers can read uploadedUrl in
                        // their callback.
                        uploadedUrl = s;

                        if (callback != null) {
                            callback.onSuccess(uploadedUrl);
                        }
                    }

                });

    }

    /**
     * Invalid input leaves the error shown by validateForm and sends nothing.
     */
    public void submitIfValid() {
        boolean valid = validateForm();

        if (!valid) {
            return;
        }

        submitWithoutCaptcha();
    }

    protected void submitWithoutCaptcha() {
        submitDefault(false);
    }

    /**
     * Checks stop at the first failure, in the order subreddit, title, subclass content, so only
     * one error is shown at a time.
     */
    public boolean validateForm() {
        boolean validSubreddit = validateSubreddit();

        if (!validSubreddit) {
            return false;
        }

        boolean validTitle = validateTitle();
        if (!validTitle) {
            return false;
        }

        return isContentValid();
    }

    private boolean validateSubreddit() {
        String subredditText = subredditEditText.getText().toString();
        if (TextUtils.isEmpty(subredditText)) {
            // Subreddit error
            showLayoutError(subredditWrapper, R.string.submit_error_set_subreddit, !useSubredditSelector);
            return false;
        }

        // Passing clears any earlier error on the wrapper.
        subredditWrapper.setErrorEnabled(false);
        return true;
    }

    private boolean validateTitle() {
        String titleText = getTitleText();
        if (TextUtils.isEmpty(titleText)) {
            // Title error
            showTitleError(titleWrapper, R.string.submit_error_set_title);
            return false;
        }

        titleWrapper.setErrorEnabled(false);
        return true;
    }

    protected void submitDefault(boolean retry) {
        submitPost(null, null, null, retry);
    }

    protected void submitWithGallery(List<AccountManager.GalleryItem> galleryItems, boolean retry) {
        submitPost(null, null, galleryItems, retry);
    }

    /**
     * Gathers all field values at call time and chooses the presenter method from isSelfPost.
     */
    private void submitPost(Captcha captcha, String captchaAttempt, List<AccountManager.GalleryItem> galleryItems, boolean retry) {
        Logger.log("Submit");

        // Submit the post
        String title = getTitleText();
        String subreddit = subredditEditText.getText().toString();
        boolean sendReplies = notifyCheckBox.isChecked();
        boolean nsfw = nsfwCheckBox.isChecked();
        boolean spoiler = spoilerCheckBox.isChecked();
        SubmissionKind kind = getSubmissionKind();
        String link = getLinkUrl();
        String optionalText = getOptionalText();
        String postLabel = getPostLabel();
        String body = bodyText;

        SubmissionModel originalPost = getSubmissionModel();
        DraftModel draft = viewModel.getDraftData().getValue();

        // Flair only applies to the subreddit it was chosen for, compared without case. Flair from
        // Android survives a subreddit of android but is dropped for pics.
        if (flair != null && !subreddit.equalsIgnoreCase(flairSubreddit)) {
            flair = null;
            flairText = null;
        }

        // Self posts go to submitLinkPost with bodyText. Others go to submitGalleryPost with the
        // link, gallery items and current draft.
        if (isSelfPost()) {
            presenter.submitLinkPost(postLabel, body, subreddit, title, optionalText, kind, sendReplies, nsfw, spoiler, retry, flair, flairText, originalPost, captcha, captchaAttempt);
        } else {
            presenter.submitGalleryPost(link, postLabel, galleryItems, subreddit, title, optionalText, kind, sendReplies, nsfw, spoiler, retry, flair, flairText, originalPost, draft, captcha, captchaAttempt);
        }
    }

    private void notifyRedirectCleared() {
        if (callbacks != null) {
            callbacks.onSubmittedLink("");
        }
    }

    private void dismissSubmitWait() {
        dismissProgress();
        clearPendingCallbacks();
    }

    private void clearPendingCallbacks() {
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, including
            // the submit timeout.
            handler.removeCallbacksAndMessages(null);
        }
    }

    protected void handleMediaFiles(List<MediaFile> medias) {
        // An empty or null pick is ignored.
        if (medias == null || medias.isEmpty() ) {
            return;
        }

        MediaFile media = medias.get(0);
        onMediaReady(media.getFile());
    }

    protected abstract void onMediaReady(File mediaFile);

    public void retryMediaPick() {
        requestStoragePermission();
    }

    protected void requestStoragePermission() {
        // Opens the gallery picker directly. It is named for storage permission because
        // onRequestPermissionsResult calls it after a grant.
        mediaPicker.openGallery(this);
    }

    protected void onPermissionDenied() {
        Toast.makeText(getContext(), R.string.permission_denied_cant_execute, Toast.LENGTH_SHORT).show();
    }

    ///
    /// Gallery picker
    ///
    private void pickMedia() {
        mediaPicker.openGallery(this);
    }

    /// Save draft

    public void saveDraft() {
        // The draft is built from the current form state, with the body from
        // getDefaultPostContent.
        viewModel.saveDraft(getSubmissionKind(),
                getTitleText(),
                getDefaultPostContent(),
                getOptionalText(),
                nsfwCheckBox.isChecked(),
                spoilerCheckBox.isChecked(),
                notifyCheckBox.isChecked(),
                flair,
                flairText);
    }

    protected void onFlairTextChanged(String text) {

    }

    protected void setOptionalText(String text) {
        // Empty text is skipped, so restoring a draft without optional text keeps whatever is
        // already typed.
        if (optionalTextEditText == null || TextUtils.isEmpty(text)) {
            return;
        }

        optionalTextEditText.setText(text);
    }

    private void resetFlair() {
        this.flair = null;
        this.flairText = null;
        // Empty text, not null, so the case-insensitive compare in submitPost always has a string.
        this.flairSubreddit = "";
        setFlairLabel.setVisibility(View.VISIBLE);
        richFlairView.setVisibility(View.GONE);
    }

    protected void applyFlair(FlairModel flair, String flairText, String subreddit) {
        this.flair = flair;
        this.flairText = flairText;
        this.flairSubreddit = subreddit;

        setFlairLabel.setVisibility(View.GONE);
        // A non-empty flairText overrides the flair's own text.
        if (!TextUtils.isEmpty(flairText)) {
            flair.setText(flairText);
        }
        // Empty flair text becomes a single space, so the rich view always gets non-empty text.
        if (TextUtils.isEmpty(flair.getText())) {
            flair.setText(" ");
        }
        richFlairView.setRichFlair(flair);
    }

    private void showFlairChooser() {
        // Flair needs a subreddit. Without one, the subreddit error is shown and no dialog opens.
        boolean validSubreddit = validateSubreddit();

        if (!validSubreddit) {
            return;
        }
        String subreddit = subredditEditText.getText().toString();

        SubredditFlairDialog gridDialog = new SubredditFlairDialog(getActivity(), subreddit, viewModel.isNsfw(), new SubredditFlairDialog.FlairChangeListener() {
            @Override
            public void onFlairChanged(String subreddit, FlairModel flair, String flairText) {
                // A flair with no template id counts as removing the flair.
                if (!TextUtils.isEmpty(flair.getTemplateId())) {
                    applyFlair(flair, flairText, subreddit);
                } else {
                    resetFlair();
                }
            }
        });
        gridDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the media picker first, which calls back only for its own picks.
        mediaPicker.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
            @Override
            public void onMediaFilesPicked(MediaFile[] medias, MediaSource source) {
                List<MediaFile> mediaList = Arrays.asList(medias);

                handleMediaFiles(mediaList);
            }
        });

        // A successful result under request code 143 carries the chosen subscription, which is
        // selected and then checked again to clear the subreddit error.
        if (requestCode == 143 && resultCode == Activity.RESULT_OK) {
            SubscriptionViewModel subscription = data.getParcelableExtra("subscription");
            if (subscription != null) {
                selectSubreddit(subscription);
                validateSubreddit();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                // An empty grant array, as with a cancelled request, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermission();

                } else {
                    onPermissionDenied();
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onPickMediaRequested() {
        pickMedia();
    }

    private void setupFlairViews() {
        setFlairLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFlairChooser();
            }
        });
        richFlairView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFlairChooser();
            }
        });
    }

    private void setupViews() {
        // Indeterminate spinner dialog, shown by showProgress during submission.
        progressDialog = createProgressDialog(R.string.dialog_please_wait, false);

        // The subreddit is chosen either through the selector row or by typing with subreddit
        // autocomplete.
        if (useSubredditSelector) {
            // Select a subreddit by tapping on the subreddit selector
            subredditSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSubredditPicker();
                }
            });
        } else {
            subredditEditText.setAdapter(BaseActivity.getAutocompleteTextViewSubredditsAdapter(getContext()));
        }

        // A typed subreddit is loaded too, as a picked one is, so a saved draft keeps it.
        subredditEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (viewModel != null) {
                    viewModel.loadSubreddit(editable.toString());
                }
            }
        });

        titleWrapper.setCounterEnabled(true);
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The title error clears as soon as any text is entered, without waiting for the
                // next submit.
                if (!TextUtils.isEmpty(charSequence)) {
                    titleWrapper.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        setupFlairViews();

        // Two states, checked then unchecked. The checked colour -1 is the ARGB int 0xFFFFFFFF,
        // opaque white.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{-android.R.attr.state_checked}, // unchecked
        };
        int[] colors = new int[]{
                -1,
                ThemeUtils.resolveColorAttr(R.attr.SecondaryTextColor, notifyCheckBox.getContext())
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        spoilerCheckBox.setTextColor(colorStateList);
        nsfwCheckBox.setTextColor(colorStateList);

        // Reply notifications start on. Restoring a draft afterwards can turn them off.
        notifyCheckBox.setChecked(true);

        // Starts with no flair, showing the set-flair label and hiding the rich view.
        resetFlair();

        // Runs last, so subclass setup sees the base views already wired.
        setupSubclassViews();
    }

    private void openSubredditPicker() {
        SubredditPickerLauncher.openPickerForFragment(SubmitAbsctractFragment.this);
    }

    protected void showLayoutError(TextInputLayout wrapper, int errorRes, boolean focus) {
        String errorMsg = getString(errorRes);
        // Shows the message both under the field and as a toast.
        wrapper.setError(errorMsg);
        if (focus) {
            wrapper.requestFocus();
        }
        showError(errorMsg);
    }

    protected void showTitleError(TextInputLayout wrapper, int errorRes) {
        showLayoutError(wrapper, errorRes, true);
    }

    protected void showDiscardDialog(Context context, MaterialDialog.SingleButtonCallback callback) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .content(R.string.dialog_discard_confirmation)
                .positiveColor(AppConstants.warningColor)
                .positiveText(R.string.dialog_discard_positive)
                .negativeText(R.string.dialog_discard_negative)
                .onPositive(callback);

        builder.show();
    }

    public MaterialDialog createProgressDialog(int stringRes, boolean determinate) {
        // The determinate argument is passed to progressIndeterminateStyle.
        return new MaterialDialog.Builder(getContext())
                .content(stringRes)
                .progress(true, 0)
                .progressIndeterminateStyle(determinate)
                .build();

    }
}
