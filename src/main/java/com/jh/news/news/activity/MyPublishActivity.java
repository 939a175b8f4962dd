/*
 * Lists the user's own published items and lets them be deleted. initdata builds one task that is
 * reused for every load: it asks for the user's identity, posts a page request, and either
 * replaces or appends to the shared sources list that MypublishAdapter renders. A successful first
 * page is also written to MypublishDBHelper, and that cache is read back when a first load gets no
 * response. A footer pull sets isAddMore and runs the same task again. The title button toggles
 * state between 0 and 1; in state 1, tapping an item's image asks for confirmation and runs the
 * delete task on the index stored in deleteIndex.
 */
package com.jh.news.news.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.app.util.BaseActivityTask;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.LoginAPPTypeManager;
import com.jh.common.login.LoginAppTypeCallBack;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.view.ProgressDialog;
import com.jh.news.news.db.MypublishDBHelper;
import com.jh.news.news.model.PublishDto;
import com.jh.news.news.model.PublishReqDto;
import com.jh.news.news.model.PublishResponseDto;
import com.jh.util.GsonUtil;
import com.jh.utils.DateUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 投稿管理
 * 
 */
public class MyPublishActivity extends NewsBaseActivity implements View.OnClickListener {

	private TextView title;
	private Button returnButton;
	private Button done_deleteBt;
	private ListView listView;
	private LinearLayout netnopublish;
	private PullToRefreshView pullToRefreshView;

	/**
	 * The adapter counts and draws this list; the load, delete and cache paths all change it.
	 */
	private List<PublishDto> sources = new ArrayList<PublishDto>();
	private BaseActivityTask getPublishTask;
	
