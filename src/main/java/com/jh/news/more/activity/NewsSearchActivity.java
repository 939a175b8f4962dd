/*
 * Runs a news search screen that looks up articles either by a tag passed in the launching intent
 * or by keywords typed into the box, and shows them in a list that loads more when pulled up. Both
 * paths go through doSearch, which calls searchByTag or searchByKeyword depending on isTag. Each
 * builds a task with an IAddResult callback that dismisses the waiting dialog, replaces or extends
 * the shared newsList, and refreshes the adapter. The addMore flag marks a footer load in progress
 * and is cleared in every callback branch that sees it set. Keyword paging counts pages in
 * countPageIndex, while tag paging sends the last item's modified time instead.
 */
package com.jh.news.more.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.MaxnumTextWatcher;
import com.jh.collect.manager.DataCollectManager;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.search.view.SearchEditText;
import com.jh.net.NetworkUtils;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.news.adapter.NewsSearchAdapter;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.model.ReturnNewsListDTO;
import com.jh.news.news.mycommentandfavourite.ToNewsContentByNewsStatus;
import com.jh.news.praise.controller.NewsSearchTask;
import com.jh.news.praise.controller.NewsSearchTaskByTag;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 新闻搜索界面
 */
public class NewsSearchActivity extends SearchEditTextActivity {
	
	private EditText searchNewsEditText; // 搜索框
	private String searchContent; // 搜索的内容
	private NewsSearchAdapter adapter;
	/**
	 * Set to true by the footer listener before a search; the callbacks then append instead of
	 * replace, and reset it.
	 */
	private boolean addMore;
	/**
	 * Created anew by each showWaitingDialog call; the keyword callbacks check it for null before
	 * dismissing it.
	 */
	private ProgressDialog dialog;
	/**
	 * Backing list handed to the adapter; it is only cleared and refilled in place, so the adapter
	 * keeps seeing the same list object.
	 */
	private List<ReturnNewsDTO> newsList = new ArrayList<ReturnNewsDTO>();
	private PullToRefreshView refreshView;
	private NewsSearchTask newsSearchTask;
	private LinearLayout include_nav_return_layout; //标题栏(new)
	/**
	 * Holds the page from the latest callback until it is merged into newsList.
	 */
	private List<ReturnNewsDTO> tempList = new ArrayList<ReturnNewsDTO>();
	private NewsSearchTaskByTag newsSearchTaskByTag;
	private String tag;
	/**
	 * True only while the current search came from the intent tag; any edit to the box sets it
	 * back to false.
	 */
	private boolean isTag = false;
	/**
	 * Page number sent with keyword searches. It is reset to 1 on each submit and goes up by one
	 * after each non-empty page: submit sends 1, a hit makes it 2, so the first footer load asks
	 * for page 2.
	 */
	private int countPageIndex = 1;
	
