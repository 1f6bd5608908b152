/*
 * Offers the same four folder slots on the same activity_folder layout, but picks each folder with
 * the system document-tree picker and stores the returned content URI string through the SAF
 * settings methods. Tapping a row records its slot in folderType and launches the picker.
 * onActivityResult stores the URI for that slot, redraws, and takes persistable read and write
 * access to the tree. Remote config decides whether the default and per-type sections appear at
 * all.
 */
package com.melvevo.reddit;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.config.RemoteConfigManager;
import app.preferences.SettingsUtils;

import com.melvevo.reddit.ui.activities.BaseActivity;

import logging.Logger;

public class FolderSAFActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.folder_default_container)
    ViewGroup folderDefaultContainer;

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


    @BindView(R.id.folder_type_container)
    ViewGroup folderTypeContainer;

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
     * Slot of the row last tapped: 0 default, 1 image, 2 mp4, 3 gif. onActivityResult stores the
     * picked URI under it, so it is saved and restored across recreation.
     */
    private int folderType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_folder);
        ButterKnife.bind(this);
        setToolbar();

        folderDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickFolder(0);
            }
        });

        folderImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFolder(1);
            }
        });

        folderMp4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickFolder(2);
            }
        });

        folderGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFolder(3);
            }
        });

        refreshFolderViews();

        removeDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored URI for slot 0, then redraws so the summary updates and this
                // button hides.
                SettingsUtils.getInstance().removeDownloadFolderSaf(0);
                refreshFolderViews();
            }
        });

        removeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsUtils.getInstance().removeDownloadFolderSaf(1);
                refreshFolderViews();
            }
        });

        removeMp4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsUtils.getInstance().removeDownloadFolderSaf(2);
                refreshFolderViews();
            }
        });

        removeGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsUtils.getInstance().removeDownloadFolderSaf(3);
                refreshFolderViews();
            }
        });

        // Restore the folder type being chosen
        if (savedInstanceState != null) {
            folderType = savedInstanceState.getInt("type");
        }
        // Set before the listener is attached, so loading the stored value is not written back.
        subredditSubfoldersSwitch.setChecked(SettingsUtils.getInstance().isDownloadFolderPerSubreddit());
        subredditSubfoldersSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SettingsUtils.getInstance().setDownloadFolderPerSubreddit(b);
            }
        });

        // The default section shows only when custom folders are enabled remotely. The type rows
        // need both flags, so true and false hides the type rows while the default row stays.
        folderDefaultContainer.setVisibility(RemoteConfigManager.isDownloadCustomFolder() ? View.VISIBLE : View.GONE);
        folderTypeContainer.setVisibility(RemoteConfigManager.isDownloadCustomFolder() && RemoteConfigManager.isDownloadCustomFolderByType() ? View.VISIBLE : View.GONE);
    }

    /**
     * Update the folder summaries and remove buttons from the saved settings
     */
    private void refreshFolderViews() {
        // Stored values are URI strings, so percent escapes are decoded for display; for example,
        // %2F becomes /.
        folderDefaultSummary.setText(Uri.decode(SettingsUtils.getInstance().getDownloadFolderSafPath(0)));
        folderImgSummary.setText(Uri.decode(SettingsUtils.getInstance().getDownloadFolderSafPath(1)));
        folderMp4Summary.setText(Uri.decode(SettingsUtils.getInstance().getDownloadFolderSafPath(2)));
        folderGifSummary.setText(Uri.decode(SettingsUtils.getInstance().getDownloadFolderSafPath(3)));

        // Each remove button appears only while a SAF folder is stored for its slot.
        removeDefault.setVisibility(SettingsUtils.getInstance().hasDownloadFolderSaf(0) ? View.VISIBLE : View.GONE);
        removeImg.setVisibility(SettingsUtils.getInstance().hasDownloadFolderSaf(1) ? View.VISIBLE : View.GONE);
        removeMp4.setVisibility(SettingsUtils.getInstance().hasDownloadFolderSaf(2) ? View.VISIBLE : View.GONE);
        removeGif.setVisibility(SettingsUtils.getInstance().hasDownloadFolderSaf(3) ? View.VISIBLE : View.GONE);

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under "type", the key onCreate reads back.
        outState.putInt("type", folderType);

        super.onSaveInstanceState(outState);
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        setToolbarColor(toolbar);
    }

    /**
     * Request code for the picker; onActivityResult acts only on results carrying it.
     */
    static final int REQUEST_CODE = 20201;

    /**
     * The result arrives asynchronously in onActivityResult, which relies on the folderType set
     * here.
     */
    protected void pickFolder(int type) {
        this.folderType = type;
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        startActivityForResult(i, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE: {
                // A cancelled picker returns another result code, so settings and views stay
                // unchanged.
                if (resultCode == RESULT_OK) {
                    Logger.log("Data %s", data.getData());
                    SettingsUtils.getInstance().setDownloadFolderSaf(folderType, data.getDataString());
                    refreshFolderViews();

                    ContentResolver contentResolver = this.getContentResolver();
                    // Takes persistable read and write permission on the picked tree, so access to
                    // it outlasts this session and survives restarts.
                    contentResolver.takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }

                break;
            }
        }
    }

}