	/**
	 * Set just before deleteTask runs, then read by both its doTask and its success.
	 */
	private int deleteIndex = -1;
	private int state;//状态 state =0 ：默认状态。state=1 ：删除状态
	private static int ADDMORE = 1;
	private boolean isAddMore = false;
	private final int ANDROIDTYPE = 2;
	/**
	 * Page size sent with every list request.
	 */
	private final int LOADCOUNT = 20;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_publish);
		initTitle();
		initListView();
		initOtherView();
		initPullRefreshView();
		// Runs last, because the task it starts uses the list view and the delete button set up
		// above.
		initdata();
	}


	private void initTitle() {
		title = (TextView) findViewById(R.id.include_nav_usercenter_title);
		title.setText("我的发布");
		returnButton = (Button) findViewById(R.id.include_nav_usercenter_return);
		returnButton.setOnClickListener(this);
		done_deleteBt = (Button) findViewById(R.id.include_nav_usercenter_exit);
		done_deleteBt.setOnClickListener(this);
		done_deleteBt.setText("删除");
	}
	
	private void initOtherView() {
		netnopublish = (LinearLayout) findViewById(R.id.netnopublish);
	}
	private void initListView() {
		listView = (ListView) findViewById(R.id.my_publish_listview);
		listView.setAdapter(new MypublishAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}
	
	private void initPullRefreshView() {
		pullToRefreshView = (PullToRefreshView)this.findViewById(R.id.refreshcontrol);
		pullToRefreshView.setNoRefresh(true);
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// The load task reads this flag to choose between appending and replacing;
				// addMoreFinish clears it after success or failure.
				isAddMore = true;
			   excuteTask(getPublishTask); 
			}
		});
		
	}
	
	private void initdata() {
		getPublishTask = new BaseActivityTask(this, null) {
			PublishResponseDto responseDto;

			@Override
			public void prepareTask(Void... p) {
				// The loading dialog is shown only for a first load, since a footer pull has its
				// own indicator.
				if(!isAddMore){
				showLoading("加载数据...");
			  }
				// The delete button stays disabled while a load runs; success and fail both enable
				// it again.
				done_deleteBt.setClickable(false);
			}

			@Override
			public void doTask() throws JHException{
				// The identity is asked first (a stored one answers at once, else a query answers on
				// the main thread); the request is sent here, on the task's thread, once it is known.
				final int[] identity = { -1 };
				// The task thread waits on this latch until the identity callback counts it down
				// once.
				final CountDownLatch answered = new CountDownLatch(1);
				LoginAPPTypeManager.getInstance().getUserIdentity(
						new LoginAppTypeCallBack() {
							public void apptype(int apptype, String orgId,
									String orgCreatorId) {
								identity[0] = apptype;
								answered.countDown();
							}
						});
				try {
					// a query that does not answer leaves the identity undetermined (-1)
					answered.await(30, TimeUnit.SECONDS);
					JHHttpClient webClient = ContextDTO
							.getWebClient();
					PublishReqDto dto = new PublishReqDto();
					dto.setAppId(AppSystem.getInstance()
							.getAppId());
					dto.setUserId(ContextDTO.getCurrentUserId());
					dto.setIdentity(identity[0]);
					Date date = null;
					// newOld starts at 1, and ADDMORE is also 1, so both paths send newold 1 and
					// differ only in the date.
					int newOld = 1;
					// Paging sends the publish time of the last loaded item as the cursor. A first
					// load, or paging over an empty list, leaves the date null.
					if (isAddMore) {
						newOld = MyPublishActivity.ADDMORE;
						if (sources != null
								&& sources.size() > 0) {
							date = sources.get(
									sources.size() - 1)
									.getPublishTime();
							dto.setDatetime(date);
						}
					} else {
						dto.setDatetime(date);
					}

					dto.setNewold(newOld);
					dto.setCount(LOADCOUNT);
					String result = webClient
							.request(HttpUtil.GETMYPUBLISH,GsonUtil.format(dto));
					responseDto = GsonUtil
							.parseMessage(result,PublishResponseDto.class);
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// A null response, whether from a failed parse or from a caught exception above,
				// is turned into a JHException so the fail path runs.
				if (responseDto == null) {
					throw new JHException();
				}
			}

			@Override
			public void success() {
				List<PublishDto> data = responseDto.getData();
				// An unsuccessful response or null data leaves the list as it is, but the footer
				// and button are still reset below.
				if (responseDto.isIsSuccess() && (null != data)) {
					if (isAddMore) {
						// An empty extra page only shows a toast and leaves the list unchanged.
						if (data.size() == 0) {
							showToast("\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86");
						} else {
							sources.addAll(data);
							((BaseAdapter) (listView.getAdapter())).notifyDataSetChanged();
							done_deleteBt.setVisibility(View.VISIBLE);
						}
					} else if (data.size() == 0) {
						showNothing();
					} else {
						// A first page replaces the list, then the cache is cleared and refilled
						// with the same items.
						sources.clear();
						sources.addAll(data);
						((BaseAdapter) (listView.getAdapter())).notifyDataSetChanged();
						MypublishDBHelper.getInstance().clear();
						MypublishDBHelper.getInstance().insertList(sources);
						done_deleteBt.setVisibility(View.VISIBLE);
					}
				}
				addMoreFinish();
				done_deleteBt.setClickable(true);
				hideLoading();
			}

			@Override
			public void fail(JHException e) {
				addMoreFinish();
				// With a response in hand, only its error message is shown, and only when it is
				// non-empty.
				if (responseDto != null) {
					responseDto.setMessage("cuowu ");
					String meg = responseDto.getErrorMessage();
					if(meg!=null && meg.length()>0){
					    showToast(meg);
					}
				} else {
					// With no response, a first load falls back to the cached items, or to the
					// empty panel when the cache is empty. A failed page-load leaves the list as
					// it is.
					if (!isAddMore) {
						List<PublishDto> publishList = MypublishDBHelper
								.getInstance().getPublishList();
						if (publishList.size() > 0) {
							sources.clear();
							sources.addAll(publishList);
							((BaseAdapter) (listView.getAdapter()))
									.notifyDataSetChanged();
							done_deleteBt.setVisibility(View.VISIBLE);
						} else {
							showNothing();
						}
					}
				}
				done_deleteBt.setClickable(true);
				hideLoading();
			}
		};
		excuteTask(getPublishTask);
	}
	
	
	 /**
	  * Hides the list and the delete button and shows the no-publish panel in their place.
	  */
	 public void showNothing(){
		 pullToRefreshView.setVisibility(View.GONE);
		 netnopublish.setVisibility(View.VISIBLE);
		 done_deleteBt.setVisibility(View.INVISIBLE);
     }
	
	 /**
	  * Called by both success and fail, so the flag never stays set for the next load.
	  */
	 public void addMoreFinish() {
		 isAddMore=false;
		pullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		if (v == returnButton) {
			MyPublishActivity.this.finish();
		}else if(v == done_deleteBt){
			// Toggles between normal and delete state; the refresh redraws every row's icon for
			// the new state.
			if(state==0){
				state = 1;
				done_deleteBt.setText("完成");
			}else{
				state = 0;
				done_deleteBt.setText("删除");
			}
			((BaseAdapter) (listView.getAdapter())).notifyDataSetChanged();
		}
		
	}
	
	
	 /**
	  * The delete request body, which GsonUtil serializes; deleteTask sets clientType to 2 and
	  * adds one news id.
	  */
	 class ReqDelete {
		 int clientType;
		List<String> newsIds = new ArrayList<String>();
		public List<String> getNewsIds() {
			return newsIds;
		}
		public void setNewsIds(List<String> newsIds) {
			this.newsIds = newsIds;
		}
		public int getClientType() {
			return clientType;
		}
		public void setClientType(int clientType) {
			this.clientType = clientType;
		}
		
	}

	class MypublishAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		protected ProgressDialog dialogDelete;

		public MypublishAdapter() {
			inflater = LayoutInflater.from(MyPublishActivity.this);
		}

		@Override
		public int getCount() {
			return sources.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is; only its children are refilled below.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.activity_my_publish_item, null);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView partName = (TextView) convertView.findViewById(R.id.partname);
			TextView time = (TextView) convertView.findViewById(R.id.time);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
			// The row position is stored on the icon so that clickListener can find the item it
			// belongs to.
			imageView.setTag(position);
			if(state ==1){
				imageView.setImageResource(R.drawable.my_publish_delete);
			}else{
				imageView.setImageResource(R.drawable.my_publish_publish);
			}
			PublishDto publishDto = sources.get(position);
			title.setText(publishDto.getTitle());
			String partName_two = publishDto.getPartName();//二级目录名字
			// With no second-level part name, only the first-level name is shown; otherwise both
			// are joined, for example "Sports-Football".
			if(TextUtils.isEmpty(partName_two)){
			   partName.setText(publishDto.getFirstPartName());
			}else{
				partName.setText(publishDto.getFirstPartName()+"-"+partName_two);
			}
			time.setText(DateUtil.formatDateTimeM_T(publishDto.getPublishTime()));
			imageView.setOnClickListener(clickListener);
			return convertView;
		}
		
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored unless the screen is in delete state.
				if(state == 1){
					int position = (Integer) v.getTag();
					deleteCurrentFavourite(position);
				}
			}
		};

		private void deleteCurrentFavourite(final int position) {
			final NewsDialog newsDialog = new NewsDialog(MyPublishActivity.this,getString(R.string.clear_current_mybpulish),true);
			// The left button confirms: it shows a non-cancelable progress dialog, records the
			// position, and starts the delete.
			newsDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					newsDialog.dismiss();
					dialogDelete=new ProgressDialog(MyPublishActivity.this,getString(R.string.is_deleteing),false);
					dialogDelete.show();
					deleteIndex =position;
					excuteTask(deleteTask);
				}
			});
			newsDialog.setRightButtonOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					newsDialog.dismiss();
				}
			});
			newsDialog.show();
		}

		BaseActivityTask deleteTask = new BaseActivityTask(MyPublishActivity.this,null) {
			@Override
			public void doTask() throws  JHException{
				try {
					JHHttpClient webClient = ContextDTO.getWebClient();
					ReqDelete  req = new ReqDelete ();
					req.setClientType(2);
					// Deletes only the item at deleteIndex, sending its id as the single entry in
					// newsIds.
					PublishDto publishDto = sources.get(deleteIndex);
					req.getNewsIds().add(publishDto.getId());
					String result = webClient.request(HttpUtil.DELETEMYPUBLISH,GsonUtil.format(req));
					// The reply is a bare true or false.
					if (!Boolean.TRUE.equals(GsonUtil.parseMessage(result,Boolean.class))) {
						throw new JHException();
					}
				}catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void success() {
				dialogDelete.dismiss();
				// Removes by index; when the list becomes empty, the empty panel replaces the
				// list.
				sources.remove(deleteIndex);
				if (sources.isEmpty()) {
					done_deleteBt.setVisibility(View.INVISIBLE);
					showNothing();
				 }
				((BaseAdapter) (listView.getAdapter())).notifyDataSetChanged();
			}

		
			@Override
			public void fail(String errorMessage) {
				// A failed delete keeps the item and only reports the failure.
				dialogDelete.dismiss();
				showToast("删除失败");
			}
		};

	}

}
