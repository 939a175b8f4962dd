/*
 * A frame that shows either a line of text with emoji or a loaded image in the same place,
 * swapping visibility between a TextView and an ImageView inflated from one layout.
 */
package com.jh.ccp.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.ccp.utils.EmojiUtil;
import com.jh.ccp.utils.ImageLoader;
import com.pelmedor.commonlib.R;

/**
 * 显示文字或图片的控件
 * 
 * 
 */
public class TextImageView extends FrameLayout {
    private TextView text;
    private ImageView image;
    private View textimage;
    
    public TextImageView(Context context) {
        super(context);
        initView(context);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TextImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    private void initView(Context context) {
        textimage = View.inflate(context, R.layout.ccp_text_image_layout, null);
        text = (TextView)textimage.findViewById(R.id.tv_text);
        image = (ImageView)textimage.findViewById(R.id.iv_image);
        addView(textimage);
    }

    /**
     * 设置文字 带emoji
     * 
     * @param str
     */
    public void setText(String str) {
        text.setVisibility(View.VISIBLE);
        image.setVisibility(View.GONE);
        // Showing text always hides the image; the text goes through EmojiUtil with an extra 0f
        // argument.
        SpannableString content = EmojiUtil.getInstace().getEmoji(getContext(), str, 0f);
        text.setText(content);
    }
    
    /**
     * 设置图片
     * @param url
     */
    public void setUrl(String url) {
        // A null or empty URL changes nothing, so whatever was shown before stays visible.
        if(!TextUtils.isEmpty(url)) {
            text.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            // ImageLoader loads the URL into the image view and is given two drawable resources
            // along with it.
            ImageLoader.getInstance(getContext()).DisplayImage(url, image, 
                        R.drawable.friends_sends_pictures_no, R.drawable.image_damage);
        }
    }
}
