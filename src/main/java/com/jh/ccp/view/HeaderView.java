/*
 * Avatar view that shows either an image or a one-character text fallback, turning one of the two
 * child views off whenever it turns the other on. URLs are loaded through the common image loader
 * with the contact placeholder, group avatars go through the app ImageLoader's group header, and
 * resource images are set directly. The resource, placeholder and empty-group paths also record
 * the image view in ImageLoader's view map with an empty string. In the layout editor nothing is
 * inflated and the fields stay null.
 */
package com.jh.ccp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.ccp.utils.ImageLoader;
import com.pelmedor.commonlib.R;

public class HeaderView extends FrameLayout {

    private TextView tv_header;
    private ImageView iv_header;
    private View headview;

    public HeaderView(Context context) {
        super(context);
        if (!isInEditMode()) {
            initView(context);
        }
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(context);
        }
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            initView(context);
        }
    }

    private void initView(Context context) {
        headview = View.inflate(context, R.layout.friend_headview_layout, null);
        tv_header = (TextView) headview.findViewById(R.id.tv_header);
        iv_header = (ImageView) headview.findViewById(R.id.iv_header);
        addView(headview);
    }

    /**
     * 默认没有头像
     *
     * @param name
     * @param resID
     */
    public void setImageResId(String name, int resID) {
        // An empty name shows the given resource; otherwise only the last character is shown, so
        // "Alice" displays "e".
        if (TextUtils.isEmpty(name)) {
            tv_header.setVisibility(View.GONE);
            iv_header.setVisibility(View.VISIBLE);
            iv_header.setImageResource(resID);
            ImageLoader.getInstance(getContext()).getImageViews().put(iv_header, "");
        } else {
            iv_header.setVisibility(View.GONE);
            tv_header.setVisibility(View.VISIBLE);
            tv_header.setText(name.substring(name.length() - 1));
        }
    }

    /**
     * 加载群头像/通过群成员生成图片
     *
     * @param members
     */
    public void setGroupUrl(String members) {
        tv_header.setVisibility(View.GONE);
        iv_header.setVisibility(View.VISIBLE);
        // Without members the default group picture is used; otherwise ImageLoader builds the
        // picture from the members string.
        if (TextUtils.isEmpty(members)) {
            iv_header.setImageResource(R.drawable.group_header);
            ImageLoader.getInstance(getContext()).getImageViews().put(iv_header, "");
        } else {
            ImageLoader.getInstance(getContext()).DisplayGroupHeader(iv_header, members);
        }
    }

    /**
     * 加载图片
     *
     * @param url
     * @param name
     */
    public void setImageResource(String url, String name) {
        // An empty URL falls back to setImageResId, which shows the initial instead of the
        // placeholder whenever a name is given.
        if (TextUtils.isEmpty(url)) {
            setImageResId(name, R.drawable.ic_contact_picture);
        } else {
            tv_header.setVisibility(View.GONE);
            iv_header.setVisibility(View.VISIBLE);

            int defaultId = R.drawable.ic_contact_picture;
            com.jh.common.image.ImageLoader.load(getContext(), iv_header, url, defaultId);
        }
    }

    /**
     * 加载Bitmap
     *
     * @param bitmap
     */
    public void setImageBitmap(Bitmap bitmap) {
        tv_header.setVisibility(View.GONE);
        iv_header.setVisibility(View.VISIBLE);
        iv_header.setImageBitmap(bitmap);
    }

    /**
     * 加载资源图
     *
     * @param resid
     */
    public void setImageResource(int resid, String name) {
        // The overloads meet here: (resid, name) shows the frame, (resid, needframe) uses an empty
        // name, and (resid) does both.
        setImageResource(resid, name, true);
    }

    /**
     * 加载资源图
     *
     * @param resid
     */
    public void setImageResource(int resid, boolean needframe) {
        setImageResource(resid, "", needframe);
    }

    /**
     * 加载资源图
     *
     * @param resid
     */
    public void setImageResource(int resid) {
        setImageResource(resid, "");
    }

    /**
     * 加载资源图
     *
     * @param resid
     */
    public void setImageResource(int resid, String name, boolean needframe) {
        try {
            tv_header.setVisibility(View.GONE);
            iv_header.setVisibility(View.VISIBLE);
            // For resid 0 with a non-empty name, setImageResId hides the image view again and
            // shows the initial, undoing the two lines above.
            if (resid == 0) {
                setImageResId(name, R.drawable.ic_contact_picture);
            } else {
                iv_header.setImageResource(resid);
            }
            ImageLoader.getInstance(getContext()).getImageViews().put(iv_header, "");

            // Without a frame, the image's parent gets a transparent background.
            if (!needframe) {
                View parent = (View) iv_header.getParent();
                parent.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            // Any exception falls back to the initial, or to the placeholder when the name is
            // empty.
            setImageResId(name, R.drawable.ic_contact_picture);
        }
    }
}
