/*
 * Builds and submits a new post from one of three forms chosen by submitType (0 text, 1 image, 2
 * link), showing only the views that type needs. When the host activity is ready, its intent
 * prefills the form, either from a crosspostable submission or from a share from another app;
 * camera and gallery picks come back through onActivityResult. Submitting runs validateAll and
 * then submitPost, which hands everything to the SubmitViewModel, and the model answers through
 * the SubmitView methods (progress, captcha, duplicate link, finished link). Image posts are
 * uploaded first, and the resulting uploadedUrl is what submitPost sends. The model is parked in
 * ComponentRegistry under fragmentId across recreation, and the host must implement Callbacks.
 */
package com.melvevo.reddit.ui.submit;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.imgur.ImageResponse;
import com.melvevo.reddit.models.imgur.Upload;
import com.melvevo.reddit.models.reddit.CommentLinkParser;
import com.melvevo.reddit.models.reddit.FlairModel;
import com.melvevo.reddit.models.reddit.RichFlairView;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.ws.WebSocketResponse;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.activities.BaseActivity2;
import com.melvevo.reddit.ui.customviews.FormattingBar;
import com.melvevo.reddit.ui.customviews.RuleListDialog;
import com.melvevo.reddit.ui.customviews.SubredditFlairDialog;
import com.melvevo.reddit.ui.upload.ManageUploadsActivity;

import logging.Logger;

import app.upload.ProgressRequestBody;
import app.upload.UploadCallback;
import app.upload.UploadFactory;
import app.upload.UploadListener;
import app.upload.UploadUtils;

import websocket.SubmitTask;

import app.util.RedditUtils;
import app.util.ThemeUtils;

import text.StringUtils;

import app.core.ComponentRegistry;

import com.afollestad.materialdialogs.MaterialDialog;

import net.zenvora.jraw.managers.SubmissionKind;
import net.zenvora.jraw.models.Captcha;

import network.ConnectionFactory;

import pl.aprilapps.easyphotopicker.MediaFile;

import submit.SubmitView;
import submit.SubmitViewModel;

import base.BaseFragment;

import api.GlideUtils;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaSource;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import com.afollestad.materialdialogs.DialogAction;
import com.google.gson.Gson;

/**
 * Implements SubmitView so the SubmitViewModel can drive dialogs and results here, and reports
 * typing, type changes and finished posts to the host through Callbacks.
 */
public class SubmitTypeFragment extends BaseFragment implements SubmitView {

