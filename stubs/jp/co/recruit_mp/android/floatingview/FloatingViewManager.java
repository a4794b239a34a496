// Replacement for the floating-view library: one draggable overlay view that reports taps and snaps to an edge.
package jp.co.recruit_mp.android.floatingview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Adds a view to the WindowManager as an overlay and moves it with the finger. A tap, double tap
 * and long press go to the listener's onSingleTap(), onDoubleTap() and onLongPress(), every touch to
 * onTouchEvent(MotionEvent); when a drag ends the view settles by the options' move direction and
 * onTouchFinished(false, x, y) reports where.
 */
public class FloatingViewManager {

    /** Where a dragged view settles: it stays where it was dropped. */
    public static final int MOVE_DIRECTION_NONE = 3;
    /** Where a dragged view settles: at the nearer side edge (or, with physics, the side it was flung to). */
    public static final int MOVE_DIRECTION_THROWN = 5;

    /** Shown. */
    public static final int DISPLAY_MODE_SHOW_ALWAYS = 1;
    /** Hidden. */
    public static final int DISPLAY_MODE_HIDE_ALWAYS = 2;
    /** Hidden only while an app is full screen. */
    public static final int DISPLAY_MODE_HIDE_FULLSCREEN = 3;

    /** The options, read when the view is added and whenever it settles. */
    public static class Options {
        /** Shape of the view (1.0 is round); the view draws itself, so it is only kept. */
        public float shape = 1.0f;
        /** Distance kept from the screen edges, in px. */
        public int overMargin;
        /** Start x, in px from the left of the screen. */
        public int floatingViewX;
        /** Start y, in px from the top of the screen. */
        public int floatingViewY;
        /** Width, in px. */
        public int floatingViewWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        /** Height, in px. */
        public int floatingViewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        /** Move direction after a drag: MOVE_DIRECTION_NONE or MOVE_DIRECTION_THROWN. */
        public int moveDirection = MOVE_DIRECTION_THROWN;
        /** Physics: a fling picks the side edge it was thrown toward. */
        public boolean usePhysics = true;
        /** Animate the first placement; only kept, the view is placed at once. */
        public boolean animateInitialMove;
        /** Keep the whole view on screen within the margin. */
        public boolean keepInsideScreen = true;
        /** Avoid the soft keyboard; only kept, the keyboard is not tracked. */
        public boolean avoidKeyboard;
    }

    private final WindowManager windowManager;
    private final FloatingViewListener listener;
    private final Options options;
    private final GestureDetector gestureDetector;
    private final int touchSlop;

    private View view;
    private WindowManager.LayoutParams params;
    private int mode = DISPLAY_MODE_SHOW_ALWAYS;
    private boolean fullScreen;
    private boolean dragging;
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private float flingVelocityX;

    /**
     * The library's constructor takes only the context and the listener, and each view gets its
     * Options in addViewToWindow; here one Options object serves the whole manager.
     */
    public FloatingViewManager(Context context, final FloatingViewListener listener, Options options) {
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.listener = listener;
        this.options = options;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                listener.onSingleTap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                listener.onDoubleTap();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                listener.onLongPress();
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                flingVelocityX = velocityX;
                return true;
            }
        });
    }

    /** Adds the view as an overlay of the options' size at the options' x and y. */
    public void addViewToWindow(View view) {
        // Only one view is held here; the library keeps a list and can float several views at
        // once.
        this.view = view;
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params = new WindowManager.LayoutParams(options.floatingViewWidth, options.floatingViewHeight, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = options.floatingViewX;
        params.y = options.floatingViewY;
        keepOnScreen();
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEvent(event);
                return true;
            }
        });
        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                fullScreen = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
                updateVisibility();
            }
        });
        updateVisibility();
        windowManager.addView(view, params);
    }

    /**
     * Display mode: DISPLAY_MODE_SHOW_ALWAYS, DISPLAY_MODE_HIDE_ALWAYS or DISPLAY_MODE_HIDE_FULLSCREEN.
     * May be set before the view is added.
     */
    public void setDisplayMode(int mode) {
        this.mode = mode;
        updateVisibility();
    }

    /** Removes the view and tells the listener. */
    public void removeAllViewToWindow() {
        if (view != null) {
            view.setOnTouchListener(null);
            view.setOnSystemUiVisibilityChangeListener(null);
            windowManager.removeView(view);
            view = null;
            listener.onFinishFloatingView();
        }
    }

    private void onTouchEvent(MotionEvent event) {
        listener.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                flingVelocityX = 0;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params.x;
                downY = params.y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging && dx * dx + dy * dy > touchSlop * touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    params.x = downX + (int) dx;
                    params.y = downY + (int) dy;
                    keepOnScreen();
                    windowManager.updateViewLayout(view, params);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    settle();
                }
                break;
        }
    }

    /** Places the dropped view by the move direction and reports where it ended. */
    private void settle() {
        // Every direction but MOVE_DIRECTION_NONE snaps to a side edge here, while the library
        // also has left, right and nearest directions with their own rules.
        if (options.moveDirection != MOVE_DIRECTION_NONE) {
            int screenWidth = screenSize().widthPixels;
            boolean toLeft;
            if (options.usePhysics && flingVelocityX != 0) {
                toLeft = flingVelocityX < 0;
            } else {
                toLeft = params.x + viewWidth() / 2 < screenWidth / 2;
            }
            params.x = toLeft ? options.overMargin : screenWidth - viewWidth() - options.overMargin;
        }
        keepOnScreen();
        // The view jumps to its place at once; the library animates the move to the edge.
        windowManager.updateViewLayout(view, params);
        listener.onTouchFinished(false, params.x, params.y);
    }

    private void keepOnScreen() {
        if (!options.keepInsideScreen) {
            return;
        }
        DisplayMetrics screen = screenSize();
        params.x = clamp(params.x, options.overMargin, screen.widthPixels - viewWidth() - options.overMargin);
        params.y = clamp(params.y, options.overMargin, screen.heightPixels - viewHeight() - options.overMargin);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    private int viewWidth() {
        return params.width > 0 ? params.width : view.getWidth();
    }

    private int viewHeight() {
        return params.height > 0 ? params.height : view.getHeight();
    }

    private DisplayMetrics screenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    private void updateVisibility() {
        if (view != null) {
            boolean hidden = mode == DISPLAY_MODE_HIDE_ALWAYS || (mode == DISPLAY_MODE_HIDE_FULLSCREEN && fullScreen);
            view.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }
}
