/*
 * Lets the user pick or share one image, shows it as a thumbnail, and uploads it before submitting
 * the post. Camera and gallery picks end in onMediaReady. A shared image comes in through
 * restoreFromIntent and handleSharedImage, is copied in the background by copyUrisToFiles, and
 * then also ends in onMediaReady. onMediaReady stores imageFile and showImageThumbnail sets
 * imageUri, which isContentValid later checks. submitWithoutCaptcha uploads imageFile before
 * calling submitDefault. resetImageSelection and onDestroy delete the local copy.
 */
package com.melvevo.reddit.ui.submit.v2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;

import app.config.RemoteConfigManager;

import files.CopyFilesListener;
import files.CopyFilesTask;

import api.GlideUtils;

import app.upload.UploadFactory;
import app.upload.UploadListener;

import app.util.MediaFileUtils;
import app.util.RedditUtils;
import app.util.ThemeUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import net.zenvora.jraw.managers.SubmissionKind;

public class SubmitImageFragment extends SubmitAbsctractFragment {

    // region View binding
    @BindView(R.id.submit_image_buttons)
    ViewGroup imageButtonsWrapper;

    @BindView(R.id.submit_image_thumbnail_container)
    ViewGroup imageContainer;

    @BindView(R.id.submit_image_clear)
    View clearImageButton;

    @BindView(R.id.submit_image_thumbnail)
    ImageView imageView;

    @BindView(R.id.camera_button)
    ImageButton cameraButton;

    @BindView(R.id.gallery_button)
    ImageButton galleryButton;
    // endregion

    File imageFile;

    // region Media picker overrides
    @Override
    protected void onMediaReady(File file) {
        // Keeps the file so submitWithoutCaptcha can upload it and deleteImageFile can remove it
        // later. The thumbnail is loaded from the file's own URI.
        imageFile = file;
        showImageThumbnail(Uri.fromFile(file));
    }// endregion

