/*
 * A ViewPager that pauses an outside auto-turn timer while a finger is down and restarts it on
 * release or cancel, through an optional TurnViewAutoListener. On each move it also decides
 * whether the parent may take the gesture: mainly horizontal drags stay with the pager, and others
 * go back to the parent. Every event is still passed on to ViewPager.
 */
package com.jh.news.news.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class QJLViewPager extends ViewPager {
    private float downX;
    private float downY;
    private TurnViewAutoListener turnViewAutoListener;

    public QJLViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public QJLViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture from the first touch, so the parent cannot intercept before
                // the drag direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                stopTimer();
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                startTimer();
                break;
            case MotionEvent.ACTION_CANCEL:
                startTimer();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                // E.g. dx 30 and dy 10 keeps the drag; if the two are equal, the parent may
                // intercept.
                if (Math.abs(currentX - downX) > Math.abs(currentY - downY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setTurnViewAutoListener(TurnViewAutoListener turnViewAutoListener) {
        this.turnViewAutoListener = turnViewAutoListener;
    }

    /**
     * Both timer calls do nothing until a listener is set.
     */
    public void startTimer() {
        if (turnViewAutoListener != null) {
            turnViewAutoListener.startTimer();
        }
    }

    public void stopTimer() {
        if (turnViewAutoListener != null) {
            turnViewAutoListener.stopTimer();
        }
    }

    public interface TurnViewAutoListener {
        void startTimer();
        void stopTimer();
    }

}
