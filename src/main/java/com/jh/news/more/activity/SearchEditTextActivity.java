/*
 * Receives speech recognizer results, shows the candidate phrases in a pick-list dialog, and
 * writes the chosen phrase into whichever text widgets a subclass has registered. Subclasses
 * configure it through setSoundSearch, setDiaLogTitle, setAutoTextView and setEditText. The
 * request that starts recognition must use SEARCH_RESULT, or onActivityResult ignores its answer.
 * onActivityResult notifies the audio listener and passes the candidates to setDialogContent,
 * whose click handler fills both registered widgets.
 */
package com.jh.news.more.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Selection;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.jh.news.com.activity.NewsBaseActivity;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;

public class SearchEditTextActivity extends NewsBaseActivity{
	
	/**
	 * Request code matched in onActivityResult; results arriving under any other code are not
	 * shown.
	 */
	public static final int SEARCH_RESULT = 1234;
	
	private boolean isSoundSearch;
	private AudioListener listener;
	private String DiaLogTitle;
	private AutoCompleteTextView autoTextView;
	private EditText editText;

	public interface AudioListener{
		void stopAudioSearch();//声音结束的时候的监听
	}
	
	//判断是不是声音搜索
	public boolean isSoundSearch() {
		return isSoundSearch;
	}
	//设置是不是声音搜索，监听
	public void setSoundSearch(boolean isSoundSearch,AudioListener listener) {
		this.isSoundSearch = isSoundSearch;
		this.listener = listener;
	}
	//获取对话框标题
	public String getDiaLogTitle() {
		return DiaLogTitle;
	}
	//设置对话你标题
	public void setDiaLogTitle(String diaLogTitle) {
		DiaLogTitle = diaLogTitle;
	}
	//设置autoCompleteTextview
	public void setAutoTextView(AutoCompleteTextView autoTextView){
		this.autoTextView = autoTextView;
	}
	//设置Edittext
	public void setEditText(EditText editText){
		this.editText = editText;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void init() {
		
	}
	//对EditText做的处理
	private void setEditTextContent(final String[] arrays,int which){
		if (editText != null) {
			editText.getText().insert(editText.getSelectionStart(),
					arrays[which]);
		}
	}
	//对AutoCompleteTextView做的处理
	private void setAutoTextViewContent(final String[] arrays,int which){
		if(autoTextView != null){
			autoTextView.setText(autoTextView.getText().toString()+arrays[which]);
			Selection.setSelection(autoTextView.getText(), autoTextView.getText().length());//让光标到最后
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A canceled recognition fails the RESULT_OK check, so the listener is not told that audio
		// stopped and no dialog appears.
		if(requestCode == SEARCH_RESULT && resultCode == Activity.RESULT_OK){
			if(isSoundSearch()){
				if(listener != null){
					listener.stopAudioSearch();
				}
			}
			
			// EXTRA_RESULTS holds the recognizer's candidate phrases; an empty list shows no
			// dialog.
			ArrayList<String> result = data.getStringArrayListExtra( RecognizerIntent.EXTRA_RESULTS);
			if(result != null && result.size() > 0){
				setDialogContent(result);
			}
		}

	}
	
    /**
     * Copies the candidates into a final array, as setItems needs, and the click handler captures
     * it so the tapped index maps back to its phrase.
     */
    public void setDialogContent(ArrayList<String> result){
		final String[] arrays = new String[result.size()];
		if(result != null && result.size() > 0){
			for(int i = 0;i<result.size();i++){
				arrays[i] = result.get(i);
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Only an empty stored title falls back to the choice_please string resource.
		builder.setTitle("".equals(getDiaLogTitle()) ? getString(com.pelmedor.commonlib.R.string.choice_please) : getDiaLogTitle() );
		builder.setItems(arrays,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Both fill methods run, and each checks its own widget, so an unregistered one is
				// skipped.
				setEditTextContent(arrays,which);
				setAutoTextViewContent(arrays,which);
				
			}
		});
		builder.create();
		builder.show();
    }
}
