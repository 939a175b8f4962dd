/*
 * Touch handler for a TextView that builds its own long press and tap handling. On ACTION_DOWN it
 * posts a runnable that triggers the parent view's long click after 650 ms. Moving too far,
 * cancelling or lifting the finger removes that runnable. A release before 650 ms is treated as a
 * tap: the touch point is mapped to a character offset, and any URLSpan there is opened by its
 * scheme. The runnable, the press start time and the down position are shared across successive
 * events.
 */
package com.jh.ccp.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.ccp.activity.ShareLinkActivity;
import com.jh.ccp.bean.NoticeLinkTypeDTO;

public class NewOnTouchListener implements View.OnTouchListener {
    /**
     * Latest ACTION_MOVE position, compared against newX/newY, which keep the ACTION_DOWN
     * position.
     */
    private float oldX;
    private float newX;
    private float oldY;
    private float newY;

    /** 长按时间 */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Press length in milliseconds at which the delayed parent long click fires and ACTION_UP no
     * longer counts as a tap.
     */
    private final int LONG_PRESSED_TIME = 650;
    /** 偏差值 */
    private final float DEVIATION = 4.0f;

    /** 长按事件 */
    private Runnable runnable;

    /**
     * Built with no looper argument, so it posts to the looper of the thread that creates this
     * listener.
     */
    private Handler handler = new Handler();
    private Context con;

    public NewOnTouchListener(Context con) {
        this.con = con;
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        // The runnable is set to null after each release, large move or cancel, so it is rebuilt
        // here and captures the view of the current event.
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    //强制执行上一父布局view的长按事件
                    View parent =(View)v.getParent();
                    parent.performLongClick();
                }
            };
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setPressed(true);
            newX = event.getX();
            newY = event.getY();
            startTime = System.currentTimeMillis();
            handler.postDelayed(runnable, LONG_PRESSED_TIME);
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            v.setPressed(false);
            endTime = System.currentTimeMillis();
            handler.removeCallbacks(runnable);
            runnable = null;
            // Example: down at 1000 ms and up at 1400 ms gives 400 < 650, so this is a tap; up at
            // 1700 ms means the long click already ran, so no tap follows.
            if ((endTime - startTime) < LONG_PRESSED_TIME) {
                textOnClick(v,event, con);
            }
        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            oldX = event.getX();
            oldY = event.getY();
            // The long press is cancelled once the finger has moved more than 4 on either axis
            // from the ACTION_DOWN point, whether in one step or in many small ones.
            if (Math.abs(oldX - newX) > DEVIATION || Math.abs(oldY - newY) > DEVIATION) {
                v.setPressed(false);
                handler.removeCallbacks(runnable);
                runnable = null;
            }
        } else if (MotionEvent.ACTION_CANCEL == event.getAction() || 4 == event.getAction()) {
            v.setPressed(false);
            handler.removeCallbacks(runnable);
            runnable = null;
        }
        // Consumes every event so the view keeps receiving the move and up events of the gesture.
        return true;
    }

    public void textOnClick(View v,MotionEvent event, Context con) {
        TextView widget = (TextView) v;
        CharSequence text = ((TextView) v).getText();
        Spannable stext = Spannable.Factory.getInstance()
                .newSpannable(text);

        // Converts view coordinates into text-layout coordinates: e.g. x 50 with left padding 10
        // and scroll 0 becomes 40.
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // Only spans covering exactly that character are found, and only the first one is handled,
        // and only if it is a URLSpan.
        ClickableSpan[] link = stext.getSpans(off, off, ClickableSpan.class);
        if (link.length != 0){
            if(link[0] instanceof URLSpan){
                URLSpan span = (URLSpan) (link[0]);
                String url = span.getURL();
                if(url.startsWith("tel")){
                    Uri uri = Uri.parse(url);
                    // ACTION_DIAL opens the dialer with the number filled in rather than placing
                    // the call.
                    Intent it = new Intent(Intent.ACTION_DIAL, uri);
                    con.startActivity(it);
                }else if(url.startsWith("mailto")){
                    try {
                        // The span's own click starts the mail intent; if that throws, a short
                        // toast is shown instead.
                        link[0].onClick(widget);
                    }catch (Exception e){
                        BaseToastV.getInstance(con).showToastShort("\u6ca1\u6709\u53d1\u73b0\u90ae\u4ef6\u5e94\u7528\uff0c\u65e0\u6cd5\u53d1\u9001");
                    }
                } else{
                    // Any other URL is wrapped in a DTO and passed to ShareLinkActivity under the
                    // "noticeLink" extra.
                    NoticeLinkTypeDTO type = new NoticeLinkTypeDTO();
                    type.setUrl(url);
                    Intent intent = new Intent(con,ShareLinkActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("noticeLink",type);
                    intent.putExtras(bundle);
                    con.startActivity(intent);
                }
            }
        }
    }
}
