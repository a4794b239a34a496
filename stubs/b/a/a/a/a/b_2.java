// Replacement for the floating-view library's listener: what the floating view reports to its owner.
package b.a.a.a.a;

import android.view.MotionEvent;

public interface b_2 {

    /** All views were removed. */
    void a();

    /**
     * A drag ended with the view settled at (x, y). isFinishing would mean the drag closed the view;
     * this manager has no close target, so it is always false.
     */
    void a(boolean isFinishing, int x, int y);

    /** Single tap. */
    void b();

    /** Long press. */
    void c();

    /** Double tap. */
    void d();

    /** Every touch event on the view. */
    void a(MotionEvent event);
}
