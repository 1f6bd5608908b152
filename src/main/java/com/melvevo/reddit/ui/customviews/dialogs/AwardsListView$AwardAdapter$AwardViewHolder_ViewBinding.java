/*
 * Connects an award row's view holder to the views inside its inflated row: the constructor looks
 * up four views by id and assigns them to the holder's fields, and unbind later releases them. The
 * constructor must run before unbind, and unbind only once.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.BabushkaText;

public class AwardsListView$AwardAdapter$AwardViewHolder_ViewBinding implements Unbinder {
  private AwardsListView.AwardAdapter.AwardViewHolder target;

  public AwardsListView$AwardAdapter$AwardViewHolder_ViewBinding(AwardsListView.AwardAdapter.AwardViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from source or the view
    // found is of another type.
    target.awardNameTv = Utils.findRequiredViewAsType(source, R.id.award_name, "field 'awardNameTv'", BabushkaText.class);
    target.awardCountTv = Utils.findRequiredViewAsType(source, R.id.award_count, "field 'awardCountTv'", TextView.class);
    target.awardDescriptionTv = Utils.findRequiredViewAsType(source, R.id.award_desc, "field 'awardDescriptionTv'", TextView.class);
    target.awardIcon = Utils.findRequiredViewAsType(source, R.id.award_icon, "field 'awardIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    AwardsListView.AwardAdapter.AwardViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind find null and throw instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.awardNameTv = null;
    target.awardCountTv = null;
    target.awardDescriptionTv = null;
    target.awardIcon = null;
  }
}
