/*
 * Opens and hosts the chat screen for single chats, customer service, squares, self-built groups
 * and system notices. Each static starter encodes its case as intent extras: squareid, squareName,
 * a ContactDTO under its simple class name, scene_type and others. onCreate and onNewIntent build
 * a fresh ContactDetailView and then read those extras through initSquareContact, initTitle and
 * loadCompere. Customer service goes through startServiceActivity, which first asks the server for
 * an agent on a background task and then launches the chat on the main thread. The activity also
 * feeds picked hosts and photos back into the view's input and send path.
 */
package com.jh.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.CompereColorSpan;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.GetCompereInfosReq;
import com.jh.contact.domain.ProductInfo;
import com.jh.contact.domain.RequestAppServiceDto;
import com.jh.contact.task.AssignAppServiceUserTask;
import com.jh.contact.task.GetCompereTask;
import com.jh.contact.task.ICallBack;
import com.jh.contact.util.Constants;
import com.jh.contact.util.ContactActivityManager;
import com.jh.contact.util.PhotoSubmitManager;
import com.jh.contact.view.ContactDetailView;
import com.jh.contact.view.FaceRelativeView;
import com.jh.util.GsonUtil;

import java.util.List;

/**
 * 聊天界面：单聊、客服、广场（话题）和群聊都在这里，界面和收发消息由ContactDetailView完成。
 * 各种打开方式都整理成ContactDetailView读取的intent参数。
 */
public class ContactDetailActivity extends BaseActivity {

	/** 选择@的主持人 */
	public static final int RESULT_LOAD_COMPERE = 3000;

	/** 分配客服后打开聊天界面，用户返回时可取消 */
	public static Handler mHandler;
	public static Runnable delayCallBack;
	/**
	 * Set to false at the start of each startServiceActivity; if it is true when the agent
	 * arrives, no chat is opened.
	 */
	public static boolean isCancelRequest = false;

	private ContactDetailView contactDetailView;
	/**
	 * Hosts of the current square; null until loadCompere succeeds with a non-empty list, and
	 * reset on every new intent.
	 */
	private List<ContactDTO> compereDTOs;

	/**
	 * 打开广场（话题）聊天
	 * 
	 * @param isSpecialApp 是否只发特定应用
	 */
	public static void startActivity(Context context, String squareId, String squareName, boolean isSpecialApp) {
		Intent intent = new Intent(context, ContactDetailActivity.class);
		// NEW_TASK lets a non-activity context start this screen; CLEAR_TOP removes activities
		// above an existing instance of it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("squareid", squareId);
		intent.putExtra("squareName", squareName);
		intent.putExtra("isSpecialAppSquare", isSpecialApp);
		// An empty scene type reaches ContactDetailView for square chats, while the self-built
		// group starter passes its own fromType.
		intent.putExtra("scene_type", "");
		context.startActivity(intent);
	}

	/**
	 * 打开群聊（广场、话题）
	 */
	public static void startActivity(Context context, String squareId, String squareName) {
		startActivity(context, squareId, squareName, true);
	}

