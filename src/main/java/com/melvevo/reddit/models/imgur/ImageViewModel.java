/*
 * Pairs one ImageEntity with a selected flag; the constructor sets both, and the plain getters and
 * setters read or replace either one without any checks.
 */
package com.melvevo.reddit.models.imgur;

public class ImageViewModel {

    private ImageEntity imageEntity;
    private boolean selected;


    public ImageViewModel(ImageEntity imageEntity, boolean selected) {
        this.imageEntity = imageEntity;
        this.selected = selected;
    }

    public ImageEntity getImageEntity() {
        return imageEntity;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setImageEntity(ImageEntity image) {
        this.imageEntity = image;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
