/*
 * Shows the saved image uploads in a list and lets the user either drop a saved record or also
 * delete the image on Imgur. onCreate inflates the layout, binds the views and builds the adapter.
 * It also gets an UploadViewModel whose getAllUploads LiveData feeds the adapter on every change.
 * Row actions come back through the ActionListener callbacks: onRemove only deletes the stored
 * record, while onDelete first enqueues an anonymous Imgur delete request and then deletes the
 * record. The static saveUpload records a new upload and needs no activity instance.
 */
package com.melvevo.reddit.ui.upload;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import api.GlideUtils;
import app.config.RemoteConfigManager;
import app.data.AppProviders;
import app.data.Upload2;
import app.data.UploadRepository;
import app.data.UploadViewModel;
import app.data.UploadViewModelFactory;

import logging.Logger;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.imgur.ImageResponse;
import com.melvevo.reddit.room.AppDatabase;
import com.melvevo.reddit.ui.activities.BaseActivity;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;
import com.melvevo.reddit.ui.customviews.EmptyStateView;

import imgur.ImgurServices;

import java.util.List;

public class ManageUploadsActivity extends BaseActivity implements UploadViewHolder.ActionListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.fab_add)
    FloatingActionButton mAddFab;

    private UploadAdapter adapter;
    private UploadViewModel viewModel;

    /**
     * Only asks the view model to delete. Nothing here touches the adapter, so the row disappears
     * only when getAllUploads delivers a list without it.
     */
    private void removeUpload(Upload2 upload) {
        viewModel.delete(upload);
    }

    /**
     * Records a finished upload and keeps its delete hash so onDelete can later remove the image
     * from Imgur. Returns without saving when the remote config switch is off or the context is
     * null; the context is used only to reach the database instance.
     */
    public static void saveUpload(Context context, ImageResponse.UploadedImage uploadedImage) {
        if (!RemoteConfigManager.isSaveImgurUploads()) {
            return;
        }

        if (context == null) {
            return;
        }

        UploadRepository repository = new UploadRepository(AppDatabase.getInstance(context).getUploadDao());
        Upload2 upload = new Upload2();
        upload.link = uploadedImage.link;
        upload.deleteHash = uploadedImage.deletehash;
        upload.type = uploadedImage.type;
        upload.size = uploadedImage.size;
        repository.insert(upload);
    }
    /**
     * Must run after ButterKnife.bind, since toolbar is null until then; the home-as-up flags give
     * the action bar a back arrow.
     */
    private void setToolbar() {
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setToolbarColor(toolbar);
    }

    @Override
    public void onRemove(final Upload2 upload) {
        removeUpload(upload);
    }

    @Override
    public void onDelete(final Upload2 upload) {
        // The request is only enqueued, and removeUpload runs right after without waiting for it,
        // so the row goes away whatever the server answers.
        ImgurServices.getInstance().getAnonService()
                .deleteImage(upload.deleteHash)
                .enqueue(new retrofit2.Callback<okhttp3.ResponseBody>() {
                    @Override
                    public void onResponse(retrofit2.Call<okhttp3.ResponseBody> call, retrofit2.Response<okhttp3.ResponseBody> response) {
                        Logger.log("on response");
                        // A non-success status is only logged with its code; the local record is
                        // already gone either way.
                        if (!response.isSuccessful()) {
                            Logger.log("delete failed: " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<okhttp3.ResponseBody> call, Throwable throwable) {
                        Logger.logException(throwable);
                    }
                });

        // remove
        removeUpload(upload);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.log("Manage OnCreate");

        // The content view must exist before ButterKnife.bind, which looks up the toolbar and fab
        // inside it.
        setContentView(R.layout.activity_views);
        ButterKnife.bind(this);

        setToolbar();

        // The activity is the adapter's ActionListener, so confirmed menu actions in each row
        // arrive at onRemove and onDelete here.
        adapter = new UploadAdapter(this, GlideUtils.getRequestManagerForActivity(this));
        UploadViewModelFactory factory = AppProviders.provideUploadViewModelFactory(this);
        // ViewModelProvider scoped to this activity returns the same view model across
        // configuration changes instead of creating a new one.
        viewModel = new ViewModelProvider(this, factory).get(UploadViewModel.class);
        // With the activity as lifecycle owner, updates arrive only while it is started and the
        // observer is dropped on destroy; each emitted list replaces the adapter contents through
        // setItems.
        viewModel.getAllUploads().observe(this, new Observer<List<Upload2>>() {
            @Override
            public void onChanged(List<Upload2> items) {
                Logger.log("onChanged");
                adapter.setItems(items);
            }
        });

        EmptyStateView emptyStateView = (EmptyStateView) findViewById(R.id.empty_state_view);
        emptyStateView.setButtonVisible(false);
        emptyStateView.setIconDrawable(R.drawable.ic_photo_24dp);
        emptyStateView.setText(R.string.empty_result);

        // Set the adapter
        EmptyRecyclerView recyclerView = findViewById(R.id.recyclerview);
        // The empty state view configured above is handed to the list, with its button hidden.
        recyclerView.setEmptyView(emptyStateView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // The fab is hidden and its click listener does nothing.
        mAddFab.setVisibility(View.GONE);
        mAddFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

}