    // region Image handling
    private void confirmClearImage() {
        // The callback passed here runs resetImageSelection. Which dialog action fires it is up to
        // showDiscardDialog.
        showDiscardDialog(getContext(), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {
                resetImageSelection();
            }
        });
    }

    private void deleteImageFile() {
        // Reached from resetImageSelection and onDestroy, so the local copy is removed both when
        // the user clears the image and when the fragment is destroyed. imageFile itself keeps its
        // value.
        MediaFileUtils.deleteFile(imageFile);
    }

    private void tintCircleButton(View button, int color) {
        button.setBackgroundResource(R.drawable.circle_shape);
        // mutate() gives this button its own drawable state, so the stroke and colour set below
        // don't spread to other views that use the same circle_shape resource.
        GradientDrawable drawable = (GradientDrawable) button.getBackground().mutate();
        Resources resources = getResources();
        int strokeSize = resources.getDimensionPixelSize(R.dimen.avatar_border_width);

        // The stroke is a darker shade of the fill colour, with its width taken from the
        // avatar_border_width dimension.
        drawable.setStroke(strokeSize, ThemeUtils.darkenColor(color));
        drawable.setColor(color);
    }

    /**
     * Opens one input stream per URI and creates one empty, uniquely named file per URI in the
     * media cache folder. Both lists go to CopyFilesTask, which copies them in the background and
     * reports the finished files to onCopyCompleted.
     */
    private void copyUrisToFiles(ArrayList<Uri> mSelected) {
        List<InputStream> inputStreams = new ArrayList<>();
        List<File> targetFiles = new ArrayList<>();
        try {
            final Context context = getContext();

            File folder = SubmitAbsctractFragment.getMediaCacheDir(context);
            ContentResolver resolver = context.getContentResolver();

            for (Uri uri : mSelected) {
                // Stream i is paired with target file i. Both lists are therefore appended in the
                // same loop pass, and the order must stay in step.
                InputStream stream = resolver.openInputStream(uri);
                inputStreams.add(stream);
                String extension = SubmitAbsctractFragment.getFileExtension(context, uri);

                // Create a file with an unique ID
                UUID uuid = UUID.randomUUID();
                // The name is a random UUID plus the source's extension, for example "<uuid>.jpg".
                // Sharing the same image twice therefore gives two separate files instead of one
                // overwriting the other.
                File target = new File(folder, uuid + "." + extension);
                targetFiles.add(target);
                // createNewFile can throw an IOException. That lands in the catch below before any
                // copy has started.
                target.createNewFile();
            }

            // Copy the file contents in the background
            new CopyFilesTask(inputStreams, targetFiles, new CopyFilesListener() {
                @Override
                public void onCopyStarted() {

                }

                @Override
                public void onCopyCompleted(List<File> files) {
                    // If the fragment is no longer attached when the copy finishes, the result is
                    // dropped so no view is touched.
                    if (!isAdded()) return;

                    if (files != null && !files.isEmpty()) {
                        // TODO do something with all the files
                        File file = files.get(0);
                        // Only the first copied file is shown. handleSharedImage always passes a
                        // single URI, so that is the only file.
                        onMediaReady(file);
                    }
                }
            }).execute();

        } catch (Exception e) {
            // On any failure before the task starts, every stream opened so far is closed and
            // every created file is deleted. The copy task is never run in that case.
            e.printStackTrace();
            for (InputStream opened : inputStreams) {
                RedditUtils.closeQuietly(opened);
            }
            for (File file : targetFiles) {
                file.delete();
            }
        }
    }

    private void showImageThumbnail(Uri uri) {
        // This is where imageUri gets set, and hasImageSelected checks it. An image therefore
        // counts as selected only once a thumbnail has been requested.
        imageUri = uri;

        GlideUtils.getRequestManagerForFragment(this)
                .load(imageUri)
                .centerCrop()
                .into(imageView);

        // Swaps the pick buttons for the thumbnail container. resetImageSelection reverses this
        // swap.
        imageButtonsWrapper.setVisibility(View.GONE);
        imageContainer.setVisibility(View.VISIBLE);
    }

    private void resetImageSelection() {
        // Clearing these makes isContentValid fail and getPostLabel return null until a new image
        // is picked.
        imageUri = null;
        uploadedUrl = null;
        bodyText = null;

        deleteImageFile();

        imageView.setImageDrawable(null);
        imageContainer.setVisibility(View.GONE);
        RedditUtils.fadeIn(imageButtonsWrapper);
    }

    private boolean hasImageSelected() {
        // With no image picked, the user gets a toast and submission is blocked through
        // isContentValid.
        if (imageUri == null) {
            Toast.makeText(getContext(), R.string.submit_pick_an_image, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
    // endregion

    @Override
    public boolean isSelfPost() {
        // Follows the same UploadFactory flag that getSubmissionKind and getUploader depend on.
        return UploadFactory.isRedditSecondary();
    }

    @Override
    public boolean isContentValid() {
        return hasImageSelected();
    }

    @Override
    public SubmissionModel getSubmissionModel() {
        return null;
    }

    @Override
    public SubmissionKind getSubmissionKind() {
        // IMAGE is chosen only when both the uploader flag and the remote config flag are true.
        // Any other combination gives LINK.
        if (UploadFactory.isRedditSecondary() && RemoteConfigManager.isSubmitRedditAsImageKind()) {
            return SubmissionKind.IMAGE;
        } else {
            return SubmissionKind.LINK;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_submit_image;
    }

    @Override
    protected UploadListener getUploader() {
        // This fragment uses the secondary uploader, while SubmitSelfFragment uses the current
        // one.
        return UploadFactory.getSecondaryUploader();
    }


    @Override
    protected void submitWithoutCaptcha() {
        // The upload must finish before submitDefault runs. The URL passed to onSuccess is not
        // read here, since getPostLabel returns uploadedUrl instead.
        uploadFile(imageFile, new UploadCallback() {
            @Override
            public void onSuccess(String url) {
                submitDefault(false);
            }
        });
    }

    //region Intent
    void handleSharedImage(Intent intent) {
        // A share without EXTRA_STREAM does nothing. imageUri is set only once the copy is ready.
        Uri sharedUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (sharedUri == null) return;
        // copyUrisToFiles expects a list, so the one shared URI is wrapped in a list.
        ArrayList<Uri> selectedList = new ArrayList<>();
        selectedList.add(sharedUri);
        copyUrisToFiles(selectedList);
    }

    @Override
    void restoreFromIntent(Intent intent) {
        // The base class restores its shared fields first. After that, only a share with a
        // non-null type is looked at.
        super.restoreFromIntent(intent);

        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            // Only image MIME types such as "image/png" start a copy. Any other type, such as
            // "video/mp4", is ignored.
            if (type.startsWith("image/")) {
                handleSharedImage(intent);
            }
        }
    }
    //endregion

    // region Submit (abstract methods)
    @Override
    public String getLinkUrl() {
        return "";
    }

    @Override
    public String getPostLabel() {
        // The post label is the uploaded image URL. It is null after resetImageSelection.
        return uploadedUrl;
    }
    // endregion

    // region Lifecycle callbacks
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the local image copy when the fragment is destroyed, after the base class has
        // run its own teardown.
        deleteImageFile();
    }

    @Override
    public void setupSubclassViews() {
        // Thumbnail and pick button
        clearImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through a confirmation dialog rather than resetting straight away.
                confirmClearImage();
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera button and the gallery button call two different base-class pick
                // entry points.
                onPickMediaRequested();
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryMediaPick();
            }
        });

        // Both circle buttons get the theme's primary colour, each with a darker border.
        int primaryColor = ThemeUtils.getPrimaryColor(getContext());
        tintCircleButton(cameraButton, primaryColor);
        tintCircleButton(galleryButton, primaryColor);
    }
    // endregion
}
