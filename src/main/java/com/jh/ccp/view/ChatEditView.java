/*
 * Provides the chat input bar: an emoji-capable text field, a record button, an emoji panel and a
 * function panel, plus send, voice, keyboard and function toggles. Clicks and child callbacks
 * switch between text mode and voice mode, close the other panel when one opens, and hide the soft
 * keyboard when a panel or voice mode takes over. A text watcher shows send for non-blank text and
 * the function button otherwise. Sent text, finished recordings and shot clicks go to the
 * OnEditViewListener, which must be set before the user can trigger them.
 */
package com.jh.ccp.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jh.ccp.utils.CCPUtil;
import com.jh.ccp.utils.EmojiUtil;
import com.jh.ccp.utils.NewTextWatcher;
import com.pelmedor.commonlib.R;

public class ChatEditView extends FrameLayout implements EmojiEditText.OnAddEmojiListener, View.OnClickListener,
        RecordButton.OnFinishedRecordListener, FunctionLayout.OnShotClickListener, View.OnLongClickListener {
    private ImageView mFunction;
    private Button mSend;
    private ImageView mVoice;
    private ImageView mInput;
    private EmojiEditText mEmojiEt;
    private EmojiLayout mEmojiLayout;
    private RecordButton mRecord;
    private FunctionLayout mFunctionLayout;
    private OnEditViewListener viewListener;
    private View view;
    private Context con;

    public ChatEditView(Context context) {
        super(context);
        initView(context);
    }

    public ChatEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Construct
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ChatEditView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * initView
     * 
     * @param context
     */
    private void initView(Context context) {
        con = context;
        view = View.inflate(context, R.layout.chat_editview_layout, null);
        mEmojiLayout = (EmojiLayout) view.findViewById(R.id.emoji_layout);
        mFunctionLayout = (FunctionLayout) view.findViewById(R.id.function_layout);
        mEmojiEt = (EmojiEditText) view.findViewById(R.id.et_content);
        mRecord = (RecordButton) view.findViewById(R.id.btn_record);
        mVoice = (ImageView) view.findViewById(R.id.iv_voice);
        mInput = (ImageView) view.findViewById(R.id.iv_input);
        mSend = (Button) view.findViewById(R.id.btn_send);
        mFunction = (ImageView) view.findViewById(R.id.iv_function);
        // The panel and the field receive the same 4000 limit; keep the two values equal when
        // changing it.
        mEmojiLayout.setMaxLength(4000);
        mEmojiEt.setMaxLength(4000);
        mVoice.setOnClickListener(this);
        mInput.setOnClickListener(this);
        mSend.setOnClickListener(this);
        mFunction.setOnClickListener(this);
        mEmojiEt.setOnClickListener(this);
        mEmojiEt.setOnAddEmojiListener(this);
        mEmojiEt.setOnLongClickListener(this);
        mRecord.setOnFinishedRecordListener(this);
        mFunctionLayout.setOnShotClickListener(this);
        mEmojiEt.addTextChangedListener(textWatcher);
        addView(view);
    }

    /**
     * Set OnEditViewListener
     * 
     * @param viewListener
     */
    public void setOnEditViewListener(OnEditViewListener viewListener) {
        this.viewListener = viewListener;
    }

    /**
     * OnClickListener
     * 
     * @param v
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_function) {
            CCPUtil.hideSoftInputMethod(con);
            mEmojiLayout.setVisibility(GONE);
            mFunctionLayout.changeVisible();
        } else if (R.id.btn_send == id) {
            // The raw, untrimmed text is read before clearing. Clearing fires the watcher, which
            // swaps send back to the function button before the listener runs.
            String content = mEmojiEt.getText().toString();
            mEmojiEt.setText("");
            viewListener.onMessageSend(content);
        } else if (id == R.id.iv_voice) {
            CCPUtil.hideSoftInputMethod(con);
            mEmojiLayout.setVisibility(GONE);
            mFunctionLayout.setVisibility(View.GONE);
            // Voice mode hides the field and shows the record button; the panels and keyboard are
            // closed first so only the record control remains.
            switchSendMode(false);
        } else if (id == R.id.iv_input) {
            mEmojiLayout.setVisibility(GONE);
            mFunctionLayout.setVisibility(GONE);
            switchSendMode(true);
            mEmojiEt.requestFocus();
        } else if (id == R.id.et_content) {
            mEmojiLayout.setVisibility(GONE);
            mFunctionLayout.setVisibility(GONE);
        }
    }
    
    /**
     * when input is not empty\ Set the emoji and other functions layout is
     * invisible
     */
    @Override
    public boolean onLongClick(View v) {
        if (!TextUtils.isEmpty(mEmojiEt.getText())) {
            mEmojiLayout.setVisibility(GONE);
            mFunctionLayout.setVisibility(GONE);
        }
        // Returning false lets the field's own long-press handling, such as text selection, still
        // run.
        return false;
    }

    /**
     * OnShotClick
     */
    @Override
    public void onShotClick() {
        viewListener.onShotClick();
    }

    private void switchSendMode(boolean isEdit) {
        mEmojiEt.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        mVoice.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        mInput.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        mRecord.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        // Returning to edit mode recomputes send versus function from the current text, since the
        // watcher fires only on changes. This check does not trim, unlike the watcher.
        if (isEdit) {
            boolean isNull = TextUtils.isEmpty(mEmojiEt.getText());
            mFunction.setVisibility(isNull ? View.VISIBLE : View.GONE);
            mSend.setVisibility(isNull ? View.GONE : View.VISIBLE);
        } else {
            mFunction.setVisibility(View.VISIBLE);
            mSend.setVisibility(View.GONE);
        }
    }

    public String getEditContent() {
        return mEmojiEt.getText().toString();
    }

    public void setEditContent(String draft) {
        // Converts the stored draft into emoji spans and moves the cursor to its end.
        SpannableString emoji = EmojiUtil.getInstace().getEmoji(getContext(), draft);
        mEmojiEt.setText(emoji);
        mEmojiEt.setSelection(emoji.length());
    }
    
    /**
     * Set "@" info
     * @param spannableString
     */
    public void setEditATContent(SpannableString spannableString) {
        mEmojiEt.setText(spannableString);
        mEmojiEt.setSelection(spannableString.length());
        mEmojiEt.requestFocus();
    }

    @Override
    public void onEmojiClick() {
        CCPUtil.hideSoftInputMethod(con);
        mFunctionLayout.setVisibility(GONE);
        // Hides the keyboard and the function panel so that the emoji panel, when toggled on, is
        // the only one open.
        mEmojiLayout.changeVisible(mEmojiEt);
    }

    @Override
    public void onEditClick() {
        mEmojiLayout.setVisibility(GONE);
        mFunctionLayout.setVisibility(GONE);
    }

    private NewTextWatcher textWatcher = new NewTextWatcher(new NewTextWatcher.onTextChangedListener() {
		@Override
		public void onTextChanged(CharSequence text, int start, int before, int count) {
			// Trimming makes whitespace-only text count as empty, which keeps the function button
			// shown.
			boolean isNull = TextUtils.isEmpty(text.toString().trim());
			mFunction.setVisibility(isNull ? View.VISIBLE : View.GONE);
			mSend.setVisibility(isNull ? View.GONE : View.VISIBLE);
		}
	});

    @Override
    public void onFinishedRecord(String audioPath, int recordTime) {
        viewListener.onFinishedRecord(audioPath, recordTime);
    }

    /**
     * The record button stays disabled afterwards; nothing here enables it again.
     */
    public void finishRecord() {
        mRecord.finishRecord();
        mRecord.setEnabled(false);
    }

    /**
     * Returns true when it closed an open panel, so the caller should consume the back press;
     * false means nothing was open.
     */
    public boolean onBack() {
        int visibleEmoji = mEmojiLayout.getVisibility();
        int visibleFunction = mFunctionLayout.getVisibility();
        if (visibleEmoji == View.VISIBLE || visibleFunction == View.VISIBLE) {
            mEmojiLayout.setVisibility(View.GONE);
            mFunctionLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public interface OnEditViewListener {
        void onFinishedRecord(String audioPath, int audioDuration);

        void onMessageSend(String content);

        void onShotClick();
    }

}