	/**
	 * 打开自建群聊天
	 * 
	 * @param isContract 是否只发特定应用
	 * @param fromType   群聊的场景类型
	 */
	public static void startActivity(Context context, String groupId, String groupName, boolean isContract,
			String fromType) {
		Intent intent = new Intent(context, ContactDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("squareid", groupId);
		intent.putExtra("squareName", groupName);
		intent.putExtra("isSpecialAppSquare", isContract);
		intent.putExtra("scene_type", fromType);
		context.startActivity(intent);
	}

	/**
	 * 与一个用户单聊
	 */
	public static void startActivity(Context context, String userId, String appId, String name, String imageLink) {
		// Both shorter single-chat overloads end in the seven-argument version, passing null for
		// the missing scene type and product.
		startActivity(context, userId, appId, name, imageLink, null, null);
	}

	/**
	 * 在某个场景下与一个用户单聊
	 */
	public static void startActivity(Context context, String userId, String appId, String name, String imageLink,
			String sceneType) {
		startActivity(context, userId, appId, name, imageLink, sceneType, null);
	}

	/**
	 * 在某个场景下与一个用户单聊，productInfo为要咨询的商品（JSON，可为空）
	 */
	public static void startActivity(Context context, String userId, String appId, String name, String imageLink,
			String sceneType, String productInfo) {
		// 没有场景的单聊按联系人场景，与收到的消息一致
		if (TextUtils.isEmpty(sceneType)) {
			sceneType = Constants.SCENE_TYPE_CONTACT;
		}
		ContactDTO contact = new ContactDTO();
		contact.setUserid(userId);
		// An empty appId falls back to the current application's id.
		contact.setUserAppId(TextUtils.isEmpty(appId) ? AppSystem.getInstance().getAppId() : appId);
		contact.setName(name);
		contact.setUrl(imageLink);
		contact.setSceneType(sceneType);
		Intent intent = new Intent(context, ContactDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(ContactDTO.class.getSimpleName(), contact);
		intent.putExtra("scene_type", sceneType);
		if (!TextUtils.isEmpty(productInfo)) {
			try {
				// A productInfo string that fails to parse is printed, and the chat opens without
				// a product.
				intent.putExtra("product_info", GsonUtil.parseMessage(productInfo, ProductInfo.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		context.startActivity(intent);
	}

	/**
	 * 打开系统消息（新闻评论、点赞等通知）的intent
	 */
	public static Intent getStartIntent(Context context) {
		ContactDTO contact = new ContactDTO();
		// The system scene constant serves as both user id and scene type of this conversation.
		contact.setUserid(Constants.SCENE_TYPE_SYS);
		contact.setName("系统消息");
		contact.setUserAppId(AppSystem.getInstance().getAppId());
		contact.setSceneType(Constants.SCENE_TYPE_SYS);
		Intent intent = new Intent(context, ContactDetailActivity.class);
		// Only CLEAR_TOP is set, so starting this intent from a non-activity context needs
		// FLAG_ACTIVITY_NEW_TASK added by the caller.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(ContactDTO.class.getSimpleName(), contact);
		intent.putExtra("scene_type", Constants.SCENE_TYPE_SYS);
		return intent;
	}

	/**
	 * 联系应用的客服
	 */
	public static void startServiceActivity(Activity activity, String appId, String sceneType) {
		startServiceActivity(activity, appId, sceneType, false, null);
	}

	/**
	 * 先请求服务端为应用（和场景）分配一个客服，再打开与该客服的聊天
	 * 
	 * @param isContactBusinessCS 是否是联系商家的客服
	 * @param productInfo         要咨询的商品，可为空
	 */
	public static void startServiceActivity(final Activity activity, final String appId, String sceneType,
			final boolean isContactBusinessCS, final ProductInfo productInfo) {
		// Reset here so that only a cancel made after this call suppresses the launch.
		isCancelRequest = false;
		if (mHandler == null) {
			// Created lazily on the main looper, so the launch Runnable runs on the UI thread
			// whatever thread success is called on.
			mHandler = new Handler(Looper.getMainLooper());
		}
		RequestAppServiceDto req = new RequestAppServiceDto();
		RequestAppServiceDto.ServieceDto dto = req.new ServieceDto();
		dto.setAppId(appId);
		dto.setSceneId(sceneType);
		req.setDto(dto);
		ConcurrenceExcutor.getInstance().appendTask(new AssignAppServiceUserTask(req,
				new ICallBack<AssignAppServiceUserTask.ServiceUserDTO>() {

					@Override
					public void success(final AssignAppServiceUserTask.ServiceUserDTO service) {
						// A null agent or a request cancelled meanwhile opens nothing. fail is
						// ignored as well, so no chat appears in either case.
						if (service == null || isCancelRequest) {
							return;
						}
						delayCallBack = new Runnable() {

							@Override
							public void run() {
								ContactDTO contact = new ContactDTO();
								contact.setUserid(service.UserId);
								contact.setName(service.UserName);
								contact.setUrl(service.UserIcon);
								// The server's app id wins; an empty one falls back to the app id
								// that was asked for.
								contact.setUserAppId(TextUtils.isEmpty(service.AppId) ? appId : service.AppId);
								contact.setSceneType(service.SceneId);
								contact.setSceneName(service.SceneName);
								Intent intent = new Intent(activity, ContactDetailActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra(ContactDTO.class.getSimpleName(), contact);
								intent.putExtra("scene_type", service.SceneId);
								intent.putExtra("scene_name", service.SceneName);
								// to_user_status 1 makes initTitle prefer the scene name over the
								// agent's name.
								intent.putExtra("to_user_status", 1);
								intent.putExtra("contact_business_cs", isContactBusinessCS);
								intent.putExtra("welcome_string", service.WelcomeString);
								// Server time Now as a string, used as the welcome message's send
								// time.
								intent.putExtra("welcome_string_sendtime", String.valueOf(service.Now));
								if (productInfo != null) {
									intent.putExtra("product_info", productInfo);
								}
								activity.startActivity(intent);
							}
						};
						mHandler.post(delayCallBack);
					}

					@Override
					public void fail(AssignAppServiceUserTask.ServiceUserDTO service) {
					}
				}));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed again in onDestroy.
		ContactActivityManager.addActivity(this);
		// The view must exist before initSquareContact configures it and before setContentView
		// shows it.
		contactDetailView = new ContactDetailView(this);
		initSquareContact();
		setContentView(contactDetailView);
		initTitle();
		loadCompere();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 聊天对象变了，按新的参数重建界面
		setIntent(intent);
		// Cleared so the previous square's hosts are not offered while the new ones load.
		compereDTOs = null;
		contactDetailView = new ContactDetailView(this);
		initSquareContact();
		setContentView(contactDetailView);
		initTitle();
		loadCompere();
	}

	/**
	 * 发送的消息带上聊天的场景（自建群据此走群消息）；广场、群聊的intent不带ContactDTO，
	 * 自己发的消息以广场（群）为聊天对象，本地的群聊记录（及要分享的消息）在这里加载
	 */
	private void initSquareContact() {
		Intent intent = getIntent();
		// Set before the early return, so single chats also get their scene type.
		contactDetailView.setSceneType(intent.getStringExtra("scene_type"));
		String squareId = intent.getStringExtra("squareid");
		// Single-chat, service and system intents carry a ContactDTO and stop here; only square
		// and group intents go on to build a square contact.
		if (TextUtils.isEmpty(squareId) || intent.getSerializableExtra(ContactDTO.class.getSimpleName()) != null) {
			return;
		}
		ContactDTO square = new ContactDTO();
		square.setUserid(squareId);
		square.setName(intent.getStringExtra("squareName"));
		square.setSceneType(intent.getStringExtra("scene_type"));
		square.setUserAppId(AppSystem.getInstance().getAppId());
		contactDetailView.setContactDto(square);
		contactDetailView.getFristPage();
	}

	private void initTitle() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("squareName");
		if (TextUtils.isEmpty(title)) {
			ContactDTO contact = (ContactDTO) intent.getSerializableExtra(ContactDTO.class.getSimpleName());
			if (contact != null) {
				// Example: a service chat with to_user_status 1 and a non-empty scene name shows
				// the scene name; any other chat shows the contact's name.
				title = intent.getIntExtra("to_user_status", 0) == 1 && !TextUtils.isEmpty(contact.getSceneName())
						? contact.getSceneName() : contact.getName();
			}
		}
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}
	}

	/**
	 * 广场聊天时取广场的主持人，输入@时可以选择
	 */
	private void loadCompere() {
		String squareId = getIntent().getStringExtra("squareid");
		// Only squares and groups have hosts, so single chats skip the request.
		if (TextUtils.isEmpty(squareId)) {
			return;
		}
		GetCompereInfosReq req = new GetCompereInfosReq();
		req.setAppId(AppSystem.getInstance().getAppId());
		req.setSquareId(squareId);
		excuteTask(new GetCompereTask(req, new ICallBack<List<ContactDTO>>() {

			@Override
			public void success(List<ContactDTO> dtos) {
				// A null or empty reply keeps the previous value, and fail leaves it unchanged.
				if (dtos != null && !dtos.isEmpty()) {
					compereDTOs = dtos;
				}
			}

			@Override
			public void fail(List<ContactDTO> dtos) {
			}
		}));
	}

	/**
	 * 当前广场的主持人，没有时为null
	 */
	public List<ContactDTO> getCompereDTOs() {
		return compereDTOs;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RESULT_LOAD_COMPERE) {
			if (resultCode == RESULT_OK && data != null) {
				// A cancelled pick or null data leaves the input untouched, and the photo path is
				// never reached for this code.
				insertCompere((ContactDTO) data.getSerializableExtra(Constants.COMPERE));
			}
			return;
		}
		// 选图、拍照的结果：图片处理好后作为图片消息发送
		PhotoSubmitManager.getInstance(this).setPicCallBack(new PhotoSubmitManager.PicCallBack() {

			@Override
			public void callBack(String path, Bitmap bm) {
				ChatMsgEntity entity = new ChatMsgEntity();
				// comMeg 0 is the sending state that the adapter shows with a progress bar, and
				// type 3 is an image.
				entity.setComMeg(0);
				entity.setOurSelf(true);
				entity.setRead(true);
				entity.setType(3);
				entity.setLocalPath(path);
				// message holds the local path, so the adapter's sendMessage sees no http prefix
				// and uploads the file first.
				entity.setMessage(path);
				contactDetailView.getSendMessCall().msgCall(entity);
			}
		}, FaceRelativeView.tempImage);
		PhotoSubmitManager.getInstance(this).resultWithCode(requestCode, resultCode, data);
	}

	/**
	 * 输入框里刚输入的@后面插入主持人名称，“@名称”标成主持人
	 */
	private void insertCompere(ContactDTO compere) {
		if (compere == null) {
			return;
		}
		EditText editText = contactDetailView.getFaceRelativeView().getEditText();
		Editable editable = editText.getText();
		int end = editText.getSelectionEnd();
		int start = end - 1;
		// Trace for the text "hi @" with the caret at 4: position 3 is '@', so nothing is added;
		// "Li " goes in at 4, the span covers 3 to 6 ("@Li"), and the caret moves to 7, after the
		// space.
		if (start < 0 || editable.charAt(start) != '@') {
			// Without an @ before the caret, or at position 0, one is inserted: "hi" with the
			// caret at 2 becomes "hi@", with start 2 and end 3.
			editable.insert(end, "@");
			start = end;
			end++;
		}
		// A null name becomes empty, so the span covers only the "@".
		String name = compere.getName() == null ? "" : compere.getName();
		editable.insert(end, name + " ");
		CompereColorSpan span = new CompereColorSpan(Color.BLUE, "@" + name);
		span.setCompereDto(compere);
		// EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the host span.
		editable.setSpan(span, start, end + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.setSelection(end + name.length() + 1);
	}

	@Override
	public void onBackPressed() {
		// 界面返回false时只退出多选，界面保留
		if (contactDetailView == null || contactDetailView.getOnBackPressed().onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, matching the addActivity in onCreate.
		ContactActivityManager.removeActivity(this);
		super.onDestroy();
	}
}
