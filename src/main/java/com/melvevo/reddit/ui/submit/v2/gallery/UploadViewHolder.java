/*
 * Holds one upload thumbnail in the gallery grid and forwards taps to an OnUploadActionListener.
 * ButterKnife binds the icon and clear button as optional views, so either may be null and each
 * use checks first. bind stores the current upload and loads its image with Glide, first showing a
 * placeholder, then a centre-cropped, rounded bitmap. The click listeners are created once in the
 * constructor and read the upload field at click time, so they report whatever bind last set. The
 * drag callbacks dim the row while it is selected and restore it when cleared.
 */
package com.melvevo.reddit.ui.submit.v2.gallery;

import android.graphics.Bitmap;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.imgur.Upload;

import com.bumptech.glide.load.MultiTransformation;

import touch.SwipeableViewHolder;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class UploadViewHolder extends RecyclerView.ViewHolder implements SwipeableViewHolder {

    /**
     * Three user actions: the add cell, the clear button and a tap on a row.
     */
    public interface OnUploadActionListener {
        void onAddClicked();
        void onUploadCleared(Upload upload);
        void onUploadClicked(Upload upload);
    }

    @BindView(R.id.item_upload_icon)
    ImageView icon;

    @BindView(R.id.item_upload_clear)
    ImageView clearBtn;

    /**
     * Null until the first bind; both click listeners read it.
     */
    private Upload upload;
    private final OnUploadActionListener listener;

    public UploadViewHolder(View itemView, OnUploadActionListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        this.listener = listener;

        if (clearBtn != null) {
            clearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the upload current at click time, which is null if the row has
                        // not been bound yet.
                        listener.onUploadCleared(upload);
                    }
                }
            });
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the first bind are ignored.
                if (listener != null && upload != null) {
                    listener.onUploadClicked(upload);
                }
            }
        });
    }

    @Override
    public void onItemClear() {
        // Restores full opacity when the drag or swipe ends, undoing onItemSelected.
        this.itemView.setAlpha(1);
    }

    @Override
    public void onItemSelected() {
        // Dims the row to 60% opacity while it is being dragged.
        this.itemView.setAlpha(0.6f);
    }

    public void bind(Upload upload_, RequestManager glide_) {
        upload = upload_;

        if (icon != null)
            icon.setImageDrawable(ContextCompat.getDrawable(icon.getContext(), R.drawable.ic_photo_outline_24dp));

        if (icon != null) {
            // Centre-crop is applied first, then all corners are rounded with radius 10 and margin
            // 0.
            MultiTransformation<Bitmap> multi = new MultiTransformation<>(
                    new CenterCrop(),
                    new RoundedCornersTransformation(10, 0, RoundedCornersTransformation.CornerType.ALL));
            ((RequestBuilder) glide_.asBitmap().load(upload_.image).transform(multi)).into(icon);
        }

    }
}
