/*
 * Collects images for a post, lets the user reorder and caption them, uploads them and then
 * submits the result. Images enter from share intents, which are copied from content URIs into
 * temp files in the media cache, from the media picker and from onUploadsReady. Every path writes
 * a list into viewModel's uploads LiveData, whose observer refreshes the horizontal adapter and
 * the image-limit warning. Submitting checks the count and may ask for confirmation when galleries
 * are not allowed. It then uploads behind a progress dialog and calls submitWithGallery or
 * submitDefault, depending on which uploader callback fires. Local image files are deleted when
 * the fragment is destroyed.
 */
package com.melvevo.reddit.ui.submit.v2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.imgur.ImageResponse;
import com.melvevo.reddit.models.imgur.Upload;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.customviews.menu.MenuOption;
import com.melvevo.reddit.ui.customviews.menu.MenuView;
import com.melvevo.reddit.ui.submit.v2.gallery.UploadGalleryAdapter;
import com.melvevo.reddit.ui.submit.v2.gallery.UploadViewHolder;
import com.melvevo.reddit.ui.upload.ManageUploadsActivity;

import app.upload.ProgressRequestBody;
import app.upload.UploadFactory;
import app.config.RemoteConfigManager;
import app.util.MediaFileUtils;
import app.util.RedditUtils;
import app.list.SwipeCallback;
import app.list.UploadListener;
import api.GlideUtils;
import files.CopyFilesListener;
import files.CopyFilesTask;

import touch.ViewHolderHandler;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.afollestad.materialdialogs.MaterialDialog;

import net.zenvora.jraw.managers.AccountManager;
import net.zenvora.jraw.managers.SubmissionKind;

import pl.aprilapps.easyphotopicker.MediaFile;
import com.afollestad.materialdialogs.DialogAction;

public class SubmitGalleryFragment extends SubmitAbsctractFragment implements UploadViewHolder.OnUploadActionListener, ViewHolderHandler, UploadListener {
    @BindView(R.id.submit_gallery_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.image_limit)
    TextView imageLimitView;

    private UploadGalleryAdapter galleryAdapter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Point into the caption dialog most recently built by showCaptionDialog; its save callback
     * reads the edited text from them.
     */
    private TextView titleTextView;
    private TextView urlTextView;

    /**
     * Static, so one value is shared by every instance; it starts at 20 and is replaced with
     * UploadFactory.getUploadLimit() in onViewCreated.
     */
    private static long imageLimit = 20;

    /**
     * Kept so the menu callback can dismiss the dialog, which is built with autoDismiss off.
     */
    private MaterialDialog menuDialog;

    /**
     * Deletes the local file behind each upload in the view model and does nothing when the list
     * is null. Called from onDestroy.
     */
    private void deleteUploadedImages() {
        List<Upload> uploads = viewModel.getUploads().getValue();
        if (uploads != null) {
            for (Upload upload : uploads) {
                MediaFileUtils.deleteFile(upload.image);
            }
        }
    }

    //
    // Upload from Intent
    //

    private void uploadImages(final ArrayList<Uri> uris) {
        // Any failure while opening a URI or creating a temp file abandons the whole batch:
        // nothing is copied, opened streams are closed and created temp files are removed.
        List<InputStream> uploadStreams = new ArrayList<>();
        // The stream and file lists grow together, so when CopyFilesTask copies them, index i of
        // one pairs with index i of the other.
        List<File> uploadFiles = new ArrayList<>();
        try {
            Context context = getContext();
            final File cacheDir = SubmitAbsctractFragment.getMediaCacheDir(context);

            for (Uri uri : uris) {
                final InputStream iStream = context.getContentResolver().openInputStream(uri);
                uploadStreams.add(iStream);
                final String ext = getFileExtension(context, uri);

                // Each copy gets a random UUID name plus the URI's extension, so an extension of
                // jpg gives "<uuid>.jpg" in the cache dir.
                File tempFile = new File(cacheDir, UUID.randomUUID() + "." + ext);
                uploadFiles.add(tempFile);
                tempFile.createNewFile();
            }

            new CopyFilesTask(uploadStreams, uploadFiles, new CopyFilesListener() {
                @Override
                public void onCopyStarted() {

                }

                @Override
                public void onCopyCompleted(List<File> uploadFiles) {
                    // The callback may run after the fragment has been detached; the copied files
                    // are not added to the view model then.
                    if (!isAdded()) return;
                    if (uploadFiles != null) {
                        List<Upload> uploads = new ArrayList<>();
                        for (File file : uploadFiles) {
                            Upload upload = new Upload();
                            upload.image = file;
                            uploads.add(upload);
                        }
                        // Replaces the current uploads with the copied files rather than appending
                        // to them, unlike handleMediaFiles.
                        viewModel.getUploads().setValue(uploads);
                    }
                }
            }).execute();
        } catch (Exception ex) {
            // Cleanup covers whatever was added before the failure. A file appended just before
            // createNewFile threw is deleted too, which does no harm if it was never created.
            ex.printStackTrace();
            for (InputStream stream : uploadStreams) {
                RedditUtils.closeQuietly(stream);
            }
            for (File file : uploadFiles) {
                file.delete();
            }
        }
    }

