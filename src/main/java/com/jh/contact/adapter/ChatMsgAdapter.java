/*
 * Holds the chat history shown in the list, binds each entry to a left or right bubble, and sends
 * the user's own messages. sendMessage uploads local voice or image files first. sendNetMessage
 * then builds a MessageBody and headers, registers the message in sendingMap with a timeout in
 * timeoutMap, and pushes it over SocketApi. Receipts come back into sendBack through the callbacks
 * registered in the constructor, and either a receipt or the timeout sets comMeg (0 sending, 1
 * sent, 2 failed). saveState writes that state to the database and redraws the list.
 */
package com.jh.contact.adapter;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.image.ImageLoader;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.common.upload.UpLoadService;
import com.jh.common.upload.UploadListener;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.group.message.GroupMessageHandler;
import com.jh.contact.messageHandler.ContactReqHandler;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.AudioTool;
import com.jh.contact.util.CCCommonUtils;
import com.jh.contact.util.Constants;
import com.jh.contact.util.SquareMessageHandler;
import com.jh.contact.view.ContactDetailView;
import com.jh.exception.JHException;
import com.jh.publicContactinterface.model.MessageBody;
import com.jh.socketc.jni_socket_api;
import com.jh.util.GUID;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天记录列表，同时负责发送消息：图片、语音先上传，再把消息体通过推送通道发出
 * （单聊XNS_CHAT_MSG，广场XNS_SQUARE_MSG，自建群XNS_GROUP_MSG，命令SEND_MSG）。
 * 服务端回执到达后消息标为已发送，60秒无回执标为发送失败。
 */
public class ChatMsgAdapter extends BaseAdapter {
	/**
	 * View types returned by getItemViewType; with getViewTypeCount at 2, recycled rows stay on
	 * the side they were inflated for.
	 */
	private static final int LEFT_TYPE = 0;
	private static final int RIGHT_TYPE = 1;
	private static final long SEND_TIMEOUT = 60 * 1000;

	private Context mContext;
	private LayoutInflater mInflater;
	private String squareId;
	private String sceneType;
	private int toUserStatus;
	private ContactDetailView contactDetailView;
	private List<ChatMsgEntity> messageList = new ArrayList<ChatMsgEntity>();
	/**
	 * Rows picked in multi-select mode; cleared whenever the mode changes and after a delete.
	 */
	private List<ChatMsgEntity> moreDtos = new ArrayList<ChatMsgEntity>();
	private boolean moreSelect = false;
	/**
	 * False while the list is scrolling; getView then skips image loading.
	 */
	private boolean scroll = true;
	/**
	 * The entry whose voice is playing, or null; a second tap on it stops playback.
	 */
	private ChatMsgEntity entityPlaying;
	/**
	 * Main-thread handler for timeouts and refreshes, so updates from worker threads reach the
	 * list on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * The adapter's own executor for sending, deleting and saving states off the UI thread.
	 */
	private ConcurrenceExcutor mExcutor = new ConcurrenceExcutor(3);
	// 等待回执的消息及其超时任务，按消息id
	private Map<String, ChatMsgEntity> sendingMap = new HashMap<String, ChatMsgEntity>();
	/**
	 * Both maps are changed together under this adapter's lock in sendNetMessage and sendBack.
	 */
	private Map<String, Runnable> timeoutMap = new HashMap<String, Runnable>();

	private static Comparator<ChatMsgEntity> comparator = new Comparator<ChatMsgEntity>() {
		@Override
		public int compare(ChatMsgEntity lhs, ChatMsgEntity rhs) {
			// An entry without a date compares equal to everything.
			if (lhs.getDate() == null || rhs.getDate() == null) {
				return 0;
			}
			return lhs.getDate().compareTo(rhs.getDate());
		}
	};

