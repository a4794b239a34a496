// Replacement for the floating-view library's listener: what the floating view reports to its owner.
package jp.co.recruit_mp.android.floatingview;

import android.view.MotionEvent;

/**
 * The real listener declares only the first two methods; the four tap and touch callbacks exist
 * only here.
 */
public interface FloatingViewListener {

    /** All views were removed. */
    void onFinishFloatingView();

    /**
     * A drag ended with the view settled at (x, y). isFinishing would mean the drag closed the view;
     * this manager has no close target, so it is always false.
     */
    void onTouchFinished(boolean isFinishing, int x, int y);

    /** Single tap. */
    void onSingleTap();

    /** Long press. */
    void onLongPress();

    /** Double tap. */
    void onDoubleTap();

    /** Every touch event on the view. */
    void onTouchEvent(MotionEvent event);
}