    //
    // Menu
    //

    private List<MenuOption> buildMenuOptions() {
        List<MenuOption> menuOptions = new ArrayList<>();

        // 104: pick from gallery, 105: take a picture
        menuOptions.add(new MenuOption().setType(104).setTitleRes(R.string.image_attach_gallery).setIconRes(R.drawable.ic_photo_outline_24dp));
        menuOptions.add(new MenuOption().setType(105).setTitleRes(R.string.image_attach_camera).setIconRes(R.drawable.ic_photo_camera_outline_24));

        return menuOptions;
    }

    /**
     * Type 104 goes through requestStoragePermission, which in this class opens the gallery
     * picker; type 105 calls onPickMediaRequested; other types are ignored.
     */
    private void onMenuOptionSelected(MenuOption option) {
        switch (option.getType()) {
            case 105: {
                onPickMediaRequested();
                break;
            }
            case 104: {
                requestStoragePermission();
                break;
            }
        }
    }

    /**
     * True only for two or more uploads; with one or zero, the single-image paths apply.
     */
    private boolean hasMultipleUploads() {
        return viewModel.getUploadCount() > 1;
    }

    /**
     * Opens a caption editor prefilled from the upload. Saving writes the title and URL straight
     * into that Upload object, without touching the LiveData list.
     */
    private void showCaptionDialog(final Upload item) {
        MaterialDialog dialog = new MaterialDialog.Builder(requireContext())
            .title(R.string.submit_gallery_caption)
            .customView(R.layout.dialog_caption, true)
            .positiveText(R.string.button_save)
            .negativeText(R.string.cancel)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    String title = titleTextView.getText().toString();
                    // Titles are capped at 180 characters, so a 200-character entry keeps only its
                    // first 180.
                    if (title.length() > 180) {
                        title = title.substring(0, 180);
                    }

                    String url = urlTextView.getText().toString();

                    item.title = title;
                    item.url = url;
                }
            })
            .build();

        // Looked up after build() so the fields refer to this dialog's views before they are
        // prefilled and shown.
        titleTextView = (TextView) dialog.getCustomView().findViewById(R.id.dialog_link_text);
        urlTextView = (TextView) dialog.getCustomView().findViewById(R.id.dialog_link_link);

        titleTextView.setText(item.title);
        urlTextView.setText(item.url);

        dialog.show();
    }

    private void showMenu(List<MenuOption> options) {
        MenuView menuView = new MenuView(getContext());
        menuView.setCallback(new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption option) {
                onMenuOptionSelected(option);

                if (menuDialog != null) {
                    menuDialog.dismiss();
                }
            }
        });

        menuView.setMenuOptions(options);

        // With autoDismiss off, the dialog does not close on its own; the callback above dismisses
        // it once an option is chosen.
        menuDialog = new MaterialDialog.Builder(requireContext())
            .customView(menuView, false)
            .autoDismiss(false)
            .show();
    }

    //
    // General
    //

    private boolean validateImageCount() {
        // Zero uploads and more than imageLimit uploads both fail and show the reason in
        // imageLimitView. With a limit of 20, 21 uploads fail, while 20 pass and hide the warning.
        int uploadCount = viewModel.getUploadCount();
        if (uploadCount == 0) {
            showErrorRes(R.string.submit_pick_an_image);
            imageLimitView.setText(R.string.submit_pick_an_image);
            imageLimitView.setVisibility(View.VISIBLE);
            return false;
        }

        if (uploadCount > imageLimit) {
            String error = getString(R.string.submit_image_limit, imageLimit);
            showToast(error);
            imageLimitView.setText(error);
            imageLimitView.setVisibility(View.VISIBLE);
            return false;
        }

        imageLimitView.setVisibility(View.GONE);

        return true;
    }

    @Override
    protected void submitWithoutCaptcha() {
        final List<Upload> uploads = viewModel.getUploads().getValue();

        // A null or empty list submits nothing.
        if (uploads != null && !uploads.isEmpty()) {
            // Several images with the Reddit uploader active need confirmation when viewModel
            // reports galleries as not allowed; continuing uploads the same list anyway.
            if (uploads.size() > 1 && UploadFactory.isRedditUploadActive() && !viewModel.isGalleryAllowed()) {
                new MaterialDialog.Builder(requireContext())
                    .title(R.string.gallery_not_allowed)
                    .content(R.string.gallery_not_allowed_explanation)
                    .positiveText(R.string.button_continue)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            startUpload(uploads);
                        }
                    })
                    .show();
            } else {
                startUpload(uploads);
            }
        }
    }

    @Override
    protected boolean isRichTextEnabled() {
        return true;
    }

    // A single image uploaded with the secondary uploader is submitted as a self post
    @Override
    public boolean isSelfPost() {
        return UploadFactory.isRedditSecondary() && viewModel.getUploadCount() == 1;
    }

    @Override
    public boolean isContentValid() {
        return validateImageCount();
    }

    @Override
    public SubmissionModel getSubmissionModel() {
        return null;
    }

    /**
     * Chooses the post type from the upload count and the uploader. Three uploads with the Reddit
     * uploader active give GALLERY, and three with another uploader give LINK. A single upload
     * gives IMAGE only when isRedditSecondary() and isSubmitRedditAsImageKind() both hold;
     * otherwise it gives LINK.
     */
    @Override
    public SubmissionKind getSubmissionKind() {
        if (hasMultipleUploads()) {
            if (UploadFactory.isRedditUploadActive()) {
                return SubmissionKind.GALLERY;
            } else {
                return SubmissionKind.LINK;
            }
        } else {
            if (UploadFactory.isRedditSecondary() && RemoteConfigManager.isSubmitRedditAsImageKind()) {
                return SubmissionKind.IMAGE;
            } else {
                return SubmissionKind.LINK;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_submit_gallery;
    }

    @Override
    protected app.upload.UploadListener getUploader() {
        // Used by uploadWithCallback only when exactly one image is uploaded; several images go to
        // the current uploader instead.
        return UploadFactory.getSecondaryUploader();
    }

    @Override
    public String getLinkUrl() {
        return "";
    }

    @Override
    public String getPostLabel() {
        // Filled in by the uploader's onSuccess in uploadWithCallback; it holds no upload result
        // before then.
        return uploadedUrl;
    }

    /**
     * The shared image is kept in imageUri and then sent as a one-element list through the same
     * copy path as a multi-image share.
     */
    void handleSingleImageIntent(Intent intent) {
        imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri == null) {
            return;
        }

        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(imageUri);

        uploadImages(uris);
    }

    @Override
    void restoreFromIntent(Intent intent) {
        super.restoreFromIntent(intent);

        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSingleImageIntent(intent);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleMultipleImageIntent(intent);
            }
        }
    }

    void handleMultipleImageIntent(Intent intent) {
        ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (uris == null) {
            return;
        }

        uploadImages(uris);
    }

    //
    // Asociated with attaching pictures
    //

    @Override
    public void handleViewHolder(RecyclerView.ViewHolder holder) {
        // Called by the adapter's view holders to begin a drag, so itemTouchHelper must already
        // have been created in onViewCreated.
        itemTouchHelper.startDrag(holder);
    }

    @Override
    public void onUploadCleared(Upload upload) {
        // The local file is deleted before the upload is removed from the view model's list.
        MediaFileUtils.deleteFile(upload.image);
        viewModel.removeUpload(upload);
    }

    // When user has selected images with mediapicker, add them to the current uploads
    @Override
    protected void handleMediaFiles(List<MediaFile> mediaFiles) {
        List<Upload> uploads = new ArrayList<>();

        // Use current uploads to add new ones
        if (viewModel.getUploads().getValue() != null) {
            // A new list is built from the existing uploads followed by the picked files, instead
            // of mutating the current list; two existing plus three picked gives five.
            uploads.addAll(viewModel.getUploads().getValue());
        }

        // Parse new files
        for (MediaFile mediaFile : mediaFiles) {
            File file = mediaFile.getFile();

            Upload upload = new Upload();
            upload.image = file;
            uploads.add(upload);
        }

        viewModel.getUploads().setValue(uploads);
    }

    @Override
    protected void onMediaReady(File file) {
        // Nothing
    }

    void startUpload(List<Upload> uploads) {
        // Both completion callbacks lead to submission with false: a multi-image result arrives as
        // gallery items, and a single-URL result goes through submitDefault.
        uploadWithCallback(uploads, new UploadCallback() {
            @Override
            public void onGalleryItems(List<AccountManager.GalleryItem> items) {
                // Upload finished with galleryItems. Submit
                submitWithGallery(items, false);
            }

            @Override
            public void onSuccess(String url) {
                // Upload finished with url. Submit
                submitDefault(false);
            }
        });
    }

    @Override
    public void onUploadsReady(List<Upload> uploads) {
        // Replaces the list wholesale; the observer in onViewCreated then refreshes the adapter
        // and the limit warning.
        viewModel.getUploads().setValue(uploads);
    }

    void uploadWithCallback(List<Upload> uploads, final UploadCallback callback) {
        // The dialog cannot be cancelled, so it stays until onGalleryItems, onError or onSuccess
        // dismisses it. It shows progress on a 0 to 100 scale.
        final MaterialDialog progressDialog = new MaterialDialog.Builder(requireContext())
            .content(R.string.submit_uploading_image)
            .progress(false, 100, false)
            .cancelable(false)
            .show();

        app.upload.UploadListener uploader;
        // Exactly one upload goes to getUploader(), the secondary uploader; any other count goes
        // to the current uploader.
        if (uploads.size() == 1) {
            uploader = getUploader();
        } else {
            uploader = UploadFactory.getCurrentUploader();
        }

        ProgressRequestBody.ProgressListener progressListener = new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(int percentage) {
                if (progressDialog != null) {
                    // Progress of 99 or more is shown as 100, so 57 stays 57 while 99 becomes 100.
                    int value = percentage >= 99 ? 100 : percentage;
                    progressDialog.setProgress(value);
                }
            }
        };

        uploader.uploadAll(getTitleText(), uploads, progressListener, new app.upload.UploadCallback() {
            @Override
            public void onGalleryItems(List<AccountManager.GalleryItem> galleryItems) {
                // Callbacks can arrive after the fragment is detached; returning early then skips
                // the follow-up submission.
                if (!isAdded()) {
                    return;
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (callback != null) {
                    callback.onGalleryItems(galleryItems);
                }
            }

            @Override
            public void onImageUploaded(ImageResponse.UploadedImage uploadedImage) {
                // Each uploaded image is recorded through ManageUploadsActivity.saveUpload as it
                // finishes, separately from the final success or gallery callback.
                ManageUploadsActivity.saveUpload(getContext(), uploadedImage);
            }

            @Override
            public void onError(Exception exception, String message) {
                if (!isAdded()) {
                    return;
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (exception != null) {
                    RedditUtils.errorMessage(exception);
                }

                // An empty or null message falls back to the generic upload-failed string.
                String baseErrorMessage = TextUtils.isEmpty(message) ? getString(R.string.submit_error_upload_failed) : message;

                showToast(baseErrorMessage);
            }

            @Override
            public void onSuccess(final String imageUrl) {
                if (!isAdded()) {
                    return;
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Stored before the callback runs, so getPostLabel returns this URL during the
                // submission that follows.
                uploadedUrl = imageUrl;
                if (callback != null) {
                    callback.onSuccess(imageUrl);
                }
            }
        });
    }

    @Override
    protected void requestStoragePermission() {
        // Opens the gallery picker directly; picked files come back through handleMediaFiles.
        mediaPicker.openGallery(this);
    }

    //
    // Upload adapter click handling
    //

    @Override
    public void onUploadClicked(final Upload upload) {
        // Captions are offered only in the case that makes getSubmissionKind return GALLERY:
        // several uploads with the Reddit uploader active.
        if (hasMultipleUploads() && UploadFactory.isRedditUploadActive()) {
            showCaptionDialog(upload);
        }
    }

    @Override
    public void onAddClicked() {
        List<MenuOption> menuOptions = buildMenuOptions();
        showMenu(menuOptions);
    }

    //
    // Lifecycle
    //

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and removes the local copies of every image still in the
        // uploads list.
        deleteUploadedImages();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Upload limit
        imageLimit = UploadFactory.getUploadLimit();

        // Recyclerview
        galleryAdapter = new UploadGalleryAdapter(this, this, this, GlideUtils.getRequestManagerForFragment(this));

        // Horizontal, non-reversed layout; fixed size tells the RecyclerView that item changes do
        // not alter its own dimensions.
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(galleryAdapter);

        // Touch helper
        final SwipeCallback swipeCallback = new SwipeCallback(galleryAdapter, true, false);
        itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Tied to the view lifecycle, so the observer stops with the view. Each change replaces
        // the adapter's data and shows the limit message when the count exceeds imageLimit, as 21
        // does with a limit of 20. A null list leaves the message as it was.
        viewModel.getUploads().observe(getViewLifecycleOwner(), new Observer<List<Upload>>() {
            @Override
            public void onChanged(List<Upload> uploads) {
                galleryAdapter.setUploads(uploads);

                if (uploads != null) {
                    if (uploads.size() <= imageLimit) {
                        imageLimitView.setVisibility(View.GONE);
                    } else {
                        String message = getString(R.string.submit_image_limit, imageLimit);
                        imageLimitView.setText(message);
                        imageLimitView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Empty: all view setup for this fragment happens in onViewCreated.
     */
    @Override
    public void setupSubclassViews() {

    }
}
