package com.melvevo.reddit.ui.customviews.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.GalnoniaCustomView;

public class GalnoniaSelectorView$UserAdapter$MyViewHolder_ViewBinding implements Unbinder {
  public GalnoniaSelectorView$UserAdapter$MyViewHolder_ViewBinding(GalnoniaSelectorView$UserAdapter$MyViewHolder target,
      View source) {
    // Throws, naming galnoniaCustomView, if the row lacks this id or the view is not a
    // GalnoniaCustomView.
    GalnoniaCustomView galnoniaCustomView = Utils.findRequiredViewAsType(source, R.id.item_galnonia_view, "field 'galnoniaCustomView'", GalnoniaCustomView.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