    /**
     * The type goes into the arguments Bundle rather than a field, so onCreate can read it again
     * when the system recreates the fragment.
     */
    public static SubmitTypeFragment newInstance(int type) {
        SubmitTypeFragment fragment = new SubmitTypeFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_SUBMIT_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public static final String EXTRA_SUBMIT_TYPE = "submit_type";
    /**
     * Matched in onRequestPermissionsResult; any other request code is passed on to super.
     */
    protected final int permissionRequestCode = 123;
    /**
     * The values 0, 1 and 2 mean text, image and link, and the same mapping drives
     * updateVisibility, validateAll, handlePickedFile and the submission kind in submitPost.
     */
    int submitType = 0; // text, image or link
    /**
     * Set in onCreateView via getPresenter, detached in onDestroy and onSaveInstanceState, and
     * reattached in onResume.
     */
    private SubmitViewModel presenter;
    /**
     * The subreddit the current flair was picked for; submitPost drops the flair when the typed
     * subreddit no longer matches it, ignoring case.
     */
    String flairSubreddit;
    FlairModel selectedFlair;
    /**
     * Holds the cssClass string from the flair dialog and is sent to the presenter with
     * selectedFlair.
     */
    String flairText;
    private Callbacks callbacks;
    /**
     * Applied to the title field by setUserVisibleHint once the fragment becomes visible.
     */
    private String savedTitle;
    private String savedSubreddit;
    /**
     * Null means no image is chosen; validateImagePicked and uploadPickedImage rely on it, and
     * onSaveInstanceState stores it as a string.
     */
    Uri imageUri;
    /**
     * Built once in onCreateView, opened by showProgress and closed by dismissProgress.
     */
    MaterialDialog waitDialog;
    /**
     * Runs the 10-second cancel for webSocket; cancelDelayedCheck clears everything queued on it.
     */
    Handler handler;
    /**
     * Set only for crossposts in handleIntent, and passed to the presenter on every submit.
     */
    SubmissionModel submission;
    /**
     * At most one title fetch runs at a time; fetchTitleFromUrl cancels the previous task before
     * starting another.
     */
    TitleFetchTask titleFetchTask;
    SubmitTask webSocket;
    /**
     * Reset for each showSubmittedLink and set true only when a non-empty post id came back, so a
     * later finish or cancel does not clear the redirect.
     */
    boolean redirectFound;
    @BindView(R.id.edit)
    EditText textEditText;
    @BindView(R.id.submit_url_wrapper)
    TextInputLayout urlWrapper;
    @BindView(R.id.submit_url)
    EditText urlEditText;
    @BindView(R.id.formatting_bar)
    FormattingBar formattingBar;
    @BindView(R.id.submit_url_line)
    View urlLine;
    /**
     * These captcha views are inflated afresh by each showCaptchaDialog call instead of being
     * bound by ButterKnife.
     */
    ViewGroup captchaView;
    EditText captchaEditText;
    ImageView captchaImageView;
    @BindView(R.id.submit_subreddit_wrapper)
    TextInputLayout subredditWrapper;
    @BindView(R.id.submit_subreddit)
    AutoCompleteTextView subredditEditText;
    @BindView(R.id.submit_title_wrapper)
    TextInputLayout titleWrapper;
    @BindView(R.id.submit_title)
    EditText titleEditText;
    @BindView(R.id.submit_notify)
    CheckBox notifyCheckBox;
    @BindView(R.id.submit_nsfw)
    CheckBox nsfwCheckBox;
    @BindView(R.id.submit_spoiler)
    CheckBox spoilerCheckBox;
    @BindView(R.id.submit_image_area)
    ViewGroup imageUploadWrapper;
    @BindView(R.id.submit_suggest_button)
    Button suggestButton;
    @BindView(R.id.progress_wheel)
    ProgressWheel progressWheel;
    @BindView(R.id.flair_rich_view)
    RichFlairView richFlairView;
    @BindView(R.id.set_flair_label)
    View setFlairLabel;
    @BindView(R.id.submit_image_thumbnail)
    ImageView imageView;
    @BindView(R.id.submit_image_buttons)
    ViewGroup imageButtonsWrapper;
    @BindView(R.id.submit_image_thumbnail_container)
    ViewGroup imageContainer;
    @BindView(R.id.submit_image_clear)
    View clearImageButton;
    private Unbinder unbinder;
    private EasyImage photoPicker;

    /**
     * Returns the flair to the "no flair" state: the label shows, the rich view hides, and
     * flairSubreddit becomes an empty string rather than null.
     */
    private void clearFlair() {
        selectedFlair = null;
        flairText = null;
        flairSubreddit = "";
        setFlairLabel.setVisibility(View.VISIBLE);
        richFlairView.setVisibility(View.GONE);
    }

    /**
     * Each call replaces pendingUpload with a new Upload that has an empty title, so only the
     * latest file is uploaded.
     */
    private void setUploadImage(File file) {
        pendingUpload = new Upload();
        pendingUpload.image = file;
        pendingUpload.title = "";
    }

    /**
     * Needs a non-empty subreddit first; validateSubreddit shows the error and the dialog is not
     * opened otherwise.
     */
    private void showFlairPicker() {
        boolean areFieldsFine = validateSubreddit();
        if (!areFieldsFine) {
            return;
        }

        // Show a dialog with the available flairs for this subreddit
        String subreddit = subredditEditText.getText().toString();

        // Flair picker dialog
        SubredditFlairDialog dialog = new SubredditFlairDialog(getActivity(), subreddit, false, new SubredditFlairDialog.FlairChangeListener() {
            @Override
            public void onFlairChanged(String subreddit, FlairModel flairModel, String cssClass) {
                // A flair with a template id is applied; an empty template id is treated as
                // choosing no flair.
                if (!TextUtils.isEmpty(flairModel.getTemplateId())) {
                    applyFlair(flairModel, cssClass, subreddit);
                } else {
                    clearFlair();
                }
            }
        });
        dialog.show();
    }

    /**
     * The URI is ignored unless this is the image form and its views are bound, so imageUri stays
     * unchanged in every other case; on success the pick buttons are swapped for the thumbnail.
     */
    public void setImage(Uri imageUri) {
        // Only image posts show a thumbnail
        if (submitType == 1 && imageView != null) {
            this.imageUri = imageUri;
            GlideUtils.getRequestManagerForFragment(this)
                    .load(imageUri)
                    .centerCrop()
                    .into(imageView);
            imageButtonsWrapper.setVisibility(View.GONE);
            imageContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies callbacks into a local before the null check and sends an empty string to mean there
     * is no redirect.
     */
    private void notifyRedirectCleared() {
        Callbacks c = callbacks;
        if (c != null) {
            c.onRedirectUrl("");
        }
    }

    /**
     * On the image form the file becomes the thumbnail. On the text form it is uploaded at once
     * and its URL is offered through the formatting bar's link dialog. On the link form the file
     * is ignored.
     */
    private void handlePickedFile(File file) {
        if (submitType == 1) {
            setImage(Uri.fromFile(file));
        } else if (submitType == 0) {
            imageUri = Uri.fromFile(file);

            uploadPickedImage(new UploadResultCallback() {
                @Override
                public void onSuccess(String url) {
                    if (formattingBar != null) {
                        formattingBar.showLinkDialogForUrl(url);
                    }
                }
            });
        }
    }

    /**
     * Also removes the pending 10-second cancel, so it cannot fire after the submit task has
     * already reported back.
     */
    private void hideWaitingState() {
        dismissProgress();
        cancelDelayedCheck();
    }

    /**
     * Only the gallery launch waits on this result; a grant opens the gallery, and any other
     * result shows the denial toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchGallery();
                } else {
                    // Permission denied
                    onPermissionDenied();
                }
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    protected void onPermissionDenied() {
        Toast.makeText(getContext(), R.string.permission_denied_cant_execute, Toast.LENGTH_SHORT).show();
    }

    /**
     * EasyImage starts the picker, and the chosen file comes back through onActivityResult.
     */
    private void launchCamera() {
        photoPicker.openCameraForImage(SubmitTypeFragment.this);
    }

    private void launchGallery() {
        photoPicker.openGallery(this);
    }

    @SuppressWarnings("unchecked")
    void handleIntent(Intent intent) {
        boolean crosspost = false;
        // This local shadows the field; the field is assigned only in the crosspost branch below.
        SubmissionModel submission = intent.getParcelableExtra("submission");
        if (submission != null && submission.isCrosspostable()) {
            crosspost = true;
        }

        if (!crosspost) {
            // Intent received from another app
            String subredditString = intent.getStringExtra("subreddit");
            if (!TextUtils.isEmpty(subredditString) && !RedditUtils.isSpecialSubreddit(subredditString)) {
                setSubreddit(subredditString);
            }

            String action = intent.getAction();
            String type = intent.getType();

            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("text/plain".equals(type)) {
                    handleTextIntent(intent);
                } else if (type.startsWith("image/")) {
                    handleImageIntent(intent);
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
                if (type.startsWith("image/")) {
                    handleMultipleImages(intent);
                }
            }
        } else {
            // For a crosspost the link is the source post's full permalink, and its NSFW and
            // spoiler flags are copied onto the checkboxes.
            this.submission = submission;
            setTitle(submission.getTitle());
            setUrl(submission.getFullPermalink());

            nsfwCheckBox.setChecked(this.submission.isNsfw());
            spoilerCheckBox.setChecked(this.submission.isSpoiler());
        }
    }

    /**
     * Only the image form takes the image, and then it tells the host which type now holds shared
     * content.
     */
    void handleImageIntent(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        handleImageUri(imageUri);
        if (submitType == 1) {
            callbacks.onSubmitTypeChanged(submitType);
        }
    }

    /**
     * A null list leaves the form untouched; when several images are shared, the rest after the
     * first are dropped.
     */
    void handleMultipleImages(Intent intent) {
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUris != null) {
            // Only the first image is used
            handleImageUri(imageUris.get(0));
            if (submitType == 1) {
                callbacks.onSubmitTypeChanged(submitType);
            }
        }
    }

    void handleTextIntent(Intent intent) {
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (text != null) {
            // If text is a URL, check if it should be treated as a URL.
            boolean isUrl = false;
            try {
                new URL(text);
                isUrl = true;
            } catch (MalformedURLException e) {
                // Empty
            }

            if (isUrl) {
                if (submitType == 2) {
                    setUrl(text);
                    callbacks.onSubmitTypeChanged(submitType);
                }
            } else {
                if (submitType == 0) {
                    setBody(text);
                    callbacks.onSubmitTypeChanged(submitType);
                }
            }
        }

        String title = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        if (!TextUtils.isEmpty(title) && titleEditText != null) {
            titleEditText.setText(title);
        }
    }

    /**
     * Null URIs and non-image forms are ignored.
     */
    void handleImageUri(Uri imageUri) {
        if (imageUri != null && submitType == 1) {
            setImage(imageUri);
        }
    }

    @Override
    public void showSubmittedPost(SubmissionModel submission) {
        callbacks.onSubmissionSelected(submission);
    }

    /**
     * The dialog is dismissed only while the fragment is attached.
     */
    @Override
    public void dismissProgress() {
        if (waitDialog != null) {
            if (isAdded()) {
                waitDialog.dismiss();
            }
        }
    }

    /**
     * Runs after onCreateView, so the views are bound and submitType is known when handleIntent
     * calls the setters.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Intent intent = getActivity().getIntent();
        handleIntent(intent);
    }

    /**
     * Only the first picked file is used; an empty array changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        photoPicker.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
            @Override
            public void onMediaFilesPicked(final MediaFile[] files, final MediaSource source) {
                if (files.length > 0) {
                    handlePickedFile(files[0].getFile());
                }
            }
        });
    }

    private boolean validateUrl() {
        String url = urlEditText.getText().toString();
        if (TextUtils.isEmpty(url)) {
            urlWrapper.setErrorEnabled(true);
            showInputError(urlWrapper, R.string.submit_error_set_link);
            return false;
        }

        try {
            new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            urlWrapper.setErrorEnabled(true);
            showInputError(urlWrapper, R.string.submit_error_invalid_link);
            return false;
        }
        urlWrapper.setErrorEnabled(false);

        return true;
    }

    /**
     * Checks only that imageUri is set; the problem is shown as a long toast instead of a field
     * error.
     */
    private boolean validateImagePicked() {
        if (imageUri == null) {
            Toast.makeText(getContext(), R.string.submit_pick_an_image, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Text posts accept any body, including an empty one.
     */
    private boolean validateTextPost() {
        return true;
    }

    /**
     * On success the wrapper's error is cleared; on failure the error text is set, the field is
     * focused and a toast is shown.
     */
    private boolean validateSubreddit() {
        // Check that a subreddit has been chosen
        String subreddit = subredditEditText.getText().toString();
        if (TextUtils.isEmpty(subreddit)) {
            showInputError(subredditWrapper, R.string.submit_error_set_subreddit);
            return false;
        }
        subredditWrapper.setErrorEnabled(false);

        return true;
    }

    /**
     * Same pattern as validateSubreddit, applied to the title field.
     */
    private boolean validateTitle() {
        // Check that the title isn't empty
        String title = titleEditText.getText().toString();
        if (TextUtils.isEmpty(title)) {
            showInputError(titleWrapper, R.string.submit_error_set_title);
            return false;
        }
        titleWrapper.setErrorEnabled(false);

        return true;
    }

    /**
     * Reuses the model stored under fragmentId by onSaveInstanceState, or creates a fresh one.
     * Each call attaches this fragment as the view.
     */
    public SubmitViewModel getPresenter() {
        SubmitViewModel presenter = (SubmitViewModel) ComponentRegistry.getInstance().get(fragmentId);
        if (presenter == null) {
            presenter = new SubmitViewModel();
        }
        presenter.attach(this);
        return presenter;
    }

    /**
     * The host activity must implement Callbacks; a failed cast is thrown again with a message
     * naming the activity.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            callbacks = (Callbacks) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity() + " must implement Callbacks");
        }
    }

    /**
     * When the arguments hold no type, submitType keeps its default 0, the text form.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey(EXTRA_SUBMIT_TYPE)) {
                submitType = getArguments().getInt(EXTRA_SUBMIT_TYPE);
            }
        }

        setHasOptionsMenu(true);
    }

    /**
     * Views are bound first because everything after uses them, and the presenter is set before
     * any input can submit. handler and photoPicker are created last, so camera, gallery and link
     * submission need onCreateView to have finished.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_submit, container, false);
        unbinder = ButterKnife.bind(this, v);

        formattingBar.setEditText(textEditText);
        formattingBar.setImageAttachListener(new FormattingBar.ImageAttachListener() {
            @Override
            public void onCameraClick() {
                onTakePhotoClicked();
            }

            @Override
            public void onGalleryClick() {
                onPickFromGaleryClicked();
            }
        });

        this.presenter = getPresenter();

        // The saved type overrides the argument. It is restored before the image because setImage
        // only accepts a URI when submitType is 1.
        if (savedInstanceState != null) {
            submitType = savedInstanceState.getInt("type");
            String imageUriString = savedInstanceState.getString("image");
            if (!TextUtils.isEmpty(imageUriString)) {
                Uri imageUri = Uri.parse(imageUriString);
                setImage(imageUri);
            }
        }

        // Adjust visibility
        updateVisibility(submitType);

        waitDialog = createWaitDialog(R.string.dialog_please_wait, false);
        subredditEditText.setAdapter(BaseActivity2.getAutocompleteTextViewSubredditsAdapter(getContext()));

        titleWrapper.setCounterEnabled(true);

        // Every change to the subreddit text is forwarded to the host as it happens.
        subredditEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (callbacks != null) {
                    callbacks.onSubredditChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Every change to the title is forwarded to the host in the same way.
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (callbacks != null) {
                    callbacks.onTitleChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        suggestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchTitleFromUrl();
            }
        });

        // Apply Markdown formatting on a selection
        setupFormattingActionMode();

        setupFlairViews();

        // Clearing imageUri makes validateImagePicked fail until a new image is picked; the pick
        // buttons fade back in.
        clearImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageUri = null;
                imageView.setImageDrawable(null);
                imageContainer.setVisibility(View.GONE);
                RedditUtils.fadeIn(imageButtonsWrapper);
            }
        });

        // Posted runnables run on the thread that created this Handler, which is the thread
        // running onCreateView.
        handler = new Handler();

        photoPicker = new EasyImage.Builder(getContext()).build();

        return v;
    }

    /**
     * Detaches the model and clears the queued 10-second cancel, so it cannot run after the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            Logger.log("Destroy, detach view");
            presenter.detachView(true);
        }

        cancelDelayedCheck();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife nulls the bound fields here, which is why several setters and callbacks
        // check the views for null.
        unbinder.unbind();
    }

    @OnClick(R.id.submit_image_gallery)
    protected void onPickFromGaleryClicked() {
        pickFromGallery();
    }

    @OnClick(R.id.submit_image_camera)
    protected void onTakePhotoClicked() {
        takePhoto();
    }

    /**
     * Reattaches the view that onSaveInstanceState detached.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.attach(this);
        }
    }

    /**
     * The rules dialog opens only when a subreddit is entered.
     */
    @OnClick(R.id.submit_rules_button)
    public void onRulesClick() {
        String sr = subredditEditText.getText().toString();
        boolean validSubreddit = validateSubreddit();
        if (!validSubreddit) {
            return;
        }
        new RuleListDialog(getContext(), sr).show();
    }

    /**
     * The detached model is stored under fragmentId so getPresenter can pick it up after
     * recreation; the type and image URI go into the Bundle, and onCreateView reads them back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (presenter != null) {
            presenter.detachView(true);
            ComponentRegistry.getInstance().put(fragmentId, presenter);
        }

        outState.putInt("type", submitType);

        if (imageUri != null) {
            outState.putString("image", imageUri.toString());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Unlike setTitle, this does not check for an unbound view, so it needs onCreateView to have
     * run.
     */
    public void setBody(String body) {
        textEditText.setText(body);
    }

    public void setUrl(String url) {
        urlEditText.setText(url);
    }

    public void setTitle(String title) {
        if (titleEditText != null) {
            titleEditText.setText(title);
        }
    }

    /**
     * Stored only; setUserVisibleHint applies it later.
     */
    public void setSavedTitle(String title) {
        this.savedTitle = title;
    }

    public void setSubreddit(String subreddit) {
        if (subredditEditText != null) {
            subredditEditText.setText(subreddit);
        }
    }

    public void setSavedSubreddit(String subreddit) {
        this.savedSubreddit = subreddit;
    }

    /**
     * For example, currentPage 2 shows the URL field, its line and the suggest button, and hides
     * the formatting bar, the body and the image area. Any value other than 0, 1 or 2 hides every
     * type-specific view.
     */
    public void updateVisibility(int currentPage) {

        // text post
        formattingBar.setVisibility(currentPage == 0 ? View.VISIBLE : View.GONE);
        textEditText.setVisibility(currentPage == 0 ? View.VISIBLE : View.GONE);

        // link post
        urlWrapper.setVisibility(currentPage == 2 ? View.VISIBLE : View.GONE);
        urlLine.setVisibility(currentPage == 2 ? View.VISIBLE : View.GONE);

        // image post
        imageUploadWrapper.setVisibility(currentPage == 1 ? View.VISIBLE : View.GONE);

        suggestButton.setVisibility(currentPage == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Whenever the hint turns true, non-empty saved values overwrite whatever the title and
     * subreddit fields hold; empty saved values are skipped.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            if (!TextUtils.isEmpty(savedTitle)) {
                if (titleEditText != null) {
                    titleEditText.setText(savedTitle);
                }
            }
            if (!TextUtils.isEmpty(savedSubreddit)) {
                if (subredditEditText != null) {
                    subredditEditText.setText(savedSubreddit);
                }
            }
        }
    }

    /**
     * Adds menu_format to the text-selection action mode of the body field; nothing is set up if
     * either view is unbound.
     */
    protected void setupFormattingActionMode() {
        if (textEditText != null && formattingBar != null) {
            textEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Returning false tells the system the menu was not changed here.
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // If inflation fails, it is logged and the action mode still starts.
                    try {
                        mode.getMenuInflater().inflate(R.menu.menu_format, menu);
                    } catch (Exception e) {
                        Logger.log("Failed to inflate custom formatting options");
                    }
                    return true;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    // Each known id maps to one FormattingBar call with a null argument; any other
                    // id returns false so the system handles it.
                    int id = item.getItemId();
                    if (formattingBar == null) {
                        return false;
                    }

                    if (id == R.id.action_bold) {
                        formattingBar.formatBold(null);
                        return true;
                    } else if (id == R.id.action_italic) {
                        formattingBar.formatItalic(null);
                        return true;
                    } else if (id == R.id.action_spoiler) {
                        formattingBar.formatSpoiler(null);
                        return true;
                    } else if (id == R.id.action_link) {
                        formattingBar.formatLink(null);
                        return true;
                    } else if (id == R.id.action_strikethrough) {
                        formattingBar.formatStrikethrough(null);
                        return true;
                    } else if (id == R.id.action_quote) {
                        formattingBar.formatSpeech(null);
                        return true;
                    } else if (id == R.id.action_code) {
                        formattingBar.formatCode(null);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    public void showToast(String errorMessage) {
        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * With no captcha, the post is submitted directly. Otherwise the captcha image loads into a
     * dialog, and OK submits with the typed answer; Cancel submits nothing.
     */
    @Override
    public void showCaptchaDialog(final Captcha captcha) {
        Logger.log("Show captcha");

        if (captcha == null) {
            // If we don't have a captcha, just submit.
            Logger.log("Captcha is null");
            submitPost(null, null, false);
            return;
        }

        captchaView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.fragment_captcha, null);
        captchaEditText = captchaView.findViewById(R.id.captcha_attempt);
        captchaImageView = captchaView.findViewById(R.id.captcha_imageview);

        GlideUtils.getRequestManagerForFragment(this)
                .load(captcha.getImageUrl().toString())
                .into(captchaImageView);

        new MaterialDialog.Builder(getContext())
                .title(R.string.captcha_title)
                .customView(captchaView, false)
                .positiveText(R.string.ok)
                .negativeText(getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        submitPost(captcha, captchaEditText.getText().toString(), false);
                    }
                })
                .show();
    }

    /**
     * Runs a SubmitTask on the returned URL to wait for the post's redirect. Each outcome closes
     * the wait state, and a finish or cancel with no redirect found sends an empty redirect to the
     * host.
     */
    @Override
    public void showSubmittedLink(String url) {
        redirectFound = false;

        webSocket = new SubmitTask(url, new SubmitTask.Callback() {
            @Override
            public void onFinished() {
                hideWaitingState();
                if (!redirectFound) {
                    notifyRedirectCleared();
                }
            }

            @Override
            public void onFailed() {
                hideWaitingState();
            }

            @Override
            public void onCancelled() {
                hideWaitingState();
                if (!redirectFound) {
                    notifyRedirectCleared();
                }
            }

            @Override
            public void onSuccess(String message) {
                hideWaitingState();
                // The JSON message's redirect is parsed for a post id. A non-empty id sets
                // redirectFound, and the id, even when empty, goes to the host.
                WebSocketResponse response = new Gson().fromJson(message, WebSocketResponse.class);
                String payload = response.getWebSocketPayload().getRedirect();
                CommentLinkParser parser = new CommentLinkParser(payload);
                String id = parser.getId();
                redirectFound = !TextUtils.isEmpty(id);

                if (callbacks != null) {
                    callbacks.onRedirectUrl(id);
                }
            }
        });

        if (handler != null) {
            // After 10000 ms the task is cancelled unless hideWaitingState has already removed
            // this runnable.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (webSocket != null) {
                        webSocket.cancel();
                    }
                }
            }, 10000);
        }

        // The task starts only after the timeout is queued.
        webSocket.execute();
    }

    /**
     * Offers three choices: Cancel does nothing, Submit resends the same form with resubmit true,
     * and the neutral button opens a search for existing posts of this link in the entered
     * subreddit.
     */
    @Override
    public void showAlreadySubmitted(String url) {
        new MaterialDialog.Builder(getContext())
                .title(StringUtils.capitalizeFirst(url))
                .content(R.string.submit_resubmit)
                .negativeText(R.string.cancel)
                .positiveText(R.string.submit)
                .neutralText(R.string.view_duplicates)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        // Submit again with resubmit = true
                        submitPost(null, null, true);
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        // View duplicates
                        openInBrowser();
                    }
                })
                .show()
        ;
    }

    /**
     * Uses the current URL and subreddit text, not the values that were submitted.
     */
    private void openInBrowser() {
        String link = urlEditText.getText().toString();
        String subreddit = subredditEditText.getText().toString();

        ActivityNavigator.openNewSubmissionSearch(getContext(), link, subreddit);
    }

    public void takePhoto() {
        launchCamera();
    }

    public void pickFromGallery() {
        launchGallery();
    }

    /**
     * Shows a modal, non-cancelable progress from 0 to 100, where any progress of 99 or more shows
     * as 100 (for example, 42 shows 42 and 99 shows 100). The text form uses the primary uploader,
     * and the other forms use the secondary one. Errors and successes that arrive after the
     * fragment is detached are dropped. A success stores uploadedUrl before calling
     * resultCallback.
     */
    void uploadPendingImage(Upload upload, final UploadResultCallback resultCallback) {
        MaterialDialog d = new MaterialDialog.Builder(getContext())
                .content(R.string.submit_uploading_image)
                .progress(false, 100, false)
                .cancelable(false)
                .show();

        final MaterialDialog progressDialog = d;

        ProgressRequestBody.ProgressListener progressListener = new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                if (progressDialog != null) {
                    progressDialog.setProgress(progress >= 99 ? 100 : progress);
                }
            }
        };

        UploadListener secondaryUploader = UploadFactory.getSecondaryUploader();
        UploadListener uploadListener = submitType == 0 ? UploadFactory.getUploader() : secondaryUploader;

        uploadListener.uploadImage(upload, progressListener, new UploadCallback() {
            @Override
            public void onGalleryItems(List urlList) {
                UploadUtils.notifyNoGalleryItems(this, urlList);
            }

            @Override
            public void onImageUploaded(ImageResponse.UploadedImage image) {
                // Each uploaded image is recorded with ManageUploadsActivity.saveUpload.
                ManageUploadsActivity.saveUpload(getContext(), image);
            }

            @Override
            public void onError(Exception e, String errorMessage) {
                if (!isAdded()) {
                    return;
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (e != null) {
                    RedditUtils.errorMessage(e);
                }
                // An empty message from the uploader falls back to the generic upload-failed text.
                String displayMessage = TextUtils.isEmpty(errorMessage) ? getString(R.string.submit_error_upload_failed) : errorMessage;
                showToast(displayMessage);
            }

            @Override
            public void onSuccess(String url) {
                if (!isAdded()) {
                    return;
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                uploadedUrl = url;

                if (resultCallback != null) {
                    resultCallback.onSuccess(uploadedUrl);
                }
            }
        });
    }

    /**
     * Reads the MediaStore DATA column for the URI. It returns null when there is no cursor or no
     * row, and the cursor is closed in every case by the finally block.
     */
    public String getRealPathFromUri(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null) {
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (!cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public interface UploadResultCallback {
        void onSuccess(String url);
    }

    /**
     * Set only by a successful upload; for image posts submitPost sends it as the post URL.
     */
    private String uploadedUrl;
    private Upload pendingUpload;

    /**
     * Needs imageUri to be set. The file path is the MediaStore path when that lookup gives a
     * non-empty result, and the URI's own path otherwise, which covers file URIs from
     * handlePickedFile.
     */
    public void uploadPickedImage(UploadResultCallback uploadResultCallback) {
        Logger.log(imageUri.getPath());
        Logger.log("getpath " + imageUri.getPath());
        final String realPath;
        String path = getRealPathFromUri(getContext(), imageUri);
        Logger.log("realpath " + path);
        if (!TextUtils.isEmpty(path)) {
            realPath = path;
        } else {
            realPath = imageUri.getPath();
        }

        Logger.log("realpath " + realPath);
        setUploadImage(new File(realPath));
        uploadPendingImage(pendingUpload, uploadResultCallback);
    }

    /**
     * Validation runs before any upload starts, and again through submitIfValid once the upload
     * succeeds. A failed upload submits nothing.
     */
    public void uploadImageAndSubmit() {
        if (!validateAll()) {
            Logger.log("Fields valid");
            return;
        }

        // Upload the picked image first, then submit
        uploadPickedImage(new UploadResultCallback() {
            @Override
            public void onSuccess(String url) {
                submitIfValid();
            }
        });
    }

    public void submitIfValid() {
        if (validateAll()) {
            Logger.log("Fields valid");
            submitPost(null, null, false);
        }
    }

    /**
     * Checks stop at the first failure, so one error shows at a time; for example, an empty
     * subreddit and an empty title report only the subreddit.
     */
    public boolean validateAll() {
        if (!validateSubreddit()) {
            return false;
        }

        if (!validateTitle()) {
            return false;
        }

        if (submitType == 2) {
            // Make sure URL is valid
            if (!validateUrl()) {
                return false;
            }
        } else if (submitType == 0) {
            if (!validateTextPost()) {
                return false;
            }
        } else if (submitType == 1) {
            if (!validateImagePicked()) {
                return false;
            }
        }

        return true;
    }

    /**
     * The dialog is only built here; showProgress opens it.
     */
    public MaterialDialog createWaitDialog(int message, boolean indeterminate) {
        return new MaterialDialog.Builder(getContext())
                .content(message)
                .progress(true, 0)
                .progressIndeterminateStyle(indeterminate)
                .build();
    }

    @Override
    public void showProgress() {
        if (waitDialog != null) {
            waitDialog.show();
        }
    }

    /**
     * The null token removes every queued runnable and message on handler, including the 10-second
     * submit timeout.
     */
    private void cancelDelayedCheck() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void showError(String error) {
        showToast(error);
    }

    /**
     * Reads all fields at call time. Text forms are sent as SELF, and every other form as LINK;
     * image forms send uploadedUrl instead of the URL field.
     */
    public void submitPost(Captcha captcha, String response, boolean resubmit) {
        Logger.log("Submit");
        String title = titleEditText.getText().toString();
        String subreddit = subredditEditText.getText().toString();
        boolean sendReplies = notifyCheckBox.isChecked();
        boolean nsfw = nsfwCheckBox.isChecked();
        boolean spoiler = spoilerCheckBox.isChecked();
        String content = textEditText.getText().toString();

        String url = urlEditText.getText().toString();
        String flair = textEditText.getText().toString();

        SubmissionKind submissionKind = SubmissionKind.LINK;
        if (submitType == 0) {
            submissionKind = SubmissionKind.SELF;
        } else if (submitType == 1) {
            url = uploadedUrl;
        }

        // Check that the flair is still valid
        if (selectedFlair != null && !subreddit.equalsIgnoreCase(flairSubreddit)) {
            selectedFlair = null;
            flairText = null;
        }

        // For image posts with a secondary uploader configured this way, submitLinkPost is used
        // with no body; every other case goes through submitPost with the body.
        if (submitType == 1 && UploadFactory.isRedditSecondary()) {
            // Special upload
            presenter.submitLinkPost(url, null, subreddit, title, flair, submissionKind, sendReplies, nsfw, spoiler,
                    resubmit, selectedFlair, flairText, submission, captcha, response);
        } else {
            presenter.submitPost(content, url, subreddit, title, flair, submissionKind, sendReplies, nsfw, spoiler,
                    resubmit, selectedFlair, flairText, submission, null, captcha, response);
        }

    }

    public String getBodyText() {
        return textEditText.getText() != null ? textEditText.getText().toString() : null;
    }

    /**
     * Runs only with a valid URL, and cancels any earlier title fetch so only the latest result
     * fills the title.
     */
    private void fetchTitleFromUrl() {
        if (!validateUrl()) {
            return;
        }

        String url = urlEditText.getText().toString();
        if (titleFetchTask != null) {
            titleFetchTask.cancel(true);
        }

        titleFetchTask = new TitleFetchTask();
        titleFetchTask.execute(url);
    }

    /**
     * While a title fetch runs, the suggest button is disabled and the progress wheel is shown;
     * the null checks allow calls after the views are unbound.
     */
    private void setSubmitting(boolean submitting) {
        if (suggestButton != null) {
            suggestButton.setEnabled(!submitting);
        }
        if (progressWheel != null) {
            progressWheel.setVisibility(submitting ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the error on the layout, focuses it and also shows the same text as a toast through
     * showError.
     */
    private void showInputError(TextInputLayout textInputLayout, int error) {
        String errorMessage = getString(error);
        textInputLayout.setError(errorMessage);
        textInputLayout.requestFocus();
        showError(errorMessage);
    }

    /**
     * Blocking network call, so it must run off the main thread, as TitleFetchTask does.
     * Exceptions reach the caller, and a null document gives a null title.
     */
    public static String fetchPageTitle(String url) throws Exception {
        org.jsoup.nodes.Document doc = ConnectionFactory.connect(url).get();
        String title = null;
        if (doc != null) {
            title = doc.title();
        }
        return title;
    }

    /**
     * Disables the suggest button before starting, fetches the page title in the background, and
     * turns any exception into a null result. The title is set only when it is non-empty and the
     * field is still bound; finishing or cancelling re-enables the button.
     */
    private class TitleFetchTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            String title = null;

            String url = params[0];

            try {
                title = fetchPageTitle(url);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return title;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            setSubmitting(false);
            if (!TextUtils.isEmpty((s)) && titleEditText != null) {
                titleEditText.setText(s);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            setSubmitting(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setSubmitting(true);
        }
    }

    /**
     * A non-empty cssClass replaces the flair's text, and a text that is still empty becomes a
     * single space so the rich view gets non-empty text. For example, cssClass "" with empty text
     * gives " ".
     */
    private void applyFlair(FlairModel flairModel, String cssClass, String subreddit) {
        selectedFlair = flairModel;
        flairText = cssClass;
        flairSubreddit = subreddit;
        setFlairLabel.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(cssClass)) {
            flairModel.setText(cssClass);
        }
        if (TextUtils.isEmpty(flairModel.getText())) {
            flairModel.setText(" ");
        }
        richFlairView.setRichFlair(flairModel);
    }

    /**
     * Both the "set flair" label and the rich flair view open the picker. Checkbox labels turn
     * white when checked and use the secondary text color otherwise. The notify box starts
     * checked, and flair starts cleared.
     */
    private void setupFlairViews() {
        setFlairLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFlairPicker();
            }
        });

        richFlairView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFlairPicker();
            }
        });

        // Color checkboxes

        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_checked}
        };
        int[] colors = new int[]{
                Color.WHITE,
                ThemeUtils.resolveColorAttr(R.attr.SecondaryTextColor, notifyCheckBox.getContext())
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);

        notifyCheckBox.setTextColor(colorStateList);
        spoilerCheckBox.setTextColor(colorStateList);
        nsfwCheckBox.setTextColor(colorStateList);

        notifyCheckBox.setChecked(true);

        clearFlair();
    }

    /**
     * Host activity contract; onAttach enforces it with a cast, and the fragment reports typing,
     * type changes, redirects and finished posts through it.
     */
    public interface Callbacks {
        void onSubmitTypeChanged(int type);

        void onSubredditChanged(String subreddit);

        void onTitleChanged(String title);

        void onRedirectUrl(String url);

        void onSubmissionSelected(SubmissionModel submissionSelected);
    }
}