	private String lastSearchContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_search);
		
		// Optional "tag" extra; when it is non-empty, a tag search starts as soon as the screen
		// opens.
		tag = getIntent().getStringExtra("tag");
        // 标题栏返回
        include_nav_return_layout = (LinearLayout) findViewById(R.id.activity_news_search_titlebar);
        if (include_nav_return_layout != null) {
        	initTitleBar(include_nav_return_layout);
        }
		
		ImageView voiceBtn = (ImageView) findViewById(R.id.activity_news_search_voice);
		searchNewsEditText = (EditText) findViewById(R.id.activity_news_search_text);
		Button submit = (Button) findViewById(R.id.activity_news_search_save); // 查询按钮
		ListView listView = (ListView) findViewById(R.id.activity_news_search_list);
		refreshView = (PullToRefreshView) findViewById(R.id.addmore);
		refreshView.setVisibility(View.VISIBLE);
		refreshView.setNoRefresh(true);
		listView.setVisibility(View.VISIBLE);
		
		if(!TextUtils.isEmpty(tag)){
			if (NetworkUtils.isNetworkAvailable(this)) {
				showWaitingDialog();
				// The watcher that clears isTag is only added further down in onCreate, so the
				// setText below does not undo this flag.
				isTag = true;
				searchNewsEditText.setText(tag);
				searchContent = tag;
				doSearch(tag);
			}else{
				showToast("网络连接失败，请检查网络");
			}
		}
		
		if(adapter == null){
			adapter = new NewsSearchAdapter(this, newsList);
		}
		listView.setAdapter(adapter);
		//上拉加载
		refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				addMore = true;
				if (NetworkUtils.isNetworkAvailable(NewsSearchActivity.this)) {
					doSearch(searchContent);
				}else{
					refreshView.onFooterRefreshComplete();
					addMore = false;
					showToast("网络连接失败，请检查网络");
				}
			}
		});
		submit.setVisibility(View.VISIBLE);
		//搜索文本框内容改变时监听，限制最大输入长度，手动修改后不再按标签搜索
		searchNewsEditText.addTextChangedListener(new MaxnumTextWatcher(50, this){
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				isTag = false;
			}
		});
		setEditText(searchNewsEditText);
		
		voiceBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SearchEditText.getInstance(NewsSearchActivity.this).startSoundSearch();
			}
		});
		
		//搜索按钮事件监听
		submit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (NetworkUtils.isNetworkAvailable(NewsSearchActivity.this)) {
					// Trimmed, so input made only of spaces counts as empty and shows the toast.
					searchContent = searchNewsEditText.getText().toString().trim();		
					if("".equals(searchContent)){
						Toast.makeText(NewsSearchActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
					}else{
						showWaitingDialog();
						// A new submit starts keyword paging over at page 1.
						countPageIndex = 1;
						doSearch(searchContent);
					}
				}else{
					showToast("网络连接失败，请检查网络");
				}
			}
		});

		//条目点击事件监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes newsList directly, the same list the adapter was built on.
				ReturnNewsDTO returnNewsDTO = newsList.get(position);
				  ToNewsContentByNewsStatus.gotoContentWithLimit(NewsSearchActivity.this, returnNewsDTO, true);
			 }
		 });
		
		searchNewsEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL is the action id for an Enter key press; returning true consumes it,
				// and any other action goes on to the default handling.
				if(actionId==EditorInfo.IME_NULL){
					return true;
				}
				return false;
			}
		});
	}
	
	private void gotoNewsContent()
	{
	}

	
	/**
	 * 按标签或关键字搜索
	 * @param searchCon 搜索框中输入的内容
	 */
	private void doSearch(String searchCon){
		if (isTag) {
			searchByTag(searchCon);
		} else {
			searchByKeyword(searchCon);
		}
	}
	
	/**
	 * On a footer load with items already shown, sends the last item's modifiedOn with newOld "1";
	 * otherwise it sends null and "0". The request uses the tag field taken from the intent.
	 */
	private void searchByTag(String searchCon) {
		Date lastTime = null;
		String newOld = "0";
		if(addMore && newsList != null && !newsList.isEmpty()){
			lastTime = newsList.get(newsList.size()-1).getModifiedOn();
			newOld = "1";
		}
		
		newsSearchTaskByTag = new NewsSearchTaskByTag(this,lastTime,newOld,tag, new IAddResult() {
			@Override
			public void success(Object object) {
				ReturnNewsListDTO returnPartListDTO = (ReturnNewsListDTO) object;
				dialog.dismiss();
				tempList = returnPartListDTO.getNewsInfoDTOs();
				if(addMore){
					refreshView.onFooterRefreshComplete();
					addMore = false;
					// An empty page during a footer load keeps the current items and only shows a
					// toast. An empty first search clears the list so old results do not stay on
					// screen.
					if(tempList.size() == 0){
						showToast("没有更多文章了...");
					} else {
						newsList.addAll(tempList);
					}
				} else {
					if(tempList.size() == 0){
						showToast(getString(R.string.no_news));
						newsList.clear();
					} else {
						newsList.clear();
						newsList.addAll(tempList);
					}
				}
				adapter.notifyDataSetChanged();
				hideLoading();
				// Puts the caret back at the end of the box after each result.
				selectCursor();
			}

			@Override
			public void fail(Object object) {
				if(addMore){
					refreshView.onFooterRefreshComplete();
					addMore = false;
				}
				showNetError();
				hideLoading();
				dialog.dismiss();
				selectCursor();
			}
		});
		excuteTask(newsSearchTaskByTag);
		
	}
	
	/**
	 * Moves the caret to the end of the search text; text that is not Spannable is left alone.
	 */
	private void selectCursor() {
		CharSequence text = searchNewsEditText.getText();  
	    if (text instanceof Spannable) {  
		    Spannable spanText = (Spannable) text;  
		    Selection.setSelection(spanText, text.length());  
	    }
	}
	
	private void searchByKeyword(String searchCon){
		if(addMore){
			// Writing the text back fires the text watcher, which also sets isTag to false.
			searchNewsEditText.setText(searchCon);
		} 
		// countPageIndex is read at the moment the task is built, so it is whatever the previous
		// successful search left it at.
		newsSearchTask = new NewsSearchTask(this, searchCon, new IAddResult() {
			@Override
			public void success(Object object) {
				ReturnNewsListDTO returnPartListDTO = (ReturnNewsListDTO) object;
				if (dialog != null) dialog.dismiss();
				tempList = returnPartListDTO.getNewsInfoDTOs();
				if(addMore){
					refreshView.onFooterRefreshComplete();
					addMore = false;
					if(tempList.size() == 0){
						showToast("没有更多文章了...");
					} else {
						newsList.addAll(tempList);
						// Only a non-empty page moves countPageIndex on, so after an empty footer
						// load the next load asks for the same page again.
						countPageIndex++;
					}
				} else {
					if(tempList.size() == 0){
						showToast(getString(R.string.no_news));
						newsList.clear();
					} else {
						newsList.clear();
						newsList.addAll(tempList);
						countPageIndex++;
					}
				}
				adapter.notifyDataSetChanged();
				hideLoading();
				selectCursor();
			}

			@Override
			public void fail(Object object) {
				if(addMore){
					refreshView.onFooterRefreshComplete();
					addMore = false;
				}
				showNetError();
				hideLoading();
				if (dialog != null) dialog.dismiss();
				selectCursor();
			}
		},countPageIndex);
		excuteTask(newsSearchTask);
	}

	private void showWaitingDialog() {
		dialog = new ProgressDialog(this, getString(R.string.is_loading), true);
		dialog.show();
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTitleBar(View view) {
		TextView title = (TextView) view.findViewById(R.id.include_nav_textview_title);
		// The title comes from the "search" entry in the "MainMenuView" preferences; if that entry
		// is missing or empty, the news_search string is used.
		SharedPreferences mainMenuShared = getSharedPreferences("MainMenuView", Context.MODE_PRIVATE);
		String titleName = mainMenuShared.getString("search", "");
		if (TextUtils.isEmpty(titleName)) {
			titleName = getString(R.string.news_search);
		}
		title.setText(titleName);
		//返回按钮
		final Button leftBtn = (Button) view.findViewById(R.id.include_nav_button_return);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(leftBtn.getWindowToken(), 0); // 强制隐藏键盘
				finish();
			}
		});
	}

	@Override
	public void showNetError() {
		Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 界面统计事件
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Entry here and exit in onPause report the same page id to DataCollectManager.
		DataCollectManager.collectDataEntrancePager("0x0007");
	}
	
	/**
	 * 界面统计事件
	 */
	@Override
	protected void onPause() {
		super.onPause();
		DataCollectManager.collectDataExitPager("0x0007");
	}
	
}
