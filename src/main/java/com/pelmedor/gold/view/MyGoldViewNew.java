/*
 * Builds the gold screen inside GoldMainActivity: a header with the user's name, photo, balance,
 * today's income, frozen-cash line and a scrolling marquee, and below it two tabs that switch
 * between a web page and a grid of ways to earn gold. Loading and network work runs in BaseTask
 * subclasses handed to the host activity through excuteTask; each task fills its fields in doTask
 * and updates the views in success or fail. The host must call clickRanking to fill the header and
 * page. Earn items load lazily on the first right-tab click. The cash button goes through a
 * certification check and then a bound-account lookup before it opens any page.
 */
package com.pelmedor.gold.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.component.Components;
import com.jh.brateBex.BrateBex;
import com.jh.exception.JHException;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.util.Base64Util;
import com.jh.util.view.PublicClientWebView;
import com.jh.utils.BusinessUtil;
import com.norradex.goldappInterface.interfaces.IClickHeyDialogCallBack;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.BaseWebContentActivity;
import com.pelmedor.gold.EarnGoldMethodsActivity;
import com.pelmedor.gold.GoldMainActivity;
import com.pelmedor.gold.RechargeActivityNew;
import com.pelmedor.gold.adapter.GoldEarnMethodsAdapter;
import com.pelmedor.gold.cash.AccountDTO;
import com.pelmedor.gold.cash.AccountsListInfoDTO;
import com.pelmedor.gold.cash.AcountSelectActivityNew;
import com.pelmedor.gold.cash.BundBankAccountActivity;
import com.pelmedor.gold.cash.CashTaskManager;
import com.pelmedor.gold.controller.IClickEarnItemCallBack;
import com.pelmedor.gold.controller.IGetEarnItemsCallBack;
import com.pelmedor.gold.controller.INotifyGoldMainCallBack;
import com.pelmedor.gold.controller.LocalAppManager;
import com.pelmedor.gold.controller.NewEarnGoldMethodMessageManager;
import com.pelmedor.gold.db.GoldEarnMethodDBHelper;
import com.pelmedor.gold.db.RankDao;
import com.pelmedor.gold.db.model.AnonymousBalance;
import com.pelmedor.gold.dto.AccountSummaryDTO;
import com.pelmedor.gold.dto.DynamicDTO;
import com.pelmedor.gold.dto.GoldItem;
import com.pelmedor.gold.dto.GoldNumberResDTO;
import com.pelmedor.gold.dto.GoldSummaryDTO;
import com.pelmedor.gold.dto.GoldTuple;
import com.pelmedor.gold.dto.GoldTupleDTO;
import com.pelmedor.gold.dto.UserIncomeDTO;
import com.pelmedor.gold.hey.HeyDialog;
import com.pelmedor.gold.service.GoldService;
import com.pelmedor.gold.service.IGoldRequestServer;
import com.pelmedor.gold.task.GetEarnItemsTask;
import com.pelmedor.gold.task.RefreshMainGoldNumberTask;
import com.pelmedor.gold.task.WapPersonalCertificationTask;
import com.pelmedor.gold.util.EditUtil;
import com.pelmedor.gold.util.NetUtils;
import com.pelmedor.gold.util.ViewUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 金币
 *
 */
public class MyGoldViewNew extends LinearLayout implements View.OnClickListener {
	/**
	 * Result codes compared with the int passed to the certification callback: 4 continues to the
	 * account lookup, 2 shows a waiting toast, 5 and -1 share the network toast, and 1, 3 or any
	 * other value fall through to the certification dialog.
	 */
	private static final int CODE_NET_EXCEPTION = -1;
	private static final int CODE_NOVERIFY = 1;		//未实名认证
	private static final int CODE_VERIFYING = 2;	//实名验证中
	private static final int CODE_FAILED = 3;		//实名验证失败
	private static final int CODE_PASS = 4;			//实名认证通过
	private static final int CODE_EXCEPTION = 5;	//实名认证异常
	/**
	 * The Context is cast to GoldMainActivity in many places, and to BaseCollectActivity and
	 * BaseActivity in others, so this view only works when it is inflated inside such an activity.
	 */
	private Context context;
	private Button bt_recharge, bt_cash, zhixiaobt;
	private RelativeLayout rl_reload,rl_reload_earn;
	private TextView tv_cash_freeze;
	private GridView earn_methods_gold_gv;
	private LinearLayout mygoldview_ll_earn;
	private RelativeLayout mygoldview_ll_rank;

	private LinearLayout addid_ll_income,ll_income;
	private RelativeLayout addid_islogin_rl,addid_isnotlogin_rl;

