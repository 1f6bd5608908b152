/*
 * Lets the user choose a saved category through a MaterialDialog that wraps a
 * SavedCategoriesSelectorView. With a contribution, the neutral button opens a text input for a
 * new category name; without one, the neutral button selects an empty category. Every choice goes
 * through notifySelected, which passes the stored id and contribution back to the
 * CategoryListener.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.PublicContributionModel;
import com.melvevo.reddit.ui.customviews.dialogs.SavedCategoriesSelectorView;

public class SavedCategoriesDialog {

    /**
     * Kept so the selector callback can dismiss the dialog; assigned only once builder.show()
     * returns.
     */
    private MaterialDialog dialog;

    Context context;
    CategoryListener callback;
    private PublicContributionModel contribution;
    private int id;

    public interface CategoryListener {
        void onCategorySelected(int id, PublicContributionModel contribution, String category);
    }

    /**
     * Used when a specific contribution is being filed; id and contribution are echoed back to the
     * listener.
     */
    public SavedCategoriesDialog(Context context, int id, PublicContributionModel contribution, CategoryListener callback) {
        this.context = context;
        this.id = id;
        this.contribution = contribution;
        this.callback = callback;
    }

    /**
     * Leaves contribution null and id 0, which makes show() offer the selector-wide "all" button
     * instead of "new".
     */
    public SavedCategoriesDialog(Context context, CategoryListener callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * A null callback silently drops the selection.
     */
    private void notifySelected(String category) {
        if (callback != null) {
            callback.onCategorySelected(id, contribution, category);
        }
    }

    private void showNewCategoryDialog(){
        // The false argument stops the input dialog from accepting an empty name, so this path
        // never reports an empty category.
        new MaterialDialog.Builder(context)
                .title(R.string.popup_saved_categories)
                .input(context.getString(R.string.popup_saved_categories_hint), "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        notifySelected(input.toString());
                    }
                }).show();
    }

    /**
     * Builds a fresh selector view and dialog on each call.
     */
    public void show() {
        SavedCategoriesSelectorView categoriesSelectorView = new SavedCategoriesSelectorView(context);
        categoriesSelectorView.setCallback(new SavedCategoriesSelectorView.CategorySelectedListener() {
            @Override
            public void onCategorySelected(String category) {
                // The null check covers a selection arriving before builder.show() has assigned
                // the dialog.
                if (dialog != null) {
                    dialog.dismiss();
                }
                notifySelected(category);
            }
        });

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(R.string.popup_saved_categories)
                .customView(categoriesSelectorView, false)
                .negativeText(R.string.cancel);

        if(contribution != null){
            // A contribution is being categorized, show new button

            builder.neutralText(R.string.action_new)
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            showNewCategoryDialog();
                        }
                    });
        } else {

            // No contribution, show all button
            builder.neutralText(R.string.all)
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // The empty string stands for all categories, which is why the
                            // new-category path forbids empty input.
                            notifySelected("");
                        }
                    });
        }
        // Keeping the shown dialog lets the selector callback close it.
        dialog = builder.show();
    }


}
