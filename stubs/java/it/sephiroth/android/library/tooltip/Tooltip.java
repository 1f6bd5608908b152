// Stand-in for the unserved sephiroth tooltip library (the app's tc.a_2): a small working tooltip, a styled TextView in a PopupWindow next to a view or point, closed by a touch or after its duration.
package it.sephiroth.android.library.tooltip;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {
    private Tooltip() {
    }

    public enum Gravity { LEFT, RIGHT, TOP, BOTTOM }

    /** When the tooltip closes on a touch. */
    public enum ClosePolicy { TOUCH_ANYWHERE }

    /** A slow up-and-down float while shown. */
    public static final class AnimationBuilder {
        public static final AnimationBuilder DEFAULT = new AnimationBuilder(8, 400);
        public static final AnimationBuilder SLOW = new AnimationBuilder(4, 600);
        final int radiusDp;
        final long duration;

        private AnimationBuilder(int radiusDp, long duration) {
            this.radiusDp = radiusDp;
            this.duration = duration;
        }
    }

    /**
     * Only show is offered here; the library's view can also be hidden or removed from code.
     */
    public interface TooltipView {
        void show();
    }

    public interface Callback {
        void onTooltipFailed(TooltipView view);

        void onTooltipShown(TooltipView view);

        /** Closed by a touch on the tooltip, by a touch elsewhere, or (both false) after its duration. */
        void onTooltipClose(TooltipView view, boolean fromTouchInside, boolean fromTouchOutside);

        void onTooltipHidden(TooltipView view);
    }

    public static TooltipView make(Context context, Builder builder) {
        return new Popup(context, builder);
    }

    public static final class Builder {
        View anchorView;
        Point anchorPoint;
        Gravity gravity = Gravity.BOTTOM;
        long duration;
        CharSequence text;
        int styleId;
        long fadeDuration = 200;
        long showDelay;
        boolean fitToScreen;
        boolean overlay;
        Callback callback;
        AnimationBuilder animation;

        public Builder anchor(View view, Gravity gravity) {
            anchorView = view;
            this.gravity = gravity;
            return this;
        }

        public Builder anchor(Point point, Gravity gravity) {
            anchorPoint = point;
            this.gravity = gravity;
            return this;
        }

        /** Closes on a touch, or after durationMs when above 0. */
        public Builder closePolicy(ClosePolicy policy, long durationMs) {
            // The policy argument is ignored, and this stub closes on any touch inside or outside,
            // unlike the library, which closes as the policy says.
            duration = durationMs;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        /** A TextView style: its text colour, size, padding and background are used. */
        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder fadeDuration(long ms) {
            fadeDuration = ms;
            return this;
        }

        public Builder showDelay(long ms) {
            showDelay = ms;
            return this;
        }

        /** Keeps the tooltip inside the screen. */
        public Builder fitToScreen(boolean fit) {
            fitToScreen = fit;
            return this;
        }

        /** Dims the screen behind the tooltip. */
        public Builder withOverlay(boolean overlay) {
            this.overlay = overlay;
            return this;
        }

        public Builder withCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            this.animation = animation;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    private static final class Popup implements TooltipView {
        private final Context context;
        private final Builder b;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private PopupWindow window;
        private ObjectAnimator floating;

        Popup(Context context, Builder builder) {
            this.context = context;
            this.b = builder;
        }

        @Override
        public void show() {
            handler.postDelayed(this::open, b.showDelay);
        }

        private void open() {
            View root = b.anchorView != null ? b.anchorView.getRootView()
                    : context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : null;
            if (root == null || root.getWindowToken() == null) {
                if (b.callback != null) b.callback.onTooltipFailed(this);
                return;
            }
            DisplayMetrics screen = context.getResources().getDisplayMetrics();
            // The style is applied as a plain TextView style, whereas the library reads its own
            // tooltip attributes, such as background colour and corner radius, from it.
            TextView view = new TextView(context, null, 0, b.styleId);
            view.setText(b.text);
            view.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels * 4 / 5, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int w = view.getMeasuredWidth(), h = view.getMeasuredHeight();
            int left, top, right, bottom;
            if (b.anchorView != null) {
                int[] at = new int[2];
                b.anchorView.getLocationOnScreen(at);
                left = at[0];
                top = at[1];
                right = left + b.anchorView.getWidth();
                bottom = top + b.anchorView.getHeight();
            } else {
                left = right = b.anchorPoint.x;
                top = bottom = b.anchorPoint.y;
            }
            int x = b.gravity == Gravity.LEFT ? left - w : b.gravity == Gravity.RIGHT ? right : (left + right - w) / 2;
            int y = b.gravity == Gravity.TOP ? top - h : b.gravity == Gravity.BOTTOM ? bottom : (top + bottom - h) / 2;
            if (b.fitToScreen) {
                x = Math.max(0, Math.min(x, screen.widthPixels - w));
                y = Math.max(0, Math.min(y, screen.heightPixels - h));
            }
            window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setOutsideTouchable(true);
            window.setTouchInterceptor((v, e) -> {
                if (e.getAction() == MotionEvent.ACTION_OUTSIDE || e.getAction() == MotionEvent.ACTION_DOWN) {
                    boolean inside = e.getAction() == MotionEvent.ACTION_DOWN;
                    close(inside, !inside);
                    return true;
                }
                return false;
            });
            window.showAtLocation(root, android.view.Gravity.NO_GRAVITY, x, y);
            // The overlay here dims everything behind the popup; the library instead draws an
            // animated overlay over the anchor.
            if (b.overlay) {
                View container = view.getRootView();
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) container.getLayoutParams();
                params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                params.dimAmount = 0.3f;
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(container, params);
            }
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(b.fadeDuration);
            if (b.animation != null) {
                float radius = b.animation.radiusDp * screen.density;
                floating = ObjectAnimator.ofFloat(view, "translationY", -radius, radius);
                floating.setDuration(b.animation.duration);
                floating.setRepeatMode(ValueAnimator.REVERSE);
                floating.setRepeatCount(ValueAnimator.INFINITE);
                floating.start();
            }
            if (b.callback != null) b.callback.onTooltipShown(this);
            if (b.duration > 0) {
                handler.postDelayed(() -> close(false, false), b.duration);
            }
        }

        private void close(boolean fromTouchInside, boolean fromTouchOutside) {
            if (window == null) {
                return;
            }
            final PopupWindow closing = window;
            window = null;
            if (floating != null) floating.cancel();
            if (b.callback != null) b.callback.onTooltipClose(this, fromTouchInside, fromTouchOutside);
            closing.getContentView().animate().alpha(0f).setDuration(b.fadeDuration).withEndAction(() -> {
                closing.dismiss();
                if (b.callback != null) b.callback.onTooltipHidden(this);
            });
        }
    }
}
