/*
 * Lets the user choose a download folder, with a file-system folder chooser, for four slots: 0
 * default, 1 image, 2 mp4 and 3 gif. Each path is stored through SettingsUtils. Tapping a row
 * records its slot in folderType, then either opens the chooser or first runs the
 * storage-permission check, rationale and request; a granted result reopens the chooser for that
 * same slot. The slot reaches the selection callback as the dialog tag, and each settings change
 * is followed by refreshFolderViews so the screen matches the stored values.
 */
package com.melvevo.reddit;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;

import app.preferences.SettingsUtils;

import com.melvevo.reddit.ui.activities.BaseActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;

public class FolderActivity extends BaseActivity implements FolderChooserDialog.FolderCallback {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.folder_default)
    ViewGroup folderDefault;

    @BindView(R.id.folder_default_summary)
    TextView folderDefaultSummary;

    @BindView(R.id.folder_default_remove_button)
    ImageButton removeDefault;

    @BindView(R.id.folder_img)
    ViewGroup folderImg;

    @BindView(R.id.folder_img_summary)
    TextView folderImgSummary;

    @BindView(R.id.folder_img_remove_button)
    ImageButton removeImg;


    @BindView(R.id.folder_mp4)
    ViewGroup folderMp4;

    @BindView(R.id.folder_mp4_summary)
    TextView folderMp4Summary;

    @BindView(R.id.folder_mp4_remove_button)
    ImageButton removeMp4;

    @BindView(R.id.folder_gif)
    ViewGroup folderGif;

    @BindView(R.id.folder_gif_summary)
    TextView folderGifSummary;

    @BindView(R.id.folder_gif_remove_button)
    ImageButton removeGif;

    @BindView(R.id.folder_per_subreddit_switch)
    SwitchCompat subredditSubfoldersSwitch;

    /**
     * Slot of the row last tapped, 0 to 3. It lives in a field because the permission result
     * arrives later and showFolderNameDialog reads it then.
     */
    private int folderType = 0;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult handles only results
     * carrying it and forwards all others to the superclass.
     */
    protected final int storagePermissionRequest = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_folder);
        // Binding must precede setToolbar and the listener setup below, since those dereference
        // bound fields that stay null until this call.
        ButterKnife.bind(this);
        setToolbar();

        folderDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseFolder(0);
            }
        });

        folderImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFolder(1);
            }
        });

        folderMp4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseFolder(2);
            }
        });

        folderGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFolder(3);
            }
        });

        // Fills summaries and remove-button visibility from stored settings on every creation,
        // before any interaction.
        refreshFolderViews();

        removeDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears slot 0 and redraws, which hides this button once hasDownloadFolder(0)
                // turns false.
                SettingsUtils.getInstance().removeDownloadFolder(0);
                refreshFolderViews();
            }
        });

        removeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsUtils.getInstance().removeDownloadFolder(1);
                refreshFolderViews();
            }
        });

        removeMp4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsUtils.getInstance().removeDownloadFolder(2);
                refreshFolderViews();
            }
        });

        removeGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsUtils.getInstance().removeDownloadFolder(3);
                refreshFolderViews();
            }
        });

        // Restore the folder type being chosen
        if (savedInstanceState != null) {
            // Needed when the activity is recreated while a permission request is pending, because
            // the result then opens the chooser using folderType.
            folderType = savedInstanceState.getInt("type");
        }
        // The state is set before the listener is attached, so loading the stored value does not
        // fire the listener and write it back.
        subredditSubfoldersSwitch.setChecked(SettingsUtils.getInstance().isDownloadFolderPerSubreddit());
        subredditSubfoldersSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SettingsUtils.getInstance().setDownloadFolderPerSubreddit(b);
            }
        });
    }

    /**
     * Entry point for all four rows, and it sets folderType first. With permission granted the
     * chooser opens at once. If Android advises a rationale, the rationale dialog shows and its OK
     * button sends the request. Otherwise the request goes out directly.
     */
    private void chooseFolder(int type) {
        this.folderType = type;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showFolderNameDialog();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showRationale(R.string.permission_need_storage);
            } else {
                requestStoragePermission();
            }
        }
    }

    /**
     * Opens at the slot's stored folder and tags the dialog with the slot as text, e.g. "2" for
     * the mp4 row, which onFolderSelection parses back. Creating new folders is allowed.
     */
    private void showFolderNameDialog() {
        new FolderChooserDialog.Builder(this)
                .initialPath(SettingsUtils.getInstance().getDownloadFolder(folderType))
                .tag(String.valueOf(folderType))
                .cancelButton(R.string.cancel)
                .chooseButton(R.string.accept)
                .allowNewFolder(true, R.string.download_folder_new)
                .show(this);
    }

    @Override
    public void onFolderSelection(@NonNull FolderChooserDialog dialog, @NonNull File folder) {
        // The slot comes from the tag, not folderType, tying the result to its own dialog; a tag
        // of "3" stores the path for the gif slot.
        int type = Integer.valueOf(dialog.getTag());

        String path = folder.getAbsolutePath();
        SettingsUtils.getInstance().setDownloadFolder(type, path);
        refreshFolderViews();
    }

    /**
     * Dismissal stores nothing, so settings and views stay as they were.
     */
    @Override
    public void onFolderChooserDismissed(@NonNull FolderChooserDialog dialog) {

    }

    /**
     * Update the folder summaries and remove buttons from the saved settings
     */
    private void refreshFolderViews() {
        // Each summary shows getDownloadFolder for its slot; each remove button is visible only
        // while hasDownloadFolder reports a stored folder, and GONE otherwise.
        folderDefaultSummary.setText(SettingsUtils.getInstance().getDownloadFolder(0));
        folderImgSummary.setText(SettingsUtils.getInstance().getDownloadFolder(1));
        folderMp4Summary.setText(SettingsUtils.getInstance().getDownloadFolder(2));
        folderGifSummary.setText(SettingsUtils.getInstance().getDownloadFolder(3));

        removeDefault.setVisibility(SettingsUtils.getInstance().hasDownloadFolder(0) ? View.VISIBLE : View.GONE);
        removeImg.setVisibility(SettingsUtils.getInstance().hasDownloadFolder(1) ? View.VISIBLE : View.GONE);
        removeMp4.setVisibility(SettingsUtils.getInstance().hasDownloadFolder(2) ? View.VISIBLE : View.GONE);
        removeGif.setVisibility(SettingsUtils.getInstance().hasDownloadFolder(3) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != storagePermissionRequest) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty grantResults, which Android delivers when the request is interrupted, counts as
        // denial and shows the toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showFolderNameDialog();
        } else {
            showPermissionDeniedMessage();
        }
    }

    protected void showRationale(@StringRes int message) {
        showRationaleDialog(getString(message));
    }

    /**
     * Cancel only closes the dialog; the positive button alone starts the request, whose answer
     * arrives in onRequestPermissionsResult.
     */
    protected void showRationaleDialog(String string) {
        new MaterialDialog.Builder(this)
                .content(string)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        requestStoragePermission();
                    }
                })
                .show();
    }

    protected void showPermissionDeniedMessage() {
        Toast.makeText(this, R.string.permission_denied_cant_execute, Toast.LENGTH_SHORT).show();
    }

    public void requestStoragePermission() {
        ActivityCompat.requestPermissions(FolderActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequest);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under "type", the key onCreate reads back on recreation.
        outState.putInt("type", folderType);

        super.onSaveInstanceState(outState);
    }

    /**
     * Makes the toolbar the action bar with an up arrow, then colours it through BaseActivity's
     * setToolbarColor; the null check covers getSupportActionBar returning no bar.
     */
    private void setToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        setToolbarColor(toolbar);
    }
}
