/*
 * Static helpers that return Glide's singleton, or a request manager scoped to a context, view,
 * fragment or activity.
 */
package api;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideUtils {

  @NonNull
  public static Glide getGlide(@NonNull Context context) {
    return Glide.get(context);
  }

  @NonNull
  public static CustomRequestManager getRequestManager(@NonNull Context context) {
    // The cast succeeds only when Glide hands back a CustomRequestManager; any other
    // RequestManager throws ClassCastException here, and the same holds for the three methods
    // below.
    return (CustomRequestManager)Glide.with(context);
  }

  @NonNull
  public static CustomRequestManager getRequestManagerForView(@NonNull View view) {
    return (CustomRequestManager)Glide.with(view);
  }

  @NonNull
  public static CustomRequestManager getRequestManagerForFragment(@NonNull Fragment fragment) {
    return (CustomRequestManager)Glide.with(fragment);
  }

  @NonNull
  public static CustomRequestManager getRequestManagerForActivity(@NonNull FragmentActivity activity) {
    return (CustomRequestManager)Glide.with(activity);
  }
}