	/**
	 * Page counter for InitIncomeTask: each load requests 30 rows at offset index * 30, and a
	 * successful load while it is still 0 also replaces the cached ranking.
	 */
	private int index = 0;

	private PublicClientWebView webView;
	private ProgressBar progressBar;
	private RankDao rankDao;
	// 获得金币dto
	private List<GoldTupleDTO> data;
	/**
	 * Created in initData as a GoldService; InitAnonymousGold casts it back to GoldService, so it
	 * must keep that concrete type.
	 */
	private IGoldRequestServer goldService;
	/**
	 * Ranking rows built by notifyListView with the keys grade, name, acount and state; rows only
	 * accumulate, and the list is cleared just when the first page loads again.
	 */
	private ArrayList<HashMap<String, Object>> maps;
	private long mFreezCnt;
	private GoldEarnMethodsAdapter earnMethodGoldAdapter;
	private View view;
	private TipRadioButtonLayout mygoldview_radio_layout;
	/**
	 * Created on the first right-tab click and then kept; while it is non-null, later tab clicks
	 * fetch nothing, and the reload panel reruns this same instance.
	 */
	private GetEarnItemsTask task;

	private TextView tv_username, tv_todayincome, tv_marquee, tv_balance, tv_obtain_gold;
	private ImageView iv_userphoto, iv_gold_has_new_items;

	private boolean isUserLogin() {
		return ILoginService.getIntance().isUserLogin();
	}

