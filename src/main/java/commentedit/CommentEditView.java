package commentedit;

import view.BaseView2;

/**
 * Declares no methods, so everything the presenter calls comes from BaseView2.
 */
public interface CommentEditView extends BaseView2 {
}
