/*
 * A compound input bar made of an emoji text field, an emoji panel and a send button, inflated
 * from one layout and added as this frame's only child. The field reports emoji and edit clicks
 * back here; an emoji click hides the soft keyboard and toggles the panel, while clicking the
 * field, long-pressing it with text, or pressing back hides the panel. Send hands the field's text
 * to the OnSendListener and empties the field.
 */
package com.jh.ccp.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jh.ccp.utils.CCPUtil;
import com.jh.ccp.utils.EmojiUtil;
import com.pelmedor.commonlib.R;

/**
 * 带表情输入的编辑发送控件
 * 
 * 
 */
public class ShareEditView extends FrameLayout implements
		EmojiEditText.OnAddEmojiListener, View.OnClickListener, View.OnLongClickListener {

    private Context con;
    private View view;
    private EmojiLayout mEmojiLayout; // 表情
    private EmojiEditText mEmojiEt; // 发表内容的view
    private Button mSend;
    private OnSendListener sendListener;

    public ShareEditView(Context context) {
        super(context);
        initView(context);
    }

    public ShareEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShareEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        con = context;
        view = View.inflate(context, R.layout.share_editview_layout, null);
        mEmojiLayout = (EmojiLayout) view.findViewById(R.id.emoji_layout);
        mEmojiEt = (EmojiEditText) view.findViewById(R.id.et_content);
        mSend = (Button) view.findViewById(R.id.btn_send);
        // The panel and the field are given the same maximum of 140.
        mEmojiLayout.setMaxLength(140);
        mEmojiEt.setMaxLength(140);

        mEmojiEt.setOnAddEmojiListener(this);
        mEmojiEt.setOnClickListener(this);
        mSend.setOnClickListener(this);
        mEmojiEt.setOnLongClickListener(this);
        addView(view);
    }
    
    public void setOnSendListener(OnSendListener sendListener) {
        this.sendListener = sendListener;
    }

    @Override
    public void onClick(View v) {
        // 发送
        int i = v.getId();
        if (R.id.btn_send == i) {
            // The text is passed untrimmed and the field is cleared before the callback;
            // sendListener must be set beforehand, since it is called without a null check.
            String content = mEmojiEt.getText().toString();
            mEmojiEt.setText("");
            sendListener.onSend(content);
        }
        // 编辑内容点击事件
        else if (i == R.id.et_content) {
            mEmojiLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The panel is hidden only when there is text, and false is returned so the field's own
        // long-press handling still runs.
        if (!TextUtils.isEmpty(mEmojiEt.getText())) {
            mEmojiLayout.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public void onEmojiClick() {
        // 隐藏输入法
        CCPUtil.hideSoftInputMethod(con);
        // 显示或最小化表情
        mEmojiLayout.changeVisible(mEmojiEt);
    }

    @Override
    public void onEditClick() {
        mEmojiLayout.setVisibility(View.GONE);
    }

    /**
     * 点击返回键时，不要退出activity，如果表情已显示，只去掉表情 如果表情未显示，finish activity
     */
    public boolean onBack() {
        // True means the back press was used up hiding the panel; false means the panel was not
        // showing and the caller handles back itself.
        boolean isBack = false;
        int visible = mEmojiLayout.getVisibility();
        if (visible == View.VISIBLE) {
            mEmojiLayout.setVisibility(View.GONE);
            isBack = true;
        }
        return isBack;
    }

    /**
     * 设置编辑框文字 带emoji
     * 
     * @param text
     */
    public void setText(String text) {
        // The string goes through EmojiUtil, and the resulting SpannableString rather than the
        // plain text is set on the field.
        SpannableString ss = EmojiUtil.getInstace().getEmoji(getContext(),
                text);
        mEmojiEt.setText(ss);
    }

    /**
     * 设置提示
     * 
     * @param text
     */
    public void setHint(String text) {
        mEmojiEt.setHint(text);
    }

    /**
     * 指针移到自己定义的位置
     * 
     * @param index
     */
    public void setSelection(int index) {
        mEmojiEt.setSelection(index);
    }

    /**
     * 获取edittext的输入内容
     * 
     * @return
     */
    public String getText() {
        // Unlike the text handed to onSend, this value is trimmed.
        return mEmojiEt.getText().toString().trim();
    }

    /**
     * 获得焦点
     */
    public void editTextRequestFocus() {
        mEmojiEt.requestFocus();
    }
    
    /**
     * 设置编辑框和发送按钮是否可点击
     * @param isEnabledClick
     */
    public void setEnabledClick(boolean isEnabledClick) {
        // Both focus settings change together, so a disabled field can be focused neither by touch
        // nor otherwise; the send button loses focus and click together.
        mEmojiEt.setFocusable(isEnabledClick);
        mEmojiEt.setFocusableInTouchMode(isEnabledClick);
        mEmojiEt.setClickable(isEnabledClick);
        mSend.setFocusable(isEnabledClick);
        mSend.setClickable(isEnabledClick);
    }
    
    public interface OnSendListener {
        
        /**
         * Receives the field's untrimmed text as it was when send was pressed.
         */
        void onSend(String content);
    }
}
