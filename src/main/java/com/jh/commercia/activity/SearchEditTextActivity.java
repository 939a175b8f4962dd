/*
 * Serves as a base for search screens. Subclasses register an EditText and/or AutoCompleteTextView
 * and may turn on voice search with a stop callback. When the speech recognizer started with
 * SEARCH_RESULT returns successfully, the listener is notified and the recognized phrases are
 * offered in a dialog. The chosen phrase is written into every registered view.
 */
package com.jh.commercia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Selection;
import android.text.TextUtils;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.pelmedor.commonlib.R;

import java.util.ArrayList;

/**
 * 搜索页面基类
 *
 */
public class SearchEditTextActivity extends BaseActivity {
    /**
     * 开启系统语音识别的requestCode值标识
     */
    public static final int SEARCH_RESULT = 1234;
    /**
     * The listener is called only when this flag is true and a listener has been set.
     */
    private boolean isSoundSearch;
    /**
     * When null or empty, the choice dialog falls back to the default choice_please string.
     */
    private String DiaLogTitle;
    /**
     * Either input view may stay null; only the views that have been set receive the chosen
     * phrase.
     */
    private AutoCompleteTextView autoTextView;
    private EditText editText;
    private AudioListener listener;

    public interface AudioListener {
        public void stopAudioSearch();
    }

    public boolean isSoundSearch() {
        return isSoundSearch;
    }

    /**
     * 设置是否允许系统语音识别功能
     *
     * @param soundSearh
     * @param listener   用于停止时的接口回调
     */
    public void setSoundSearch(boolean soundSearh, AudioListener listener) {
        isSoundSearch = soundSearh;
        this.listener = listener;
    }

    public String getDiaLogTitle() {
        return DiaLogTitle;
    }

    public void setDiaLogTitle(String diaLogTitle) {
        DiaLogTitle = diaLogTitle;
    }

    public void setAutoTextView(AutoCompleteTextView autoTextView) {
        this.autoTextView = autoTextView;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    //子类可以重写此方法初始化
    @Override
    public void init() {

    }


    /**
     * 设置选中item的值
     * @param array
     * @param position
     */
    private void setEditTextContent(String[] array, int position){
        if(editText != null) {
           // Inserts at the cursor position instead of replacing the existing text.
           editText.getText().insert(editText.getSelectionStart(),array[position]);
        }
    }

    private void setAutoTextViewContent(String[] array, int position) {
        if(autoTextView != null) {
            // Appends to the end of the current text and then moves the cursor to the end.
            autoTextView.setText(autoTextView.getText().toString() + array[position]);
            Selection.setSelection(autoTextView.getText(), autoTextView.getText().length());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for SEARCH_RESULT is handled; cancelled recognitions are
        // ignored.
        if (requestCode == SEARCH_RESULT && resultCode == RESULT_OK) {
            if (isSoundSearch() && listener != null) {
                listener.stopAudioSearch();
            }
            ArrayList<String> matches = data.
                    getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // A missing or empty result list shows no dialog.
            if (matches != null && matches.size() > 0) {
                setDialogContent(matches);
            }
        }
    }

    /**
     * 语音识别后返回所返回的数据为一个列表。
     * 显示给用户。并向语音搜索框填充选中item内容
     *
     */
    public void setDialogContent(ArrayList<String> matches) {
        // Copied into an array because the dialog's setItems takes a String array.
        final String[] arrays = new String[matches.size()];
        if (matches != null && matches.size() > 0) {
            for (int i = 0; i < matches.size(); i++) {
                arrays[i] = matches.get(i);
            }
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setTitle(TextUtils.isEmpty(getDiaLogTitle()) ? getString(R.string.choice_please) : getDiaLogTitle());
        dialog.setItems(arrays, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Both helpers run and each skips a null view, so with both views set the phrase
                // goes into both.
                setEditTextContent(arrays,which);
                setAutoTextViewContent(arrays,which);
            }
        });
        dialog.create();
        dialog.show();
    }

}
