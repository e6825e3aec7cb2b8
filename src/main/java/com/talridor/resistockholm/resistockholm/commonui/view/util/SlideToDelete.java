/*
 * Drives a row view and its enclosing ScrollView from one touch stream, so a horizontal drag can
 * delete the row while a vertical drag scrolls the list by hand. ACTION_DOWN records the view's
 * start position and the scroll offset, ACTION_MOVE scrolls and slides the view with hysteresis so
 * small reversals are ignored, and ACTION_UP picks one of delete, click, fling or restore. The
 * fields carry state from one event to the next, so each gesture relies on ACTION_DOWN having set
 * them first.
 */
package com.talridor.resistockholm.resistockholm.commonui.view.util;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import com.talridor.resistockholm.resistockholm.R;

/**
 * The functionality for sliding to delete a view.
 */
public class SlideToDelete implements View.OnTouchListener {
    private ScrollView scrollView;

    /**
     * View position at touch-down; x is both the right-hand limit for sliding and the reference
     * the delete distance is measured from.
     */
    private float x = 0.0f;
    private float y = 0.0f;
    /**
     * Finger position at touch-down, relative to the view; every move is measured from these.
     */
    private float touch = 0.0f;
    private float touchY = 0.0f;
    /**
     * Last X applied to the view; each new toMove is compared with it to detect the slide
     * direction.
     */
    private float lastPosition = 0.0f;
    // used for scrolling
    private float lastScroll = 0.0f;
    /**
     * Together with lastScrollChangeTime, this holds the scroll offset at the last direction
     * switch (or at touch-down); ACTION_UP turns the distance since then into a fling.
     */
    private float lastScrollChange = 0.0f; //used to figure out velocity
    private long lastScrollChangeTime = 0;

    /**
     * Time of the last slide update; it starts at 0, so the first rightward move is not held back
     * by the delay.
     */
    private long time = 0;

    private float scrollStart = 0.0f;

    private OnDeleteTriggeredListener listener;

    /**
     * These direction flags are not reset on ACTION_DOWN, so a gesture starts in whatever mode the
     * previous one ended in.
     */
    private boolean directionUp = true;
    private boolean directionLeft = true;
    private float down;
    private Context context;

    public interface OnDeleteTriggeredListener{
        void deleteTriggered(View v);
    }

    /**
     * Fling scale: the distance scrolled is multiplied by this over the elapsed milliseconds.
     */
    private static final int TIME_FACTOR_SCROLLING = 200;
    /**
     * Minimum milliseconds between slide updates in the direction opposite the current mode.
     */
    private static final int TIME_FACTOR_SWIPING = 30;

    // Max/Min positions to know if swipe is click or swipe to the side
    private float minX, maxX, minY, maxY;

    private static final int DELETE_ANIMATION_DURATION = 500;
    private static final int RESTORE_ANIMATION_DURATION = 200;

    public SlideToDelete(Context context, ScrollView sv, OnDeleteTriggeredListener listener){
        this.context = context;
        this.scrollView = sv;
        this.listener = listener;
    }

    /**
     * Tracks the bounding box of the gesture; reset on touch-down and widened on each move.
     */
    public void setMaxMin(MotionEvent event, boolean reset){
        if(reset){
            minX = event.getX();
            maxX = event.getX();
            minY = event.getY();
            maxY = event.getY();
        } else {
            if (minX > event.getX()) minX = event.getX();
            if (maxX < event.getX()) maxX = event.getX();
            if (minY > event.getY()) minY = event.getY();
            if (maxY < event.getY()) maxY = event.getY();

        }
    }

