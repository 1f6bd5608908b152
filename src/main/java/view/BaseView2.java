/*
 * Marker interface adding nothing to BaseView; it only carries its type.
 */
package view;

import views.BaseView;

public interface BaseView2 extends BaseView {
}