	public ChatMsgAdapter(Context context, String squareId) {
		this.mContext = context;
		this.squareId = squareId;
		mInflater = LayoutInflater.from(context);
		// An empty squareId means a single chat, whose receipts arrive as native packets;
		// otherwise square and group receipts are listened for.
		if (TextUtils.isEmpty(squareId)) {
			ContactReqHandler.getInstance().setCallBack(new ContactReqHandler.ContactReqCallBack() {
				@Override
				public void call(long packId) {
					// The packet's msgid, ret and sendtime feed sendBack; a missing sendtime gives
					// a null date, which keeps the local date.
					String msgId = jni_socket_api.GetCommand(packId, "msgid");
					String ret = jni_socket_api.GetCommand(packId, "ret");
					String sendtime = jni_socket_api.GetCommand(packId, "sendtime");
					sendBack(msgId, ret, sendtime == null ? null : CCCommonUtils.parseDate(sendtime));
				}
			});
		} else {
			SquareMessageHandler.getInstance().setSendCallBack(new SquareMessageHandler.CallBack() {
				@Override
				public void callBack(Object... obj) {
					// 广场id、消息id、结果、发送时间
					sendBack((String) obj[1], (String) obj[2], (Date) obj[3]);
				}
			});
			GroupMessageHandler.getInstance().setGroupChangeCallBack(new GroupMessageHandler.CallBack() {
				@Override
				public void callBack(Object... params) {
					// 自建群发送回执：群id、21、消息id、是否成功、发送时间
					if (params.length == 5 && Integer.valueOf(21).equals(params[1])) {
						sendBack((String) params[2], Boolean.TRUE.equals(params[3]) ? "1" : "0", (Date) params[4]);
					}
				}
			});
		}
	}

	public void setSceneType(String sceneType) {
		this.sceneType = sceneType;
	}

	public void setToUserStatus(int toUserStatus) {
		this.toUserStatus = toUserStatus;
	}

	public void setContactDetailView(ContactDetailView contactDetailView) {
		this.contactDetailView = contactDetailView;
	}

	public boolean isMoreSelect() {
		return moreSelect;
	}

	public void setMoreSelect(boolean moreSelect) {
		this.moreSelect = moreSelect;
		// Entering or leaving multi-select always drops the previous selection.
		moreDtos.clear();
	}

	/**
	 * 列表滚动时不加载图片
	 */
	public void setScroll(boolean scroll) {
		this.scroll = scroll;
		// Passing true after scrolling stops redraws the rows, so images skipped during the scroll
		// get loaded.
		if (scroll) {
			notifyDataSetChanged();
		}
	}

	public List<ChatMsgEntity> getList() {
		return messageList;
	}

	public ChatMsgEntity getItemChat(int position) {
		return messageList.get(position);
	}

	public List<ChatMsgEntity> getMoreDtos() {
		return moreDtos;
	}

	private void sortAndShow() {
		// Sorts before setShowTime, so the time labels are computed over the final order.
		Collections.sort(messageList, comparator);
		CCCommonUtils.setShowTime(messageList);
		notifyDataSetChanged();
	}

	public void notifyAddChatData(ChatMsgEntity entity) {
		messageList.add(entity);
		sortAndShow();
	}

	public void notifyAddChatData(List<ChatMsgEntity> entities) {
		messageList.addAll(entities);
		sortAndShow();
	}

	/**
	 * 加入更早的记录，返回加入后item在列表中的位置
	 */
	public int notifyAddChatData(List<ChatMsgEntity> entities, ChatMsgEntity item) {
		messageList.addAll(entities);
		sortAndShow();
		// Position of item after sorting, used to keep the scroll spot; 0 when item is null, and
		// -1 when it is not in the list.
		return item == null ? 0 : messageList.indexOf(item);
	}

	public void notifyDelData() {
		messageList.clear();
		notifyDataSetChanged();
	}

