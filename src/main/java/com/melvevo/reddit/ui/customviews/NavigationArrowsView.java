/*
 * Bottom bar of comment navigation buttons that forwards each press to one ArrowsListener. The
 * constructor inflates and binds the layout, recolours the container background from the theme and
 * attaches the handlers. Up and down are always present, while the go-to-top, collapse, reply and
 * search buttons are wired only when bound. Each handler reads the listener field at press time,
 * so the listener can be set or replaced after construction.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import app.util.ThemeUtils;

public class NavigationArrowsView extends LinearLayout {

    @BindView(R.id.comments_navigation_up)
    ImageButton upButton;
    @BindView(R.id.comments_navigation_down)
    ImageButton downButton;
    @BindView(R.id.comments_navigation_go_to_top)
    ImageButton goTopButton;
    @BindView(R.id.comments_navigation_collapse)
    ImageButton collapseButton;
    @BindView(R.id.comments_navigation_reply)
    ImageButton replyButton;
    @BindView(R.id.comments_navigation_search)
    ImageButton searchButton;

    ArrowsListener listener;

    public NavigationArrowsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.layout_comments_bottom_navigation, this);
        ButterKnife.bind(this);

        View container = findViewById(R.id.comments_navigation_container);
        if (container != null) {
            // The cast requires the container background to be a GradientDrawable; any other
            // drawable type throws ClassCastException here.
            GradientDrawable drawable = (GradientDrawable) container.getBackground();
            // The colour is resolved from a theme attribute, so it follows the theme of the view's
            // context.
            drawable.setColor(ThemeUtils.resolveColorAttr(R.attr.LightContentBackground, getContext()));
        }

        upButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.scrollUp();
                }
            }
        });

        // Long-pressing up jumps to the top, the same action as the go-to-top button.
        upButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.goToTop();
                    return true;
                }
                // Returning false when there is no listener reports the long press as unhandled,
                // so it is not consumed.
                return false;
            }
        });

        downButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.scrollDown();
                }
            }
        });

        // Long-pressing down scrolls to the bottom; like up, it consumes the press only when a
        // listener is set.
        downButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.scrollToBottom();
                    return true;
                }
                return false;
            }
        });

        // For these optional buttons, when the layout lacks one the binder leaves its field null
        // and no handler is attached.
        if (goTopButton != null) {
            goTopButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.goToTop();
                    }
                }
            });
        }

        if (collapseButton != null) {
            collapseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.collapseComments();
                    }
                }
            });
        }

        if (replyButton != null) {
            replyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.reply();
                    }
                }
            });
        }

        if (searchButton != null) {
            searchButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.search();
                    }
                }
            });
        }
    }

    public void setNavigationArrowsListener(ArrowsListener listener) {
        this.listener = listener;
    }

    /**
     * goToTop is reached both by long-pressing up and by tapping go-to-top.
     */
    public interface ArrowsListener {
        void scrollUp();

        void scrollDown();

        void goToTop();

        void scrollToBottom();

        void reply();

        void collapseComments();

        void search();
    }

}
