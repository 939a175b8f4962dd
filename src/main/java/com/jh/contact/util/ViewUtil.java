/*
 * View helpers for clickable links in TextViews, a web launcher, a shared progress dialog and
 * image downscaling. setLinkedTextView marks the URL ranges found by isURL with URLSpans. The
 * cached touch listener then maps a short tap to the span under the finger and sends URLSpans to
 * openWebView, while a held press fires the view's long click. The path-based zoomImage subsamples
 * while decoding, then hands off to the Bitmap overload, which scales, rotates and writes a JPEG.
 */
package com.jh.contact.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jh.common.dialog.ProgressDialog;
import com.jh.common.image.ImageProcessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewUtil {
    
    private static ViewUtil instance = new ViewUtil();
    
    /**
     * Holds the single touch listener shared by every view it is set on, so its timing,
     * coordinates and pending runnable are shared too.
     */
    private View.OnTouchListener onTouchListener;
    
    private ViewUtil(){
    	
    }
    
    public static ViewUtil getInstance(){
        return instance;
    }
    
    /**
     * The listener is built once and cached; link clicks open with the touched view's context.
     */
    public View.OnTouchListener getLinkedTextViewListener(final Context context){
        if(onTouchListener == null) {
            onTouchListener = new View.OnTouchListener() {
                long startTime = 0;
                private long endTime = 0;
                private final int LONG_PRESSED_TIME = 650;
                /**
                 * 长按时，手指偏移的像素范围，超过该像素，则取消长按事件
                 */
                private final float DEVIATION = 4;
                // Created together with the listener, so it posts to the Looper of the thread that
                // first calls getLinkedTextViewListener.
                Handler handler = new Handler();
                Runnable runnable;
                private float newX, newY, oldX, oldY;

                @Override
                public boolean onTouch(final View v, MotionEvent event) {
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    // Built lazily and reset to null after every cancel or release, so each
                    // gesture gets a runnable that captures the view being touched then.
                    if (runnable == null) {
                        runnable = new Runnable() {
                            public void run() {
                                //长按事件回调
                                v.performLongClick();
                            }
                        };
                    }
                    // 如果手指移动的距离超过误差，则取消长按事件
                    if (MotionEvent.ACTION_MOVE == event.getAction()) {
                        // Despite the names, old* holds the current pointer position and new* the
                        // position recorded on ACTION_DOWN.
                        oldX = event.getX();
                        oldY = event.getY();
                        // The long press is cancelled once the finger has moved more than 4 on
                        // either axis from the ACTION_DOWN point.
                        if (Math.abs(oldX - newX) > DEVIATION || Math.abs(oldY - newY) > DEVIATION) {
                            handler.removeCallbacks(runnable);
                            runnable = null;
                        }
                    }
                    // 手势被取消或发生在视图外时，移除长按事件
                    if (MotionEvent.ACTION_CANCEL == event.getAction() || MotionEvent.ACTION_OUTSIDE == event.getAction()) {
                        handler.removeCallbacks(runnable);
                        runnable = null;
                    }
                    // A runnable always exists here. It is scheduled to call performLongClick
                    // after 650 ms unless a move, cancel or release removes it first.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        newX = event.getX();
                        newY = event.getY();
                        startTime = System.currentTimeMillis();
                        handler.postDelayed(runnable, LONG_PRESSED_TIME);
                    } else if (MotionEvent.ACTION_UP == event.getAction()) {
                        endTime = System.currentTimeMillis();
                        handler.removeCallbacks(runnable);
                        runnable = null;
                        // Only a release within 650 ms counts as a tap, e.g. down at 1000 and up
                        // at 1400 gives 400 ms; longer presses skip link handling.
                        if ((endTime - startTime) < LONG_PRESSED_TIME) {
                            TextView widget = (TextView) v;
                            CharSequence text = ((TextView) v).getText();
                            Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
                            // Moves the touch into layout space, e.g. x 120 with 20 px left
                            // padding and no scroll gives 100, which becomes a character offset on
                            // the touched line.
                            int x = (int) event.getX();
                            int y = (int) event.getY();
                            x -= widget.getTotalPaddingLeft();
                            y -= widget.getTotalPaddingTop();
                            x += widget.getScrollX();
                            y += widget.getScrollY();
                            
                            Layout layout = widget.getLayout();
                            int line = layout.getLineForVertical(y);
                            int off = layout.getOffsetForHorizontal(line, x);
                            
                            // Only the first span at that offset is used. A URLSpan goes through
                            // openWebView instead of its own onClick; any other ClickableSpan runs
                            // its onClick.
                            ClickableSpan[] link = stext.getSpans(off, off, ClickableSpan.class);
                            
                            if (link.length != 0) {
                                if (link[0] instanceof URLSpan) {
                                    URLSpan urlSpan = (URLSpan) link[0];
                                    String url = urlSpan.getURL();  
                                    openWebView(v.getContext(),url);
                                } else {
                                    link[0].onClick(widget);
                                }
                            }
                        }
                    }
                    // Every event is consumed, so the view's normal click handling never sees it;
                    // long clicks arrive only through performLongClick.
                    return true;
                }
    
            };
        }
        
        return onTouchListener;
    }    

    /**
     * Loads the web activity and its parameter class by name, sets the parameter's private hrefUrl
     * to the prefixed url and invokes startNormalActivity with it. Any exception, including
     * missing classes, falls back to an ACTION_VIEW intent. A null url throws in getScheme and
     * then opens nothing.
     */
    public static void openWebView(Context context, String url ){
        String burl = "com.jh.normalwebcomponent.NormalWebActivity";
        String burl2 = "com.jh.paymentcomponentinterface.model.CusTomTable";
        Class<?> normalActivity;
        Class<?> customTab;
        Method m;
        try {
            normalActivity =  Class.forName(burl);
            customTab =  Class.forName(burl2);
            Object object=customTab.newInstance();
            Field f = customTab.getDeclaredField("hrefUrl");
            f.setAccessible(true);
            url = getScheme(url);
            f.set(object, url);
            m = normalActivity.getMethod("startNormalActivity", Context.class,customTab);
            m.invoke(normalActivity, context ,object);
        } catch (Exception e) {
            e.printStackTrace();
            if(!TextUtils.isEmpty(url)){
                Intent intent = new Intent();
                intent.setData(Uri.parse(getScheme(url)));
                intent.setAction(Intent.ACTION_VIEW);
                context.startActivity(intent); //启动浏览器
            }
        }        
    }

    private static String getScheme(String url){
        if (!(url.startsWith("ftp://") || url.startsWith("http://")||url.startsWith("https://"))) {
            url = "http://" + url;
        }
        return url;
    }
    
    /**
     * Each pair from isURL, entries 2i and 2i+1, becomes a URLSpan whose link is prefixed by
     * addHttpHeader; the text is then replaced by the spanned copy.
     */
    public void setLinkedTextView(TextView tv) {
        String sendContent = tv.getText().toString();
        SpannableString ss = new SpannableString(sendContent);
        List<Integer> urlIndexs = isURL(sendContent);
        for (int i = 0; i < urlIndexs.size() / 2; i++) {
            ss.setSpan(new URLSpan(addHttpHeader(sendContent.substring(urlIndexs.get(i * 2),
                    urlIndexs.get(i * 2 + 1)))), urlIndexs.get(i * 2), urlIndexs.get(i * 2 + 1),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(ss);
    }
    
    public String addHttpHeader(String str) {
        if (!str.toLowerCase().startsWith("http://") && !str.toLowerCase().startsWith("https://") && !str.toLowerCase().startsWith("rtsp://")) {
            str = "http://" + str;
        }
        return str;
    }
    

    /**
     * Returns flat start and end offsets for each Patterns.WEB_URL match, empty when none match.
     * Each search starts at the previous end, so a.com b.com gives [0, 5, 6, 11].
     */
    public List<Integer> isURL(String str) {
        List<Integer> list = new ArrayList<Integer>();
        int index = 0;
        Pattern p;
        Matcher m;
        int sindex;
        p = Patterns.WEB_URL;
        m = p.matcher(str);
        while (m.find()) {
            if (list.size() > 0) {
                sindex = str.indexOf(m.group(), list.get(index - 1));
            } else {
                sindex = str.indexOf(m.group());
            }
            list.add(sindex);
            list.add(m.group().length() + sindex);
            index += 2;
        }
        return list;
    }    

    private static ProgressDialog progressDialog;

    /**
     * Builds and shows a new non-cancelable dialog only when none is showing; while one is up,
     * further calls keep its message and do nothing.
     */
    public static synchronized void showProgressView(Context con, int resId) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(con, true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(con.getString(resId));
            progressDialog.show();
        }
    }

    public static synchronized void dimissProgressView() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }   

    /**
     * Scales by one factor to fit the target box, rotates by digree degrees and writes a JPEG to
     * file. The file quality is 100, or 50 when the quality-100 encoding exceeds compressedSize
     * kilobytes.
     */
    public static Bitmap zoomImage(Bitmap bgimage, float newWidth, float newHeight, int compressedSize, File file, int digree) {

        Space newSpace = new Space();
        newSpace.width = newWidth;
        newSpace.height = newHeight;

        Space oldSpace = new Space();
        oldSpace.width = bgimage.getWidth();
        oldSpace.height = bgimage.getHeight();
        checkWidthHeight(oldSpace, newSpace);
        // 用于矩阵
        Matrix m = new Matrix();
        // One scale factor fits the old size within the target; if the target is wider than the
        // source the image is not enlarged.
        float ww = newSpace.width / oldSpace.width;
        // E.g. 4000x2000 into 1280x960 gives min(0.32, 0.48) = 0.32, so the result is 1280x640.
        float hh = newSpace.height / oldSpace.height;
        ww = hh = Math.min(ww, hh);
        // Only the widths are compared, so an 800x600 source in a 1280x960 target keeps scale 1.
        if (newSpace.width > oldSpace.width) {
            ww = hh = 1;
        }
        m.postScale(ww, hh);
        // 设置旋转角度
        m.postRotate(digree);
        // 创建新图
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) oldSpace.width, (int) oldSpace.height, m, true);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // 超过指定大小时，质量压缩到原来的%50
        if (baos.toByteArray().length / 1024 > compressedSize) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            options = 50;
        }
        // The returned bitmap is decoded from these in-memory bytes, not read back from the file.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());

        bitmap.compress(Bitmap.CompressFormat.JPEG, options, fos);
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    // 新尺寸无效时使用默认值，并使新尺寸的横竖方向与原图一致
    private static void checkWidthHeight(Space oldSpace, Space newSpace) {
        if (newSpace.width <= 0 || newSpace.height <= 0) {
            newSpace.width = 1280;
            newSpace.height = 960;
        }
        float t;
        // A source that is not wider than tall, square included, gets a target no wider than tall:
        // 3000x4000 with 1280x960 swaps the target to 960x1280.
        if (oldSpace.width > oldSpace.height) {
            if (newSpace.width < newSpace.height) {
                t = newSpace.width;
                newSpace.width = newSpace.height;
                newSpace.height = t;
            }
        } else {
            if (newSpace.width > newSpace.height) {
                t = newSpace.width;
                newSpace.width = newSpace.height;
                newSpace.height = t;
            }
        }
    }    

    /**
     * First reads only the bounds and rotation, then picks an integer inSampleSize from the
     * source-to-target ratio. It decodes the subsampled bitmap and leaves exact scaling, rotation
     * and the JPEG write to the Bitmap overload.
     */
    public static Bitmap zoomImage(String src, float newWidth, float newHeight, int compressedSize, File file) {
        // 先获取原大小

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        newOpts.inPurgeable = true; // 同时设置才会有效
        newOpts.inInputShareable = true; // 当系统内存不够时候图片自动被回收

        BitmapFactory.decodeFile(src, newOpts);
        int digree = ImageProcessor.readPictureDegree(src);// 旋转角度
        newOpts.inJustDecodeBounds = false;
        int be;
        Space newSpace = new Space();
        newSpace.width = newWidth;
        newSpace.height = newHeight;
        Space oldSpace = new Space();
        oldSpace.width = newOpts.outWidth;
        oldSpace.height = newOpts.outHeight;
        checkWidthHeight(oldSpace, newSpace);

        // E.g. 4000x3000 into 1280x960 gives be = (int)(4000 / 1280) = 3; portrait 3000x4000 with
        // the target swapped to 960x1280 also gives 3.
        if (oldSpace.width > oldSpace.height && oldSpace.width > newSpace.width) {
            be = (int) (newOpts.outWidth / newSpace.width);
        } else if (oldSpace.width < oldSpace.height && oldSpace.height > newSpace.width) {
            be = (int) (newOpts.outHeight / newSpace.height);
        } else {
            // Sources no larger than the target, and square ones, use the width ratio: 800x600
            // into 1280x960 gives (int)0.625 = 0.
            be = (int) (newOpts.outWidth / newSpace.width);
        }

        // A ratio below 1 truncates to 0, so be is raised to 1, which decodes at full size.
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例

        // 重新读入图片，注意此时把options.inJustDecodeBounds 设回false了，即读内容不读边
        Bitmap bitmap = BitmapFactory.decodeFile(src, newOpts);
        return zoomImage(bitmap, newSpace.width, newSpace.height, compressedSize, file, digree);
    }    

}