	public MyGoldViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MyGoldViewNew(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Indexed by rank trend + 1, so a trend of -1, 0 or 1 selects index 0, 1 or 2 in that order.
	 */
	private int[] images = new int[]{R.drawable.acount_down, R.drawable.acount_h, R.drawable.acount_up};

	/**
	 * Order matters here: findViewId must run before initLoginOrNotHeadView and the
	 * setOnClickListener calls, because those fields are null until it runs. initData comes last
	 * because it writes to tv_obtain_gold and reads mygoldview_radio_layout. The tab listener can
	 * be set before mygoldview_ll_rank and mygoldview_ll_earn are looked up because it only reads
	 * them when clicked.
	 */
	private void initView(Context context) {
		this.context = context;
		rankDao = new RankDao(context);

		// The layout is inflated without a parent and then added as this LinearLayout's only
		// child, so every findViewById goes through view.
		view = View.inflate(context, R.layout.user_info_view_new, null);
		addView(view);
		mygoldview_radio_layout = (TipRadioButtonLayout) view.findViewById(R.id.mygoldview_radio_layout);
		mygoldview_radio_layout.setLeftText("金币是什么");
		mygoldview_radio_layout.setLeftTipVisibility(View.GONE);
		mygoldview_radio_layout.setRightText("赚金币");
		mygoldview_radio_layout.setOnClickRadioListener(new TipRadioButtonLayout.OnClickRadioListener() {

			@Override
			public void onClickRightEvent() {
				mygoldview_ll_earn.setVisibility(View.VISIBLE);
				mygoldview_ll_rank.setVisibility(View.GONE);
				clickEarn();
			}

			@Override
			public void onClickLeftEvent() {
				mygoldview_ll_earn.setVisibility(View.GONE);
				mygoldview_ll_rank.setVisibility(View.VISIBLE);
			}
		});
		mygoldview_ll_rank = (RelativeLayout) view.findViewById(R.id.mygoldview_ll_rank);
		mygoldview_ll_earn = (LinearLayout) view.findViewById(R.id.mygoldview_ll_earn);
		earn_methods_gold_gv = (GridView) view.findViewById(R.id.earn_methods_gold_gv);
		rl_reload = (RelativeLayout) view.findViewById(R.id.rl_reload);
		rl_reload_earn = (RelativeLayout) view.findViewById(R.id.rl_reload_earn);
		findViewId();
		initLoginOrNotHeadView();
		addid_ll_income.setOnClickListener(this);
		ll_income.setOnClickListener(this);
		bt_recharge.setOnClickListener(this);
		bt_cash.setOnClickListener(this);
		tv_obtain_gold.setOnClickListener(this);
		initData();
	}

	/** 初始化 已登录或使注册的View */
	public void initLoginOrNotHeadView() {
		addid_islogin_rl.setVisibility(View.VISIBLE);
		addid_isnotlogin_rl.setVisibility(View.GONE);
	}

	private void findViewId() {
		iv_userphoto  = (ImageView) view.findViewById(R.id.iv_user_header);
		tv_username  = (TextView) view.findViewById(R.id.tv_user_name);
		tv_balance  = (TextView) view.findViewById(R.id.tv_user_golds);
		tv_todayincome = (TextView) view.findViewById(R.id.tv_todayincome);
		bt_recharge = (Button) view.findViewById(R.id.bt_chongzhi);
		bt_cash = (Button) view.findViewById(R.id.bt_tixian);
		tv_marquee = (TextView) view.findViewById(R.id.tv_marquee);
		tv_obtain_gold = (TextView) view.findViewById(R.id.tv_obtain_gold);
		tv_cash_freeze = (TextView) view.findViewById(R.id.tv_cash_freeze);
		addid_islogin_rl = (RelativeLayout) view.findViewById(R.id.addid_islogin_rl);
		addid_isnotlogin_rl = (RelativeLayout) view.findViewById(R.id.addid_isnotlogin_rl);

		addid_ll_income = (LinearLayout) view.findViewById(R.id.addid_ll_income);
		ll_income = (LinearLayout) view.findViewById(R.id.ll_income);

		iv_gold_has_new_items  = (ImageView) view.findViewById(R.id.iv_gold_has_new_items);
		webView = (PublicClientWebView) view.findViewById(R.id.mygold_goldwebview);
		zhixiaobt = (Button) view.findViewById(R.id.zhixiaobt);
		progressBar = (ProgressBar) view.findViewById(R.id.webProgress);
	}

	private void initData() {
		goldService = new GoldService();
		maps = new ArrayList<HashMap<String, Object>>();
		tv_obtain_gold.setText(Html.fromHtml("<u>" + context.getString(R.string.make_gold) + ">></u>"));
		iv_userphoto.setImageResource(R.drawable.user_header_image);
		showNewItemSpot();
	}


	/**
	 * 刷新下是否有新的积分事项
	 */
	public void showNewItemSpot() {
		if (earnMethodGoldAdapter != null) {
			earnMethodGoldAdapter.notifyDataSetChanged();
		}
		if (NewEarnGoldMethodMessageManager.getManager(context).getNoUserEarns() != null && NewEarnGoldMethodMessageManager.getManager(context).getNoUserEarns().size() > 0) {
			mygoldview_radio_layout.setRightTipVisibility(View.VISIBLE);
		} else {
			mygoldview_radio_layout.setRightTipVisibility(View.GONE);
		}
	}

	/**
	 * 排行榜
	 */
	public void excuteWebTask() {
		clickRanking();
	}

	/**
	 * 排行榜
	 */
	public void clickRanking() {
		initLoginOrNotHeadView();
		if (isUserLogin()) {
			if (TextUtils.isEmpty(GoldMainActivity.userName)) {
				String username = ILoginService.getIntance().getLoginUserName();
				tv_username.setText(username);
			} else {
				tv_username.setText(GoldMainActivity.userName);
			}
			excuteTask(new InitPhotoTask());
			notifyViewData();
		} else {
			tv_username.setText("请登录");
			excuteTask(new InitAnonymousGold());//初始化匿名用户需要在登录前看到的金币
		}
		webView.setWebViewClient(new WebViewClient() {

			// Loading the URL here and returning true keeps every link inside this WebView instead
			// of handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			// newProgress runs from 0 to 100 and feeds the bar directly; onPageStarted and
			// onPageFinished only toggle its visibility.
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
			}
		});
		webView.loadUrl(AddressConfig.getInstance().getGoldAddress()+"Pay/About");
		zhixiaobt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the component is present, the target activity class is looked up by name
				// through BrateBex, and its startNormalActivity method is invoked with the context
				// and a table holding the ads-wall URL and a title. If the class lookup returns
				// null, nothing happens and no toast is shown.
				if (Components.hasNormalWeb()) {
					String noCBWebName = "正品O2O商城";
					CusTomTable cusTomTable = new CusTomTable();
					cusTomTable.setHrefUrl(BusinessUtil.getAdsWallUrl());
					cusTomTable.setName(noCBWebName);
					Class<?> o2oUtilClass = BrateBex.newInstance().getClass("com.jh.normalwebcomponent.NormalWebActivity");
					if (o2oUtilClass != null) {
						Method mGetObject = BrateBex.newInstance().getMethod("com.jh.normalwebcomponent.NormalWebActivity",
								"startNormalActivity", android.content.Context.class,CusTomTable.class);
						BrateBex.newInstance().execute(o2oUtilClass, mGetObject, context,cusTomTable);
					}
				} else {
					BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastShort("没有集成相关组件");
				}
			}
		});
	}

	/**
	 * Every task in this view runs through the host activity, which is why the context must be a
	 * GoldMainActivity.
	 */
	private void excuteTask(BaseTask task) {
		((GoldMainActivity) context).excuteTask(task);
	}

	/**通知页面刷新数据*/
	public void notifyViewData() {
		excuteTask(new InitUserInfoTask());
	}

	/**通知金币总数刷新*/
	public void notifyGoldNumber() {
		RefreshMainGoldNumberTask task = new RefreshMainGoldNumberTask();
		task.setCallBack(new INotifyGoldMainCallBack() {

			@Override
			public void notifyGoldNumber(GoldNumberResDTO goldNumberResDTO) {
				GoldItem goldItem = goldNumberResDTO.getData();
				if (goldItem != null) {
					long goldTotal = goldItem.getM_Item1();
					long goldTadayInCome = goldItem.getM_Item2();
					if (goldTotal < 100000) {
						String goldValue = EditUtil.goldFormat(goldTotal + "");
						tv_balance.setText(goldValue);
					} else {
						String goldValue = EditUtil.goldFormat((goldTotal / 10000) + "");
						tv_balance.setText(goldValue + "万+");
					}
					tv_todayincome.setText((goldTadayInCome +""));
				}
			}
		});
		((GoldMainActivity) context).excuteTask(task);
	}

	@Override
	public void onClick(View v) {
		// Recharge, cash and earn each send a logged-out user to login. addid_ll_income always
		// opens login. ll_income does nothing when the user is logged in.
		if (bt_recharge == v) {// 充值
			if (!isUserLogin()) {
				gotoLogin();
			} else {
				startNewActivity(RechargeActivityNew.class, true);
			}
		} else if (bt_cash == v) {// 提现
			if (!isUserLogin()) {
				gotoLogin();
			} else {
				// The button stays disabled and the progress view stays up until the certification
				// callback re-enables it, so a second tap cannot start a parallel check.
				bt_cash.setEnabled(false);
				checkPersonalCertification();
				ViewUtil.showProgressView(context, R.string.loading);
			}
		} else if (tv_obtain_gold == v) {//赚金币页面
			if (!isUserLogin()) {
				gotoLogin();
			} else {
				startNewActivity(EarnGoldMethodsActivity.class, false);
			}
		} else if (addid_ll_income == v) {//收益排行榜
			gotoLogin();
		} else if (ll_income == v) {//收益提醒
			if (!isUserLogin()) {
				gotoLogin();
			}
		}
	}

	/**
	 * Runs only after certification passes. A non-empty account list opens the selection page with
	 * infoDTO passed as "bankinfo". A null or empty list opens the bind-account page. A null
	 * infoDTO only shows a toast. The button is re-enabled in every case.
	 */
	private void checkUserBundAccounts() {
		CashTaskManager.getInstance((GoldMainActivity) context).execGetBundAccountsTask(CashTaskManager.getInstance((GoldMainActivity) context)
				.new GetBundBankAccountsTask(new CashTaskManager.IGetBundBankAccountsCallBack() {

			@Override
			public void doTaskWithAccountsList(AccountsListInfoDTO infoDTO) {
				bt_cash.setEnabled(true);
				if(infoDTO!=null){
					List<AccountDTO> accountList = infoDTO.getData();
					if(accountList!=null && accountList.size()>0){//有银行卡记录
						Intent intent = new Intent(context,AcountSelectActivityNew.class);//跳去选择账号页面
						intent.putExtra("bankinfo", infoDTO);
						context.startActivity(intent);
					}else{
						//没有银行卡记录跳去添加银行账户
						startNewActivity(BundBankAccountActivity.class, false);
					}
				}else{
					BaseToastV.getInstance(context).showToastShort("提现账号获取失败");
				}
			}
		}));
	}

	/**
	 * Both the button and the progress view are restored before the code is examined, so every
	 * outcome leaves the screen usable again.
	 */
	private void checkPersonalCertification() {
		((GoldMainActivity) context).excuteTask(new WapPersonalCertificationTask(
				context, new WapPersonalCertificationTask.IPersonalCertificationCallback() {
			
			@Override
			public void personalCertification(int code) {
				bt_cash.setEnabled(true);
				ViewUtil.dimissProgressView(context);
				if(code == CODE_PASS){//校验通过
					checkUserBundAccounts();
				}else if(code == CODE_VERIFYING){
					BaseToastV.getInstance(context).showToastShort("实名认证中，请等待~");
				}else if(code == CODE_EXCEPTION || code == CODE_NET_EXCEPTION){
					BaseToastV.getInstance(context).showToastShort("网络异常，请检查后重试~");
				}else{
					// The dialog is shown only when the view's own context is a BaseActivity that
					// is not destroyed; otherwise the certification failure shows nothing.
					Context cont = getContext();
					if (cont instanceof BaseActivity) {
			    		BaseActivity bactivity = (BaseActivity)cont;
			    		if (!bactivity.isDestory()) {
			    			AlertDialog dialog = createPersonalCertificationDialog();
					        dialog.show();	
			    		}
			    	}
				}
			}
		}));
	}

	/**
	 * A null or empty link is ignored; anything else goes to ACTION_VIEW, so the system chooses
	 * the app that opens it.
	 */
	private void startBrowser(String link) {
		if(!TextUtils.isEmpty(link)){
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)); 
			context.startActivity(intent);
		}
	}

	/**
	 * The positive button opens the certification page in a browser, passing the login user id as
	 * the userId query value after Base64-encoding its bytes in the platform default charset. The
	 * negative button only dismisses the dialog.
	 */
	private AlertDialog createPersonalCertificationDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setTitle("实名认证消息");
	    builder.setMessage("您当前的操作需要先进行实名认证");
	    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {//取消
	        public void onClick(DialogInterface dialog, int which) {
	             dialog.dismiss();
	        }
	    });
	
	    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {//确定按钮
        	public void onClick(DialogInterface dialog, int which) {
            	String url = AddressConfig.getInstance().getAddress("CssAddress") + "WapPersonalCertification/Wap_Start.htm?userId="
						+ Base64Util.encode(
						ILoginService.getIntance()
								.getLoginUserId()
								.getBytes());
				startBrowser(url);
        	}
	    });
	
	    return builder.create();
	}

	private void gotoLogin() {
		LoginActivity.startLogin(context);
	}

	/**
	 * Both callbacks end in initAdapter. A failed fetch keeps any list loaded earlier, or starts
	 * from an empty one, so initAdapter can fall back to the database.
	 */
	private void clickEarn() {
		if (task == null) {
			task = new GetEarnItemsTask(context);
			task.setCallBack(new IGetEarnItemsCallBack() {

				@Override
				public void initItemsData(GoldTuple goldTuple) {
					data = goldTuple.getData();
					initAdapter(task);
				}

				@Override
				public void getItemsFail() {
					if (data == null) {
						data = new ArrayList<GoldTupleDTO>();
					}
					initAdapter(task);
				}
			});
			excuteTask(task);
		}
	}

	/**
	 * 初始化赚金币的数据源
	 *
	 * @param task
	 * @return void
	 */
	private void initAdapter(final GetEarnItemsTask task) {
		if(data != null && data.size() > 0){
			data.addAll(LocalAppManager.getUserEarnMethodItems());
			//将数据存储到数据库
			GoldEarnMethodDBHelper.getInstance().insertItems(data);
		}else {
			//去数据库中读取
			data = GoldEarnMethodDBHelper.getInstance().getAllWebApp();
		}
		if (data == null || data.size() == 0) {
			rl_reload_earn.setVisibility(VISIBLE);
			earn_methods_gold_gv.setVisibility(GONE);
			rl_reload_earn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					((BaseCollectActivity) context).excuteTask(task);
				}
			});
		} else {
			//屏蔽无广告平台相关的项
			data = filterGoldTuple(data);
			// The grid and the reload panel are mutually exclusive: exactly one of them is visible
			// after this method.
			earn_methods_gold_gv.setVisibility(VISIBLE);
			rl_reload_earn.setVisibility(GONE);
			earnMethodGoldAdapter = new GoldEarnMethodsAdapter(data, context);
			earnMethodGoldAdapter.setCallBack(new IClickEarnItemCallBack() {

				@Override
				public void doClickTask(String hrefurl, String name, String hrefcode) {
					// Grid item clicks are handled only for a logged-in user; everyone else is
					// sent to login instead.
					if (ILoginService.getIntance().isUserLogin()) {
						initClickTask(hrefurl, name, hrefcode);
					} else {
						LoginActivity.startLogin(context);
					}
				}
			});
			earn_methods_gold_gv.setAdapter(earnMethodGoldAdapter);

			// The prompt is posted 1000 ms after the grid is shown and is skipped if the network
			// is down when it fires.
			if (!ILoginService.getIntance().isUserLogin()) {
				//等个1s，显示劝登录的提示
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (NetUtils.isNetworkConnected(context)) {
							showHeyDialog();
						}
					}
				}, 1000);
			}
		}
	}

	/*
	* 过滤GoldTuple
	* */
	private List<GoldTupleDTO> filterGoldTuple(List<GoldTupleDTO> list) {
		// Removals go to a copy while the loop walks the original list, which avoids a
		// ConcurrentModificationException. The three codes are matched case-insensitively and
		// dropped only when Components.hasAdvertisement() is false; every other item is kept.
		List<GoldTupleDTO> copy = new ArrayList<>();
		copy.addAll(list);
		for (GoldTupleDTO goldTupleDTO : list) {
			String code = goldTupleDTO.getM_Item1();
			if (	"AdRedPaper".equalsIgnoreCase(code)	||
					"AdWall".equalsIgnoreCase(code)		||
					"LotteryInfo".equalsIgnoreCase(code) ) {
				if ( !Components.hasAdvertisement() ) {
					copy.remove(goldTupleDTO);
				}
			}
		}
		return copy;
	}

	/**
	 * Used only for postDelayed; the no-argument constructor binds it to the looper of the thread
	 * that builds this view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * 弹出劝登录的提示
	 */
	private void showHeyDialog() {
		HeyDialog heyDialog = new HeyDialog(context);
		heyDialog.setCallBack(new IClickHeyDialogCallBack() {

			@Override
			public void gotoLoginTask() {
				LoginActivity.startLogin(context);
			}
		});
		heyDialog.showHeyDialog();
	}

	/**
	 * 选择Task
	 * @param hrefurl
	 * @param name
	 * @param hrefcode
	 * @return void
	 */
	private void initClickTask(String hrefurl, String name, String hrefcode) {
		if (!TextUtils.isEmpty(hrefurl)) {
			startIUAppActivity(hrefurl, name, hrefcode);
		} else {
			//用户自建app没用HrefUrl字段，用名称作为类名启动
			startUserAppActivity(name);
		}

	}

	/**
	 * 启动IUAppActivity
	 *
	 * @param hrefurl
	 * @param name
	 * @return void
	 */
	private void startIUAppActivity(String hrefurl, String name, String hrefcode) {

		startActivity(hrefurl, name, hrefcode);
	}

	/**
	 * @param hrefurl  链接地址
	 * @param name	点击消息弹框显示的名字
	 * @return void
	 */
	private void startActivity(String hrefurl, String name, String hrefcode) {
		Intent intent = new Intent(context, BaseWebContentActivity.class);

		// Always appends "?appId=", so hrefurl is expected to carry no query of its own. The
		// LotteryInfo code, matched case-insensitively, also adds sessionId and deviceId and marks
		// the intent with "from" set to "fromLottery".
		String temurl = hrefurl + "?appId=" + AppSystem.getInstance().getAppId();
		if (hrefcode != null && hrefcode.equalsIgnoreCase("LotteryInfo")) {
			temurl += "&sessionId=" + ContextDTO.getCurrentSessionId() + "&deviceId=" + ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			intent.putExtra("from", "fromLottery");
		}

		intent.putExtra("url", temurl);
		intent.putExtra("name", name);
		intent.putExtra("code", hrefcode);
		context.startActivity(intent);
	}

	/**
	 * 启动用户自建的应用，如果Url为空，那么这个App按类名启动
	 * @param name
	 * @return void
	 */
	private void startUserAppActivity(String name) {
		// setClassName with a Context resolves the name within this app's package, so the name
		// must be a fully qualified activity class there. An empty name starts nothing.
		if (!TextUtils.isEmpty(name)) {
			String fullName = name;
			Intent intent = new Intent();
			intent.setClassName(context, fullName);
			context.startActivity(intent);
		}
	}

	/**
	 * 跳转到新的页面
	 *
	 * @param cls
	 * @param isRech 是否是充值
	 * @return void
	 */
	public void startNewActivity(final Class<?> cls, boolean isRech) {
		// Recharge is started for result with request code 1 on the host activity, so the result
		// returns to GoldMainActivity rather than to this view.
		Intent i = new Intent(context, cls);
		if (isRech) {
			((GoldMainActivity) context).startActivityForResult(i, 1); //进入充值页面
		} else {
			context.startActivity(i);
		}
	}

	public void fromBack2Top() {
	}

	// view 的刷新
	class InitIncomeTask extends BaseTask {

		private List<UserIncomeDTO> incomeDTOs;

		@Override
		public void doTask() throws JHException {
			if (!NetUtils.isNetworkConnected(context)) {
				throw new JHException("net do not work!!!");
			}
			((GoldMainActivity) context).registerTask();
			incomeDTOs = goldService.getUserRankInfos(30, index * 30);
		}

		@Override
		public void fail(String errorMessage) {
			((GoldMainActivity) context).stopAnimation();
			if (incomeDTOs == null || incomeDTOs.size() == 0) {
				((GoldMainActivity) context).stopAnimation();
			} else {
				((GoldMainActivity) context).showToast(R.string.shouyipaihang_loadfail);
			}
		}

		@Override
		public void success() {
			if (incomeDTOs == null || incomeDTOs.size() == 0) {
				((GoldMainActivity) context).stopAnimation();
			} else {
				// The post-increment compares the old value: at index 0 the cache is rebuilt and
				// index becomes 1, so the next page is requested at offset 30.
				if (index++ == 0) {
					// 缓存处理
					maps.clear();
					excuteTask(new CacheTask(incomeDTOs));
				}
				notifyListView(incomeDTOs);
				((GoldMainActivity) context).stopAnimation();
			}
		}

	}

	/**
	 * A null list is treated as empty. Rows are appended to maps, and an empty result shows the
	 * reload panel, whose click shows progress and reruns clickRanking.
	 */
	private void notifyListView(List<UserIncomeDTO> incomeDTOs) {
		if (incomeDTOs == null) {
			incomeDTOs = new ArrayList<UserIncomeDTO>();
		}
		for (int i = 0; i < incomeDTOs.size(); i++) {
			UserIncomeDTO incomeDTO = incomeDTOs.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("grade", incomeDTO.getRank());
			map.put("name", EditUtil.nameFormat(incomeDTO.getUserName()));

			long income = incomeDTO.getTotalIncome();
			map.put("acount", EditUtil.goldFormat(income + ""));
			// A trend of -1 picks images[0], and 1 picks images[2]; any value outside -1 to 1
			// would index past the array.
			map.put("state", images[incomeDTO.getRankTrend() + 1]);
			maps.add(map);
		}
		if (incomeDTOs.size() == 0) {
			rl_reload.setVisibility(VISIBLE);
			rl_reload.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewUtil.showProgressView(context, R.string.loading);
					clickRanking();
				}
			});
		} else {
			rl_reload.setVisibility(GONE);
		}
	}

	// 用Task做个缓存
	class CacheTask extends BaseTask {
		private List<UserIncomeDTO> incomes;

		CacheTask(List<UserIncomeDTO> incomes) {
			this.incomes = incomes;
		}

		@Override
		public void doTask() throws JHException {
			rankDao.cleardb();
			rankDao.add4Batch(incomes);
		}
	}

	// 初始化缓存
	class InitCacheTask extends BaseTask {

		private List<UserIncomeDTO> incomeDTOs;

		@Override
		public void doTask() throws JHException {
			incomeDTOs = rankDao.getListInfo();
			if (incomeDTOs == null || incomeDTOs.size() == 0) {
				throw new JHException("localnodata");
			}
		}

		@Override
		public void fail(String errorMessage) {
			if ("localnodata".equalsIgnoreCase(errorMessage)) {
				ViewUtil.showProgressView(context, R.string.loading);
			}
			notifyListView(incomeDTOs);
		}

		@Override
		public void success() {
			notifyListView(incomeDTOs);
		}

	}

	// 刷新数据
	class InitUserInfoTask extends BaseTask {

		private GoldSummaryDTO summaryDTO;
		private AccountSummaryDTO account;
		private List<DynamicDTO> dynamicDTOs;

		@Override
		public void doTask() throws JHException {
			((GoldMainActivity) context).registerTask();
			String id = GoldMainActivity.userId;
			if (TextUtils.isEmpty(id)) {
				id = ILoginService.getIntance().getLoginUserId();
			}
			summaryDTO = goldService.getGoldSummary(id);
			account = summaryDTO.getData();
			dynamicDTOs = summaryDTO.getExtBag();
			if (dynamicDTOs == null) {
				dynamicDTOs = new ArrayList<DynamicDTO>();
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		public void success() {
			rl_reload.setVisibility(View.GONE);
			// 加载成功的标识
			if (account != null && isUserLogin() ) {
				long freezCnt = account.getFreezedCount();
				mFreezCnt = freezCnt;
				long balance = account.getBalance();
				if (balance < 100000) {
					String goldValue = EditUtil.goldFormat(balance + "");
					tv_balance.setText(goldValue);
				} else {
					String goldValue = EditUtil.goldFormat((balance / 10000) + "");
					tv_balance.setText(goldValue + "万+");
				}
				account.getIncomeRank();
				String freezStr = EditUtil.goldFormat(freezCnt + "");
				// The frozen-cash line is hidden and emptied when the formatted count is "0"; any
				// other value shows it with the count.
				if ("0".equals(freezStr)) {
					tv_cash_freeze.setVisibility(View.GONE);
					tv_cash_freeze.setText("");
				} else {
					tv_cash_freeze.setVisibility(View.VISIBLE);
					tv_cash_freeze.setText("提现冻结:" + freezStr + " 金币");
				}
			}
			// Values are cast to Double, so the server must send these keys as numbers or the cast
			// throws a ClassCastException. Only TodayIncome, and only for a logged-in user, and
			// Dynamic change any view.
			for (DynamicDTO dynamic : dynamicDTOs) {
				String key = dynamic.getKey();
				if ("TotalGold".equals(key)) {
					double totalGold = (Double) dynamic.getValue();
				} else if ("TotalUser".equals(key)) {
					double totalUser = (Double) dynamic.getValue();
				} else if ("TodayIncome".equals(key)) {
					if (isUserLogin()) {
						Double todayIncome = (Double) dynamic.getValue();
						String todayIncomeString = EditUtil.goldFormat(todayIncome +"");
						tv_todayincome.setText(todayIncomeString +"");
					}
				} else if ("Dynamic".equals(key)) {
					String message = dynamic.getValue().toString();
					tv_marquee.setText(EditUtil.marqueeFormat(message));
					// A TextView marquee scrolls only while the view is selected, so selecting it
					// starts the scrolling text.
					tv_marquee.setSelected(true);
				} else if ("YestodayIncome".equals(key)) {
					Double yestodayIncome = (Double) dynamic.getValue();
				} else if ("YestodayIncomeTrend".equals(key)) {
					((Double) dynamic.getValue()).intValue();
				}
			}
			((GoldMainActivity) context).stopAnimation();
		}

		@Override
		public void fail(String errorMessage) {
			((GoldMainActivity) context).stopAnimation();
			((GoldMainActivity) context).showToast(R.string.account_load_fail);
		}

	}

	/**
	 * Downloads the image at GoldMainActivity.photoUrl and wraps an IOException in a JHException.
	 * fail does nothing, so the default header image set in initData stays.
	 */
	class InitPhotoTask extends BaseTask {
		private Bitmap bm;

		@Override
		public void doTask() throws JHException {
			try {
				bm = NetUtils.downloadFile(GoldMainActivity.photoUrl);
			} catch (IOException e) {
				e.printStackTrace();
				throw new JHException(e);
			}
		}

		@Override
		public void fail(String errorMessage) {
		}

		@Override
		public void success() {
			if (bm != null) {
				iv_userphoto.setImageBitmap(bm);
			}
		}
	}


	// 初始化匿名用户金币
	class InitAnonymousGold extends BaseTask {
		/**
		 * success appends to this field, so each instance is meant to run once; clickRanking
		 * creates a new instance on every call.
		 */
		String dynamicString = "  注册账号并登录，立即领取您累积的金币，还有更多金币玩法等您来！";

		AnonymousBalance result;

		@Override
		public void doTask() throws JHException {
			if (!NetUtils.isNetworkConnected(context)) {
				throw new JHException("net do not work!!!");
			}
			((GoldMainActivity) context).registerTask();
			result = ((GoldService) goldService).getAnonymousGold(ContextDTO.getCurrentUserId());

		}

		@Override
		public void success() {
			super.success();
			((GoldMainActivity) context).stopAnimation();
			if (result != null) {
				int[] gold = result.getData();
				List<DynamicDTO> dynamic = result.getExtBag();
				if (dynamic != null && dynamic.size() > 0 && dynamic.get(0) != null && dynamic.get(0).getValue() != null)
					dynamicString += EditUtil.marqueeFormat(dynamic.get(0).getValue().toString());
				tv_marquee.setText(EditUtil.marqueeFormat(dynamicString));
				tv_marquee.setSelected(true);
				if (gold != null) {
					// The array must have exactly 4 entries, with index 0 as the balance and index
					// 1 as today's income. Any other length leaves both texts as they were.
					if(gold.length==4){
						if (gold[0] < 100000) {
							String goldValue = EditUtil.goldFormat(gold[0] + "");
							tv_balance.setText(goldValue);
						} else {
							String goldValue = EditUtil.goldFormat((gold[0] / 10000) + "");
							tv_balance.setText(goldValue + "万+");
						}
						tv_todayincome.setText(gold[1] + "");
					}
				}
			}

		}

		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);
			((GoldMainActivity) context).stopAnimation();
			tv_balance.setText("0");
			tv_todayincome.setText("0");
			tv_marquee.setText(EditUtil.marqueeFormat(dynamicString));
			tv_marquee.setSelected(true);
		}

	}

}
