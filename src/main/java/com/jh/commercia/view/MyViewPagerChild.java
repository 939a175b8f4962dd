/*
 * Lets a ViewPager nested in another ViewPager decide, while a finger moves, whether the parent
 * may take over the drag. The owner supplies the page count and the 1-based current page.
 * dispatchTouchEvent stores the down point, and on each move it compares the horizontal offset
 * with those values before calling requestDisallowInterceptTouchEvent on the parent.
 */
package com.jh.commercia.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 嵌套在另一个 ViewPager 中使用的子 ViewPager
 **/
public class MyViewPagerChild extends ViewPager {

    /**
     * A count of 1 always lets the parent take drags.
     */
    private int pageNum = 0;

    /**
     * This is 1-based: 1 is the first page and pageNum is the last. It must track the shown page,
     * since each move event reads it.
     */
    private int currentIndex = 0;

    PointF downPoint = new PointF();

    /* 按下点到当前点的横向位移，负值为向左 */
    int direction = 0;

    private void log(String msg) {
    }

    private void loge(String msg) {
    }

    public void setPageNum(int num) {
        pageNum = num;
    }

    public void setCurrentIndex(int currentNum) {
        currentIndex = currentNum;
    }

    public MyViewPagerChild(Context context) {
        super(context);
    }

    public MyViewPagerChild(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 滑动时不让viewpager1响应事件
     **/
    @Override
    public boolean dispatchTouchEvent(MotionEvent evt) {

        log("dispatchTouchEvent --evt.getAction():"+evt.getAction()+"  this.getChildCount() "+this.getChildCount());
        switch(evt.getAction()){


        case MotionEvent.ACTION_DOWN:
            downPoint.x = evt.getX();
            downPoint.y = evt.getY();

            break;
        case MotionEvent.ACTION_MOVE:
            // This is recomputed on every move, so the decision can flip within one drag. For
            // example, down at x=100 and now at x=80 gives -20.
            direction = (int) (evt.getX() - downPoint.x);
            
            if (pageNum == 1) {
                getParent().requestDisallowInterceptTouchEvent(false);
            } else {
                /* 中间页：左右滑动都由本控件处理 */
                if (currentIndex > 1 && currentIndex < pageNum) {
                    log("\u4e2d\u95f4\u9875 "+currentIndex);
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    /* 第一页只在向左滑时由本控件处理，最后一页只在向右滑时处理 */
                    if (currentIndex == 1 && direction < -5) {
                        log("\u7b2c\u4e00\u9875 \u5411\u5de6 ");
                        getParent().requestDisallowInterceptTouchEvent(true);

                    } else {
                        if (currentIndex == pageNum && direction > 5) {
                            log("\u6700\u540e\u9875  \u5411\u53f3");
                            getParent().requestDisallowInterceptTouchEvent(true);

                        } else {
                            // Edge pages land here on drags toward the outside or within 5 px, for
                            // example pageNum 3, page 1, offset +20. If both fields are still 0,
                            // the last-page test above matches, so rightward drags stay with this
                            // pager.
                            getParent().requestDisallowInterceptTouchEvent(false);
                            loge("\u5f53\u524d\u9875 "+currentIndex+"\u5411 \uff1a"+direction );
                        }

                    }
                }
            }

            break;
        case MotionEvent.ACTION_UP:
            log("cccc--aa");
    
            PointF curPoint = new PointF(evt.getX(), evt.getY());
            float distance = PointF.length(curPoint.x - downPoint.x, curPoint.y
                    - downPoint.y);
          
            if (distance<5) {
            }
            break;
        }
        // Every event still reaches ViewPager's own handling, so this pager pages normally
        // whatever the parent flag is.
        return super.dispatchTouchEvent(evt);
    }
      OnSingleTouchListener onSingleTouchListener;

      public interface OnSingleTouchListener{
          public void onSingleTouch(View clickView);
      }

      /**
       * Does nothing when no listener is set.
       */
      public void onSingleTouch(View clickView){
          if(onSingleTouchListener!=null){
              onSingleTouchListener.onSingleTouch(clickView);
          }
      }

      public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener){
          this.onSingleTouchListener = onSingleTouchListener;
      }
    
}
