/*
 * Declares what a view must offer to show a message and show or hide a progress indicator.
 */
package app.mediaview;

import views.BaseView;

public interface PostActionView extends BaseView {

  void showMessage(String message);

  void showProgress();

  void hideProgress();
}