    /**
     * True when the final point lies within click_limit of all four extremes, e.g. limit 10, minX
     * 100, maxX 108, release at 104 gives distances of 4 and 4, so it counts as a click.
     */
    boolean isClick(MotionEvent event){
        float limit = context.getResources().getDimension(R.dimen.click_limit);
        return !(Math.abs(minX - event.getX()) > limit ||
                Math.abs(maxX - event.getX()) > limit ||
                Math.abs(minY - event.getY()) > limit ||
                Math.abs(maxY - event.getY()) > limit);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final View view = v;
        float deleteThreshold = context.getResources().getDimension(R.dimen.delete_drag_threshold);
        // Limits on the drag values to determine if a new direction has been entered
        float dragLimit = context.getResources().getDimension(R.dimen.scroll_switch_limit);
        float dragLimitSide = context.getResources().getDimension(R.dimen.swipe_switch_limit);
        float clickLimit = context.getResources().getDimension(R.dimen.click_limit);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = v.getX();
                y = v.getY();
                touch = event.getX();
                touchY = event.getY();
                // Stops the ScrollView from intercepting, so this listener handles both the scroll
                // and the slide itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);

                // event.getX() - touch is zero here, so lastPosition equals x and lastScroll
                // equals the current scroll offset.
                lastPosition = x + event.getX() - touch;
                lastScroll = scrollView.getScrollY() + event.getY() - touchY;
                scrollStart = lastScrollChange = scrollView.getScrollY();
                lastScrollChangeTime = SystemClock.elapsedRealtime();

                down = event.getX();

                setMaxMin(event, true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up by d pixels raises the scroll target by d.
                float scrollPos = scrollView.getScrollY() - event.getY() + touchY;
                //Scroll
                setMaxMin(event, false);

                float toMove = event.getX() - touch;
                // Not going up, switch to up after retracing enough
                if (!directionUp) {
                    // Hysteresis: scrolling that keeps going the same way is applied at once,
                    // while a reversal only takes effect once it exceeds dragLimit, e.g. with
                    // limit 20 a 5 px wobble is ignored and a 25 px retrace flips the direction.
                    if (lastScroll - scrollPos > 0 || scrollPos - lastScroll > dragLimit) {
                        if (scrollPos - lastScroll > dragLimit) {
                            directionUp = true;
                            lastScrollChange = scrollPos;
                            lastScrollChangeTime = SystemClock.elapsedRealtime();
                        }
                        scrollView.scrollTo((int) scrollView.getX(), (int) scrollPos);
                        lastScroll = scrollPos;
                    }
                // Going up, switch direction after enough retrace
                } else {
                    if (scrollPos - lastScroll > 0 || lastScroll - scrollPos > dragLimit) {
                        if (lastScroll - scrollPos > dragLimit) {
                            directionUp = false;
                            lastScrollChange = scrollPos;
                            lastScrollChangeTime = SystemClock.elapsedRealtime();
                        }
                        scrollView.scrollTo((int) scrollView.getX(), (int) scrollPos);
                        lastScroll = scrollPos;
                    }
                }

                //Swipe
                if (directionLeft) {
                    // In leftward mode, leftward motion is applied at once; rightward motion needs
                    // both the time gate and more than dragLimitSide.
                    if ((time + TIME_FACTOR_SWIPING < SystemClock.elapsedRealtime() &&
                            toMove - lastPosition > dragLimitSide) ||
                            lastPosition - toMove > 0) {
                        // The view never slides to the right of where it started.
                        if (toMove > x) toMove = x;
                        if (toMove - lastPosition > dragLimitSide) directionLeft = false;
                        time = SystemClock.elapsedRealtime();
                        lastPosition = toMove;
                        v.setX(toMove);
                    }
                // Switched to going right, make sure to go left after retracing enough
                } else {
                    if ((time + TIME_FACTOR_SWIPING < SystemClock.elapsedRealtime() &&
                            toMove - lastPosition > 0) ||
                            lastPosition - toMove > dragLimitSide) {
                        if (toMove > x) {
                            directionLeft = true;
                            toMove = x;
                        }
                        if (lastPosition - toMove > dragLimitSide) directionLeft = true;
                        time = SystemClock.elapsedRealtime();
                        lastPosition = toMove;
                        v.setX(toMove);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // Marked for deletion
                if(x - v.getX() > deleteThreshold){
                    // Slides the view further left by its width, and setFillAfter keeps it
                    // off-screen until the listener runs once the animation ends.
                    TranslateAnimation slideDown = new TranslateAnimation(0, x - v.getWidth(), 0, 0);
                    slideDown.setDuration(DELETE_ANIMATION_DURATION);
                    slideDown.setFillAfter(true);
                    v.startAnimation(slideDown);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.deleteTriggered(view);
                        }
                    }, DELETE_ANIMATION_DURATION);
                } else {
                    // click event
                    if (isClick(event)) {
                        v.performClick();
                    } else if (Math.abs(lastScrollChange - scrollView.getScrollY()) >= clickLimit) {
                        // Moved far enough, continue the scroll
                        float velocity = -lastScrollChange + scrollView.getScrollY();
                        // A switch of scroll direction resets this clock, so only the most recent
                        // stretch of travel feeds the fling.
                        long timeChange = SystemClock.elapsedRealtime() - lastScrollChangeTime;
                        // A zero interval is skipped to avoid dividing by zero.
                        if (timeChange > 0) {
                            // Example: 300 px scrolled over 600 ms gives 300 * 200 / 600 = 100 px
                            // of extra smooth scroll.
                            float timeFactor = (float) TIME_FACTOR_SCROLLING / timeChange;
                            velocity = velocity * timeFactor;
                            scrollView.smoothScrollBy(0, (int) velocity);
                        }
                    }

                    // Restore
                    TranslateAnimation slideDown = new TranslateAnimation(0, -v.getX(), 0, 0);
                    slideDown.setDuration(RESTORE_ANIMATION_DURATION);
                    slideDown.setFillAfter(true);
                    // The animation only moves the view's drawing by -getX() to appear at 0; the
                    // real position is set afterwards.
                    v.startAnimation(slideDown);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Commits X to 0 and clears the filled-after animation, so the drawn
                            // and real positions match without a jump.
                            view.setX(0);
                            slideDown.reset();
                            view.clearAnimation();
                        }
                    }, RESTORE_ANIMATION_DURATION);
                }
                break;
        }
        // Returns true for every action, so the view keeps receiving the whole gesture.
        return true;
    }
}
