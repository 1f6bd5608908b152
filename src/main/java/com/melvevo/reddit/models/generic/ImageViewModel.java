/*
 * Pairs an ImageModel with a selection flag. Both are given at construction and can be replaced
 * later, and the model is held by reference, so changes to it show through this wrapper.
 */
package com.melvevo.reddit.models.generic;

public class ImageViewModel {
    private ImageModel imageModel;
    private boolean selected;

    public ImageViewModel(ImageModel imageModel, boolean selected) {
        this.imageModel = imageModel;
        this.selected = selected;
    }

    public ImageModel getImageModel() {
        return imageModel;
    }

    public void setImageModel(ImageModel imageModel) {
        this.imageModel = imageModel;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