	/**
	 * 显示自己发的消息并发送
	 */
	public void addItem(ChatMsgEntity entity, ListView listView) {
		notifyAddChatData(entity);
		// Scrolls to the last row, where the new entry sits after sorting when its date is the
		// latest.
		listView.setSelection(getCount() - 1);
		sendMessage(entity);
	}

	/**
	 * 复制多选的文字消息
	 */
	@SuppressWarnings("deprecation")
	public void copyMore() {
		StringBuilder sb = new StringBuilder();
		// Walks messageList rather than moreDtos, so the copied text follows chat order; only type
		// 1 entries are copied, one per line.
		for (ChatMsgEntity entity : messageList) {
			if (moreDtos.contains(entity) && entity.getType() == 1) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(entity.getMessage());
			}
		}
		ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(sb.toString());
	}

	/**
	 * 删除多选的消息（列表和本地记录）
	 */
	public void deleteMore() {
		// Copied before moreDtos is cleared, because the background task runs later.
		final List<ChatMsgEntity> deletes = new ArrayList<ChatMsgEntity>(moreDtos);
		messageList.removeAll(deletes);
		moreDtos.clear();
		sortAndShow();
		mExcutor.appendTask(new BaseTask() {
			@Override
			public void doTask() throws JHException {
				ContactDetailHelper.getInstance().deleteMore(deletes);
			}
		});
	}

	/**
	 * 发送消息；图片、语音先上传，消息内容换成上传后的地址
	 */
	public void sendMessage(final ChatMsgEntity entity) {
		// An id is assigned only once, so a resend from the fail icon keeps the same msgid.
		if (TextUtils.isEmpty(entity.getMsgid())) {
			entity.setMsgid(GUID.getGUID());
		}
		// Goes back to the sending state, also when a failed message is resent.
		entity.setComMeg(0);
		// Voice (2) and image (3) entries whose message is not yet an http address are local files
		// to upload. After a successful upload, message holds the URL, so a resend skips the
		// upload.
		if ((entity.getType() == 2 || entity.getType() == 3) && !TextUtils.isEmpty(entity.getMessage())
				&& !entity.getMessage().startsWith("http")) {
			final String path = entity.getMessage();
			// The uploaded name keeps the extension: "/sdcard/v.amr" gives a fresh GUID plus
			// ".amr", and a path without a dot gives no extension.
			String ext = path.lastIndexOf(".") >= 0 ? path.substring(path.lastIndexOf(".")) : "";
			UpLoadService.getInstance().executeUploadTask(path, GUID.getGUID() + ext, new UploadListener() {
				@Override
				public void success(String filePath, String uploadSrc) {
					// localPath keeps the file for playback and display, while message takes the
					// uploaded address that is sent.
					entity.setLocalPath(path);
					entity.setMessage(uploadSrc);
					sendNetMessage(entity);
				}

				@Override
				public void setUploadedSize(float upsize) {
				}

				@Override
				public void setUpAllSize(float allSize) {
				}

				@Override
				public void failed(String filePath, Exception e) {
					sendFail(entity);
				}
			});
		} else {
			// Text and already uploaded media go straight to the socket on the adapter's executor.
			mExcutor.appendTask(new BaseTask() {
				@Override
				public void doTask() throws JHException {
					sendNetMessage(entity);
				}
			});
		}
	}

	private void sendNetMessage(final ChatMsgEntity entity) {
		AdvertiseSetting setting = AdvertiseSetting.getInstance();
		String userId = ContextDTO.getCurrentUserId();
		String appId = AppSystem.getInstance().getAppId();
		MessageBody body = new MessageBody();
		body.setMsgId(entity.getMsgid());
		body.setFromid(userId);
		body.setUserName(setting.getVisitorName(userId));
		body.setIconPath(setting.getVisitorHead(userId));
		body.setUserAppid(appId);
		body.setType(entity.getType());
		body.setMessage(entity.getMessage());
		body.setUrl(entity.getUrl());
		body.setImageUrl(entity.getImg());
		body.setSoundtime(entity.getSoundTime());
		// An entry without a date is stamped with the current time.
		body.setDate(entity.getDate() == null ? new Date().getTime() : entity.getDate().getTime());
		body.setSceneType(sceneType);
		body.setContent(entity.getContent());
		// 发给客服的消息source为0，客服发出的为1
		body.setSource(0);
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("cmd", "SEND_MSG");
		headers.put("fromuid", userId);
		headers.put("msgid", entity.getMsgid());
		// A non-empty squareId means square or group routing; when sceneType equals the self-built
		// group constant, the id is sent as groupid under XNS_GROUP_MSG.
		if (!TextUtils.isEmpty(squareId)) {
			body.setSquareId(squareId);
			body.setSquareAppid(entity.getSquareAppId());
			body.setSquareName(entity.getSquareName());
			if (Constants.SCENE_TYPE_GROUP_SELF_BUILD_MESSAGE.equals(sceneType)) {
				headers.put("xns", "XNS_GROUP_MSG");
				headers.put("groupid", squareId);
			} else {
				headers.put("xns", "XNS_SQUARE_MSG");
				headers.put("squareid", squareId);
			}
			// The square's own app id is preferred, falling back to the current app.
			headers.put("appid", TextUtils.isEmpty(entity.getSquareAppId()) ? appId : entity.getSquareAppId());
		} else {
			// In a single chat, the receiver's ids come from the entry's ContactDTO; without one,
			// touid is null and appid falls back to the current app.
			String toUserId = entity.getContactDTO() == null ? null : entity.getContactDTO().getUserid();
			String toAppId = entity.getContactDTO() == null ? null : entity.getContactDTO().getUserAppId();
			body.setId(toUserId);
			headers.put("xns", "XNS_CHAT_MSG");
			headers.put("touid", toUserId);
			headers.put("appid", TextUtils.isEmpty(toAppId) ? appId : toAppId);
		}
		final String msgId = entity.getMsgid();
		Runnable timeout = new Runnable() {
			@Override
			public void run() {
				// Once both entries are removed, a receipt arriving later finds nothing and is
				// ignored; the message is marked failed only if no receipt took it first.
				timeoutMap.remove(msgId);
				ChatMsgEntity sending = sendingMap.remove(msgId);
				if (sending != null) {
					sendFail(sending);
				}
			}
		};
		// Registered before sending, so a receipt that arrives at once still finds the entry.
		synchronized (this) {
			sendingMap.put(msgId, entity);
			timeoutMap.put(msgId, timeout);
		}
		mHandler.postDelayed(timeout, SEND_TIMEOUT);
		try {
			SocketApi.getInstance(AppSystem.getInstance().getContext()).sendMessage(userId, appId, headers,
					GsonUtil.format(body));
		} catch (Exception e) {
			e.printStackTrace();
			// A failed send undoes the registration and cancels the timeout before marking the
			// message failed, so the message is not failed twice.
			synchronized (this) {
				sendingMap.remove(msgId);
				mHandler.removeCallbacks(timeoutMap.remove(msgId));
			}
			sendFail(entity);
		}
	}

	/**
	 * 服务端回执：ret为1表示发送成功
	 */
	private void sendBack(String msgId, String ret, Date date) {
		ChatMsgEntity entity;
		synchronized (this) {
			// Removed under the same lock used for registration; a duplicate or late receipt for
			// the same id finds null and returns.
			entity = sendingMap.remove(msgId);
			Runnable timeout = timeoutMap.remove(msgId);
			if (timeout != null) {
				mHandler.removeCallbacks(timeout);
			}
		}
		if (entity == null) {
			return;
		}
		// Only ret "1" counts as sent; null or any other value marks the message failed.
		if ("1".equals(ret)) {
			// The server's send time replaces the local one when it is given.
			if (date != null) {
				entity.setDate(date);
			}
			entity.setComMeg(1);
			saveState(entity);
		} else {
			sendFail(entity);
		}
	}

	private void sendFail(ChatMsgEntity entity) {
		// comMeg 2 shows the fail icon in getView, and a click on it resends.
		entity.setComMeg(2);
		saveState(entity);
	}

	/**
	 * 保存发送状态：聊天界面在它自己的任务里存这条消息，回执可能先到，所以等这条记录存好再更新
	 */
	private void saveState(final ChatMsgEntity entity) {
		mExcutor.appendTask(new BaseTask() {
			@Override
			public void doTask() throws JHException {
				try {
					// Polls up to 50 times with 100 ms sleeps, about 5 seconds at most, then
					// updates whether or not the row appeared.
					for (int i = 0; i < 50 && !stored(entity.getMsgid()); i++) {
						Thread.sleep(100);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				ContactDetailHelper.getInstance().updateChatMsgItemStatus(entity);
			}
		});
		// The in-memory state is already set, so the list is redrawn without waiting for the
		// database.
		refresh();
	}

	private static boolean stored(String msgId) {
		Cursor c = ContactDetailHelper.getInstance().getReadableDatabase()
				.rawQuery("select 1 from contactdetail where msgid = ?", new String[] { msgId });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	private void refresh() {
		// Posted, so callers on upload, download or executor threads never touch the views
		// directly.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * 下载语音到本地，失败时最多再试两次
	 */
	public void downloadSound(final ChatMsgEntity entity, final int howmanytimes, final String path) {
		// Each attempt writes to a new GUID-named .amr file under path.
		final String savePath = path + GUID.getGUID() + ".amr";
		DownloadService.getInstance().executeDownloadTask(entity.getMessage(), savePath, new DownloadListener() {
			@Override
			public void success(String srcUrl, String saveLocation) {
				entity.setLocalPath(savePath);
				ContactDetailHelper.getInstance().updateSoundPath(entity);
				refresh();
			}

			@Override
			public void setDownloadedSize(float downloadedSize) {
			}

			@Override
			public void setDownAllSize(float downLoadAllSize) {
			}

			@Override
			public void failed(String srcUrl, Exception e) {
				// Starting from 0, attempts run at 0, 1 and 2, so at most three downloads are
				// tried before the method gives up silently.
				if (howmanytimes < 2) {
					downloadSound(entity, howmanytimes + 1, path);
				}
			}
		});
	}

	/**
	 * 停止正在播放的语音的动画
	 */
	public void stopAnim() {
		if (entityPlaying != null) {
			entityPlaying.setPlay(false);
			entityPlaying = null;
			refresh();
		}
	}

	private void playSound(ChatMsgEntity entity) {
		AudioTool audioTool = AudioTool.getInstance();
		audioTool.stopPlayRecord();
		// Checked before stopAnim clears entityPlaying, so tapping the playing entry only stops
		// it.
		boolean same = entity == entityPlaying;
		stopAnim();
		if (same) {
			return;
		}
		try {
			entityPlaying = entity;
			entity.setPlay(true);
			entity.setRead(true);
			// Plays the local file when there is one, otherwise the remote message address;
			// completion clears the animation.
			audioTool.playAudioFileAsy(mContext, new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopAnim();
				}
			}, TextUtils.isEmpty(entity.getLocalPath()) ? entity.getMessage() : entity.getLocalPath(),
					entity.getMsgid());
		} catch (Exception e) {
			e.printStackTrace();
			stopAnim();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return messageList.get(position).isOurSelf() ? RIGHT_TYPE : LEFT_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChatMsgEntity entity = messageList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// The layout follows isOurSelf just as getItemViewType does, so a recycled view always
			// matches the entry's side.
			convertView = mInflater.inflate(entity.isOurSelf() ? R.layout.cc_item_ad_chat_right
					: R.layout.cc_item_ad_chat_left, parent, false);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.chat_time);
			holder.head = (ImageView) convertView.findViewById(R.id.chat_headsculpture_iv);
			holder.message = (TextView) convertView.findViewById(R.id.chat_message);
			holder.fail = (ImageView) convertView.findViewById(R.id.chat_uploadfail);
			holder.audio = convertView.findViewById(R.id.chat_audio);
			holder.soundTime = (TextView) convertView.findViewById(R.id.chat_message_soundtime);
			holder.image = (ImageView) convertView.findViewById(R.id.chat_message_image);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.progress_state);
			// tv_to_advertise is hidden once, when the row is inflated.
			convertView.findViewById(R.id.tv_to_advertise).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 需要显示时间的消息由setShowTime算好时间文字
		if (!TextUtils.isEmpty(entity.getDateChar())) {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(entity.getDateChar());
		} else {
			holder.time.setVisibility(View.GONE);
		}
		// Own messages show the user's configured head image; other messages show the contact's
		// URL, or null without a contact.
		String head = entity.isOurSelf() ? AdvertiseSetting.getInstance().getVisitorHead(ContextDTO.getCurrentUserId())
				: entity.getContactDTO() == null ? null : entity.getContactDTO().getUrl();
		if (scroll) {
			ImageLoader.load(mContext, holder.head, head, R.drawable.cc_user_header, 100, 100);
		}
		// All three bodies are reset because the row may be recycled from another message type.
		holder.message.setVisibility(View.GONE);
		holder.audio.setVisibility(View.GONE);
		holder.image.setVisibility(View.GONE);
		if (entity.getType() == 2) {
			holder.audio.setVisibility(View.VISIBLE);
			holder.soundTime.setText(entity.getSoundTime() + "\"");
			holder.audio.setSelected(entity.isPlay());
			holder.audio.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playSound(entity);
				}
			});
		} else if (entity.getType() == 3) {
			holder.image.setVisibility(View.VISIBLE);
			if (scroll) {
				String img = TextUtils.isEmpty(entity.getLocalPath()) ? entity.getMessage() : entity.getLocalPath();
				ImageLoader.load(mContext, holder.image, img, R.drawable.cc_user_header, 200, 200);
			}
		} else {
			holder.message.setVisibility(View.VISIBLE);
			// A prepared spannable wins over the plain message text.
			if (entity.getSpannableString() != null) {
				holder.message.setText(entity.getSpannableString());
			} else {
				holder.message.setText(entity.getMessage());
			}
		}
		// Null checks cover layouts without these views. Progress shows while comMeg is 0 and the
		// fail icon at 2, only on own messages.
		if (holder.progress != null) {
			holder.progress.setVisibility(entity.isOurSelf() && entity.getComMeg() == 0 ? View.VISIBLE : View.GONE);
		}
		if (holder.fail != null) {
			holder.fail.setVisibility(entity.isOurSelf() && entity.getComMeg() == 2 ? View.VISIBLE : View.GONE);
			holder.fail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Resends the same entity, keeping its msgid.
					sendMessage(entity);
					notifyDataSetChanged();
				}
			});
		}
		convertView.setSelected(moreSelect && moreDtos.contains(entity));
		if (moreSelect) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (moreDtos.contains(entity)) {
						moreDtos.remove(entity);
					} else {
						moreDtos.add(entity);
					}
					notifyDataSetChanged();
				}
			});
		} else {
			// setOnClickListener(null) alone leaves the row clickable; setClickable(false) lets
			// the ListView handle the tap again.
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}
		return convertView;
	}

	/**
	 * Caches the row's views in its tag, so findViewById runs only when a row is inflated.
	 */
	class ViewHolder {
		TextView time;
		ImageView head;
		TextView message;
		ImageView fail;
		View audio;
		TextView soundTime;
		ImageView image;
		ProgressBar progress;
	}
}
