/*
 * Forwards every touch event to a GestureDetector and turns the gestures it recognizes into hook
 * methods that do nothing by default: single tap, double tap, long press and four swipe
 * directions. To react to a gesture, override its hook. A fling counts as a swipe only along its
 * dominant axis, and only when both the distance and the velocity along that axis exceed 100.
 */
package com.jalrito.assistivetouch.tool;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureTouchListener implements View.OnTouchListener {

     private GestureDetector detector;

    public GestureTouchListener(Context context) {
        detector = new GestureDetector(context, new GestureCallbacks());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result is returned, and it is true for ACTION_DOWN because onDown returns
        // true, so the view keeps receiving the rest of the gesture.
        return detector.onTouchEvent(event);
    }

    private final class GestureCallbacks extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // This hook fires on every tap release, including the first tap of a double tap.
            onSingleTap(e);
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            GestureTouchListener.this.onDoubleTap(e);
            return super.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            GestureTouchListener.this.onLongPress(e);
            super.onLongPress(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Example: a fling with diffX 150, diffY -40 and velocityX 300 is horizontal and
                // calls onSwipeRight. The same fling with diffX -80 is horizontal but too short,
                // so nothing fires. When the two distances are equal, the vertical branch is used.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                        if (diffX > 0) {
                            onSwipeRight(e2);
                        } else {
                            onSwipeLeft(e2);
                        }
                    }
                } else if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                    if (diffY > 0) {
                        onSwipeDown(e2);
                    } else {
                        onSwipeUp(e2);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    public void onSingleTap(MotionEvent motionEvent){
        //Do nothing...
    }


    public void onDoubleTap(MotionEvent motionEvent){
        //Do nothing...
    }

    public void onLongPress(MotionEvent motionEvent){
        //Do nothing...
    }

    /**
     * Swipe hooks receive the fling's final event, e2.
     */
    public void onSwipeRight(MotionEvent motionEvent){
        //Do nothing...
    }

    public void onSwipeLeft(MotionEvent motionEvent){
        //Do nothing...
    }

    public void onSwipeUp(MotionEvent motionEvent){
        //Do nothing...
    }

    public void onSwipeDown(MotionEvent motionEvent){
        //Do nothing...
    }

}
