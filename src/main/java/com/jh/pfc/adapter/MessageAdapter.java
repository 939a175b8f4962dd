/*
 * Binds a list of MessageModel messages to list rows, choosing one of seven row layouts from each
 * message's type and filling a ViewHolder built for that layout. getView inflates a layout and its
 * holder only when no recycled view is given, then addMassageData fills the row from the message's
 * first item, or from up to four items for type 1. The first item of each message that has items
 * forms a playlist shared with the singleton AudioPlayer. That playlist is rebuilt on every
 * notifyDataSetChanged, and toPlayIndex maps a list position to an index in it. Clicks go either
 * to onMessageClick by position or to MessageCommUtils by item, and long presses go to the
 * optional OnMsgLongClickListener with a position and an item index.
 */
package com.jh.pfc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.pfc.PFCApplication;
import com.jh.pfc.activity.PublishImgShowActivity;
import com.jh.pfc.activity.VideoPlayerActivity;
import com.jh.pfc.activity.VideoProgressActivity;
import com.jh.ccp.bean.AudioInfo;
import com.jh.pfc.dao.MessageDao;
import com.jh.pfc.util.AudioPlayer;
import com.jh.pfc.util.EmojiUtil;
import com.jh.pfc.util.FileUtils;
import com.jh.pfc.util.MessageCommUtils;
import com.jh.ccp.utils.NetUtils;
import com.jh.pfc.util.PFCUtils;
import com.jh.pfc.util.StringUtils;
import com.jh.pfc.util.TimeUtils;
import com.jh.pfc.view.HeaderView;
import com.jh.pfc.view.PictrueView;
import com.jh.pfc.view.VideoView;
import com.jh.platformComponentInterface.Interface.IMessageListener;
import com.jh.platformComponentInterface.model.MessageItemModel;
import com.jh.platformComponentInterface.model.MessageModel;
import com.jh.util.DensityUtil;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * 
 * 信息adapter 
 *
 */
public class MessageAdapter extends BaseAdapter {

	/**
	 * Rebuilds the audio playlist before the list redraws. Every change that goes through this
	 * method, including the player's onNotify callback, therefore keeps player indexes in step
	 * with toPlayIndex.
	 */
	@Override
	public void notifyDataSetChanged() {
		setModelItemList();
		super.notifyDataSetChanged();
	}

	public static final String FORMAT_TYPE = "yyyy-MM-dd HH:mm:ss";

	private Context mContext = null;

	/**
	 * Messages in list order; row positions index straight into this list. The constructor and
	 * updateListView replace it with the caller's list object.
	 */
	private ArrayList<MessageModel> mMessageModels = new ArrayList<MessageModel>();
	/**
	 * Shared instance from AudioPlayer.getInstance; this adapter registers its callback and its
	 * playlist on it.
	 */
	private AudioPlayer player;
	/**
	 * Created by the field initializers, so it already exists when the constructor body registers
	 * it with the player.
	 */
	private AudioPlayer.AudioAction action = new NewAudioAction();

	/**
	 * Playlist handed to the player: the first item of each message that has at least one item, in
	 * list order.
	 */
	private ArrayList<MessageItemModel> mItemModels = new ArrayList<MessageItemModel>();

	/**
	 * Drawable ids for the idle voice icon; showAudioView reads index 0 for any audio row that is
	 * not playing.
	 */
	private ArrayList<Integer> normalIds = new ArrayList<Integer>();
	private ArrayList<Integer> aniIds = new ArrayList<Integer>();

	public MessageAdapter(Context context, ArrayList<MessageModel> models) {
		this.mContext = context;
		this.mMessageModels = models;
		// The player must be set before setModelItemList runs, because that method passes the
		// playlist to it.
		player = AudioPlayer.getInstance(context);
		player.setOnAudioAction(action);
		setModelItemList();
		normalIds.add(R.drawable.btn_vic_left_3_classic);
		normalIds.add(R.drawable.btn_vic_right_3);
		aniIds.add(R.anim.animation_audio_left_play);
		aniIds.add(R.anim.animation_audio_right_play);
	}

	/**
	 * 设置需要播放的音频
	 */
	private void setModelItemList() {
		// Clearing first stops the list from growing on each rebuild. This method is called from
		// the constructor, updateListView and notifyDataSetChanged.
		mItemModels.clear();
		for (int i = 0; i < mMessageModels.size(); i++) {
			MessageModel messageModel = mMessageModels.get(i);
			// Messages without items are skipped, which is why toPlayIndex counts only messages
			// with items. Example: items per message of [2, 0, 1] give a two-entry playlist made
			// of the first items of messages 0 and 2.
			if (messageModel.getItemModels().size() > 0) {
				mItemModels.add(messageModel.getItemModels().get(0));
			}

		}
		// The same list object is handed over each time, after it has been refilled.
		player.setmItemModels(mItemModels);
	}

	/**
	 * Logo shown in the header of rows of types 2 to 6; an empty or null value hides that header.
	 */
	private String mLogoUrl;

	public String getmLogoUrl() {
		return mLogoUrl;
	}

	public void setmLogoUrl(String mLogoUrl) {
		this.mLogoUrl = mLogoUrl;
	}

	/**
	 * Swaps in a new message list and redraws; the playlist is rebuilt from the new list before
	 * any rows are bound.
	 */
	public void updateListView(ArrayList<MessageModel> models) {
		mMessageModels = models;
		setModelItemList();
		notifyDataSetChanged();
	}

	/**
	 * Optional; when it is null, long presses are still consumed but reported nowhere.
	 */
	private IMessageListener.OnMsgLongClickListener longClickListener;

	public IMessageListener.OnMsgLongClickListener getLongClickListener() {
		return longClickListener;
	}

	public void setLongClickListener(IMessageListener.OnMsgLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	@Override
	public int getCount() {
		return mMessageModels.size();
	}

	@Override
	public MessageModel getItem(int position) {
		// An out-of-range position or an empty list gives null instead of throwing.
		if (mMessageModels != null && mMessageModels.size() > 0 && position >= 0 && position < mMessageModels.size()) {
			return mMessageModels.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The message type doubles as the view type, so ListView only recycles a row into a
		// message of the same type.
		MessageModel model = getItem(position);
		if (model != null) {
			return model.getMsgType();
		} else {
			// A missing message falls back to the text layout type.
			return 2;
		}
	}

	@Override
	public int getViewTypeCount() {
		// ListView requires every value returned by getItemViewType to lie in 0 to 10 for this
		// count.
		return 11;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Layouts and holders are built only for fresh rows; a recycled view brings back the
		// holder stored in its tag.
		if (convertView == null) {
			int type = getItemViewType(position);
			// Each case builds a holder that sets only the fields its layout has. The remaining
			// fields stay null, so binding code either null-checks them or relies on the type.
			switch (type) {
			case 2:
				convertView = View.inflate(mContext, R.layout.item_text_message_view, null);
				holder = getTextHolder(convertView);
				break;
			case 4:
				convertView = View.inflate(mContext, R.layout.item_image_message_view, null);
				holder = getImageHolder(convertView);
				break;
			case 6:
				convertView = View.inflate(mContext, R.layout.item_pictxt_message_view, null);
				holder = getPictxtHolder(convertView);
				break;
			case 3:
				convertView = View.inflate(mContext, R.layout.item_audio_message_view, null);
				holder = getAudioHolder(convertView);
				break;
			case 5:
				convertView = View.inflate(mContext, R.layout.item_video_message_view, null);
				holder = getVideoHolder(convertView);
				break;
			case 0:
				convertView = View.inflate(mContext, R.layout.item_single_message_view, null);
				holder = getOneHolder(convertView);
				break;
			case 1:
				convertView = View.inflate(mContext, R.layout.item_more_message_view, null);
				holder = getMoreHolder(convertView);
				break;
			default:
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding runs for fresh and recycled rows alike, so it has to reset each view it changes
		// for an earlier message.
		addMassageData(position, holder);
		return convertView;
	}

	/**
	 * 单信息holder
	 * 
	 *@param view
	 * @return
	 */
	private ViewHolder getOneHolder(View view) {
		// Single-item layout; setAdapterDataOne fills its header, title, description and show-more
		// views.
		ViewHolder holder = new ViewHolder();
		holder.date = (TextView) view.findViewById(R.id.tv_remind_date);
		holder.mainLayout = view.findViewById(R.id.only_one_layout);
		holder.title = (TextView) view.findViewById(R.id.message_title);
		holder.titleDate = (TextView) view.findViewById(R.id.message_date);
		holder.topHeader = (HeaderView) view.findViewById(R.id.message_header_view);
		holder.content = (TextView) view.findViewById(R.id.message_content);
		holder.showMore = (TextView) view.findViewById(R.id.message_show_more);
		return holder;
	}

	/**
	 * 多信息holder
	 * 
	 * @param view
	 * @return
	 */
	private ViewHolder getMoreHolder(View view) {
		// Multi-item layout: a top row plus rows one to three, each with its own header, title and
		// divider. setAdapterDataMore shows these rows according to the item count.
		ViewHolder holder = new ViewHolder();
		holder.date = (TextView) view.findViewById(R.id.tv_remind_date);
		holder.mainLayout = view.findViewById(R.id.more_main_layout);

		holder.topHeader = (HeaderView) view.findViewById(R.id.message_header_view);
		holder.titleDate = (TextView) view.findViewById(R.id.message_date);
		holder.topText = (TextView) view.findViewById(R.id.message_header_text);

		holder.oneHeader = (HeaderView) view.findViewById(R.id.message_one_view);
		holder.oneText = (TextView) view.findViewById(R.id.message_one_text);

		holder.twoHeader = (HeaderView) view.findViewById(R.id.message_two_view);
		holder.twoText = (TextView) view.findViewById(R.id.message_two_text);

		holder.threeHeader = (HeaderView) view.findViewById(R.id.message_three_view);
		holder.threeText = (TextView) view.findViewById(R.id.message_three_text);

		holder.toplaLayout = (RelativeLayout) view.findViewById(R.id.top_layout);
		holder.onelaLayout = (RelativeLayout) view.findViewById(R.id.one_layout);
		holder.twolaLayout = (RelativeLayout) view.findViewById(R.id.two_layout);
		holder.threelaLayout = (RelativeLayout) view.findViewById(R.id.three_layout);

		holder.oneLine = view.findViewById(R.id.one_line);
		holder.twoLine = view.findViewById(R.id.two_line);
		holder.threeLine = view.findViewById(R.id.three_line);

		return holder;
	}

	/**
	 * 文本信息holder
	 * 
	 * @param view
	 * @return
	 */
	private ViewHolder getTextHolder(View view) {
		// Text layout; topText holds the content after it passes through EmojiUtil.
		ViewHolder holder = new ViewHolder();
		holder.date = (TextView) view.findViewById(R.id.tv_remind_date);
		holder.topHeader = (HeaderView) view.findViewById(R.id.iv_header_view);
		holder.titleDate = (TextView) view.findViewById(R.id.message_date);
		holder.topText = (TextView) view.findViewById(R.id.tv_text);
		return holder;
	}

	/**
	 * 音频信息holder
	 * 
	 * @param view
	 * @return
	 */
	private ViewHolder getAudioHolder(View view) {
		// Audio layout. It has no titleDate, so binding null-checks that field, and voiceTag is
		// set only here.
		ViewHolder holder = new ViewHolder();
		holder.date = (TextView) view.findViewById(R.id.tv_remind_date);
		holder.topHeader = (HeaderView) view.findViewById(R.id.iv_header_view);

		holder.ll_voice = view.findViewById(R.id.ll_voice);
		holder.voice = (ImageView) view.findViewById(R.id.iv_voice);
		holder.voiceTag = (ImageView) view.findViewById(R.id.iv_voice_tag);
		holder.time = (TextView) view.findViewById(R.id.iv_time);
		return holder;
	}

	/**
	 * 图片信息holder
	 * 
	 * @param view
	 * @return
	 */
	private ViewHolder getImageHolder(View view) {
		// Image layout; the picture and its surrounding layout both open the message on click.
		ViewHolder holder = new ViewHolder();
		holder.date = (TextView) view.findViewById(R.id.tv_remind_date);
		holder.topHeader = (HeaderView) view.findViewById(R.id.iv_header_view);
		holder.pictrue = (PictrueView) view.findViewById(R.id.media_view);
		holder.pfc_rl = (RelativeLayout) view.findViewById(R.id.pfc_rl);
		return holder;
	}

	/**
	 * 视频信息holder
	 * 
	 * @param view
	 * @return
	 */
	private ViewHolder getVideoHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.date = (TextView) view.findViewById(R.id.tv_remind_date);
		holder.topHeader = (HeaderView) view.findViewById(R.id.iv_header_view);
		holder.video = (VideoView) view.findViewById(R.id.video_view);
		return holder;
	}

	/**
	 * 图文信息holder
	 * 
	 * @param view
	 * @return
	 */
	private ViewHolder getPictxtHolder(View view) {
		// Picture-and-text layout; StringUtils fills the LinearLayout from the item's content.
		ViewHolder holder = new ViewHolder();
		holder.date = (TextView) view.findViewById(R.id.tv_remind_date);
		holder.topHeader = (HeaderView) view.findViewById(R.id.iv_header_view);
		holder.picTxt = (LinearLayout) view.findViewById(R.id.picTxt_view);
		return holder;
	}

	/**
	 * 根据type添加不同的数据
	 * 
	 * @param position
	 * @param holder
	 */
	private void addMassageData(int position, ViewHolder holder) {
		MessageModel model = getItem(position);
		if (model != null) {
			// Runs before the type branches, so every row type follows the same timestamp rule.
			showRemindTime(holder.date, position, model);
			if (holder.voiceTag != null) {
				// Hidden on each bind of an audio row; showAudioView shows it again only when
				// getIsread is nonzero.
				holder.voiceTag.setVisibility(View.GONE);
			}
			int type = getItemViewType(position);
			if (type == 0) {
				setAdapterDataOne(model, holder);
				// Types 0 and 2 to 6 read the first item only when the message has at least one
				// item.
				holder.mainLayout.setOnClickListener(model.getItemModels().size() > 0 ? new OnMsgItemClickListener(model.getItemModels().get(0)) : null);
				holder.mainLayout.setOnLongClickListener(new OnItemLongClickListener(position, 0));
			} else if (type == 1) {
				setAdapterDataMore(model, holder, position);
			} else {
				MessageItemModel itemModel = model.getItemModels().size() > 0 ? model.getItemModels().get(0) : null;
				if (itemModel != null) {
					// Only the text holder has titleDate, so it is null-checked here.
					if (holder.titleDate != null) {
						holder.titleDate.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(mLogoUrl)) {
						holder.topHeader.setVisibility(View.VISIBLE);
						holder.topHeader.setImageResource(mLogoUrl, "");
					} else {
						holder.topHeader.setVisibility(View.GONE);
					}
					// The switch uses the first item's own type, while the holder was built for
					// the message type. Each branch reads views that exist only in the holder of
					// the matching type.
					int mestype = itemModel.getMsgType();
					switch (mestype) {
					case 2:
						// A long press reports item index 0, the only item these rows show.
						holder.topText.setOnLongClickListener(new OnItemLongClickListener(position, 0));
						showTextView(holder, itemModel);
						break;
					case 4:
						// Both views call onMessageClick with the row position, which opens the
						// image viewer for type 4.
						holder.pictrue.setOnClickListener(new OnMesClickListener(position));
						holder.pfc_rl.setOnClickListener(new OnMesClickListener(position));
						showPictrueView(holder, itemModel);
						break;
					case 6:
						showPicTxtView(holder, itemModel, position);
						break;
					case 3:
						holder.ll_voice.setOnClickListener(new OnMesClickListener(position));
						showAudioView(holder, itemModel, position);
						break;
					case 5:
						holder.video.setOnClickListener(new OnMesClickListener(position));
						showVideoView(holder, itemModel);
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * 显示当前信息时间
	 * 
	 * @param remind
	 * @param position
	 * @param model
	 */
	private void showRemindTime(TextView remind, int position, MessageModel model) {
		// Stays 0 for the first row, which always shows its time.
		long time = 0;
		Date date = model.getSendtime();
		if (position > 0) {
			final MessageModel predmodel = getItem(position - 1);
			Date predate = predmodel.getSendtime();
			// Difference between this message and the one above it, in the unit TimeUtils returns.
			time = TimeUtils.getTimeDifference(date, predate);
		}
		// Rows fewer than 3 units after the previous message hide the time. Example: a difference
		// of 2 hides it, while 3 or more shows the formatted send time.
		if (time < 3 && position != 0) {
			remind.setVisibility(View.GONE);
		} else {
			remind.setVisibility(View.VISIBLE);
			final String text = TimeUtils.formatDateTime(date, mContext);
			remind.setText(text);
		}
	}

	private void setAdapterDataOne(MessageModel model, ViewHolder holder) {
		// Shows the creation time in the title area; rows of types 1 to 6 hide titleDate.
		if (holder.titleDate != null) {
			holder.titleDate.setVisibility(View.VISIBLE);
			holder.titleDate.setText(TimeUtils.formatMsgDateTime(model.getCreatetime(), mContext));
		}
		if (model.getItemModels() != null && model.getItemModels().size() > 0) {
			MessageItemModel itemModel = model.getItemModels().get(0);
			if (itemModel != null) {
				holder.title.setText(itemModel.getTitle());
				if (!TextUtils.isEmpty(itemModel.getPicUrl())) {
					holder.topHeader.setVisibility(View.VISIBLE);
					holder.topHeader.setImageResource(itemModel.getPicUrl(), "");
				} else {
					holder.topHeader.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(itemModel.getDescription())) {
					holder.content.setVisibility(View.VISIBLE);
					holder.content.setText(itemModel.getDescription());
				} else {
					holder.content.setVisibility(View.GONE);
				}
				// Show-more opens the same first item as a click on the whole row.
				holder.showMore.setOnClickListener(new OnMsgItemClickListener(model.getItemModels().get(0)));
			}
		}
	}

	private void setAdapterDataMore(MessageModel model, ViewHolder holder, int position) {
		if (holder.titleDate != null) {
			holder.titleDate.setVisibility(View.GONE);
		}
		List<MessageItemModel> itemModels = model.getItemModels();
		// Only messages with two or more items are bound here.
		if (itemModels != null && itemModels.size() > 1) {
			if (itemModels.size() >= 2) {
				holder.toplaLayout.setVisibility(View.VISIBLE);
				holder.onelaLayout.setVisibility(View.VISIBLE);
				holder.oneLine.setVisibility(View.VISIBLE);
				setItemData(itemModels.get(0), holder.topHeader, holder.topText);
				setItemData(itemModels.get(1), holder.oneHeader, holder.oneText);
				holder.toplaLayout.setOnClickListener(new OnMsgItemClickListener(itemModels.get(0)));
				holder.onelaLayout.setOnClickListener(new OnMsgItemClickListener(itemModels.get(1)));
				holder.toplaLayout.setOnLongClickListener(new OnItemLongClickListener(position, 0));
				holder.onelaLayout.setOnLongClickListener(new OnItemLongClickListener(position, 1));
			} else {
				holder.toplaLayout.setVisibility(View.GONE);
				holder.onelaLayout.setVisibility(View.GONE);
				holder.oneLine.setVisibility(View.GONE);
			}

			// Rows two and three appear according to the count. Example: three items show the top
			// row and rows one and two, and hide row three with its divider.
			if (itemModels.size() >= 3) {
				holder.twolaLayout.setVisibility(View.VISIBLE);
				holder.twoLine.setVisibility(View.VISIBLE);
				holder.twolaLayout.setOnClickListener(new OnMsgItemClickListener(itemModels.get(2)));
				// The long-press index is the item's index in the message, so the listener can
				// tell which entry was pressed.
				holder.twolaLayout.setOnLongClickListener(new OnItemLongClickListener(position, 2));
				setItemData(itemModels.get(2), holder.twoHeader, holder.twoText);
			} else {
				holder.twolaLayout.setVisibility(View.GONE);
				holder.twoLine.setVisibility(View.GONE);
			}

			if (itemModels.size() >= 4) {
				holder.threelaLayout.setVisibility(View.VISIBLE);
				holder.threeLine.setVisibility(View.VISIBLE);
				holder.threelaLayout.setOnClickListener(new OnMsgItemClickListener(itemModels.get(3)));
				holder.threelaLayout.setOnLongClickListener(new OnItemLongClickListener(position, 3));
				setItemData(itemModels.get(3), holder.threeHeader, holder.threeText);
			} else {
				holder.threelaLayout.setVisibility(View.GONE);
				holder.threeLine.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置纯文本
	 * 
	 * @param holder
	 * @param itemModel
	 */
	private void showTextView(ViewHolder holder, MessageItemModel itemModel) {
		// Empty or null content hides the text view.
		if (!TextUtils.isEmpty(itemModel.getContent())) {
			// 展示表情
			holder.topText.setVisibility(View.VISIBLE);
			holder.topText.setText(EmojiUtil.getInstace().getEmoji(mContext, itemModel.getContent()));
		} else {
			holder.topText.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置图片视图
	 * 
	 * @param holder
	 * @param itemModel
	 */
	private void showPictrueView(final ViewHolder holder, final MessageItemModel itemModel) {
		holder.pictrue.setVisibility(View.VISIBLE);
		holder.pictrue.setContent(itemModel);
		holder.pictrue.setLoadVisible(View.GONE);
	}

	/**
	 * 设置音频
	 * 
	 * @param holder
	 * @param itemModel
	 */
	private void showAudioView(final ViewHolder holder, final MessageItemModel itemModel, final int position) {
		holder.ll_voice.setVisibility(View.VISIBLE);
		holder.time.setVisibility(View.VISIBLE);
		// When no local path is stored, the content is parsed as a JSON AudioInfo. Its URL becomes
		// the local path and its duration is copied, and both are written back through MessageDao
		// so later binds find them set.
		String localpath = itemModel.getLocalpath();
		if (TextUtils.isEmpty(localpath)) {
			String content = itemModel.getContent();
			if (!TextUtils.isEmpty(content)) {
				AudioInfo info = GsonUtil.fromJson(content, AudioInfo.class);
				if (info != null) {
					itemModel.setLocalpath(info.getUrl());
					itemModel.setDuration(info.getDuration());
					MessageDao.getInstance(mContext).updateAudioInfo(itemModel);
				}
			}
		}
		int duration = itemModel.getDuration();
		// Example: a duration of 7 is shown as 7'' and gives a width of 40 + 35 = 75 dp; 25 gives
		// 70 + 2 × 20 = 110 dp; 40 or more is capped at 150 dp.
		holder.time.setText(duration + "''");
		// 按时长计算语音条宽度
		if (duration < 10) {
			// Integer division in the middle band gives steps of 20 dp per ten units: 10 to 19
			// give 90 dp, and 30 to 39 give 130 dp.
			duration = DensityUtil.dip2px(mContext, 40 + duration * 5);
		} else if (duration < 40) {
			duration = DensityUtil.dip2px(mContext, 70 + (duration / 10) * 20);
		} else {
			duration = DensityUtil.dip2px(mContext, 150);
		}
		// From here on, duration holds a width in pixels, not the audio duration.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(duration, LinearLayout.LayoutParams.WRAP_CONTENT);
		holder.ll_voice.setLayoutParams(params);

		final String filepath = itemModel.getLocalpath();
		// A network URL means the audio is not local yet. A download is started, and the voice
		// icon stays hidden while the path is still a URL.
		if (URLUtil.isNetworkUrl(filepath)) {
			PFCApplication.getInstance().executeDownloadTask(itemModel, null);
			holder.voice.setVisibility(View.GONE);
		} else {
			holder.voice.setVisibility(View.VISIBLE);
		}
		final int isread = itemModel.getIsread();
		if (0 != isread) {
			holder.voiceTag.setVisibility(View.VISIBLE);
		}

		// The playing row is matched by playlist index. The player's index comes from
		// startAudio, which is given the playlist index of the row.
		if (player.isPlayingAudio() && player.getPlayIndex() == toPlayIndex(position)) {
			holder.voice.setImageResource(R.anim.animation_audio_left_play);
			// The cast needs this resource to inflate to an AnimationDrawable; starting it
			// animates only the row whose index matches the player's.
			AnimationDrawable animation = (AnimationDrawable) holder.voice.getDrawable();
			animation.start();
		} else {
			// A row that is not playing always gets the idle icon, which replaces any animation
			// left from a recycled view.
			holder.voice.setImageResource(normalIds.get(0));
		}
	}

	/**
	 * 设置视频
	 * 
	 * @param holder
	 * @param itemModel
	 */
	private void showVideoView(ViewHolder holder, final MessageItemModel itemModel) {
		holder.video.setVisibility(View.VISIBLE);
		holder.video.setContent(itemModel);
		holder.video.setSendState(View.GONE);
	}

	/**
	 * 播放视频
	 * 
	 * @param itemModel
	 */
	private void startVideoPlayer(MessageItemModel itemModel) {
		final String filepath = itemModel.getLocalpath();
		// Network paths open VideoProgressActivity only when a connection exists; otherwise only a
		// toast is shown.
		if (URLUtil.isNetworkUrl(filepath)) {
			if (!NetUtils.isNetworkConnected(mContext))
				showToast(R.string.str_no_network);
			else {
				Intent i = new Intent(mContext, VideoProgressActivity.class);
				// The item travels as the "result" extra, so MessageItemModel must be Serializable
				// or Parcelable.
				i.putExtra("result", itemModel);
				mContext.startActivity(i);
			}

		} else {
			// Below API 11, the file path goes to PFCUtils.playVideo instead of an activity.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				Intent i = new Intent(mContext, VideoPlayerActivity.class);
				i.putExtra("result", itemModel);
				mContext.startActivity(i);
			} else {
				PFCUtils.playVideo(mContext, filepath);
			}
		}
	}

	/**
	 * 添加图文信息
	 * 
	 * @param holder
	 * @param itemModel
	 * @param position
	 */
	private void showPicTxtView(ViewHolder holder, MessageItemModel itemModel, int position) {
		holder.picTxt.setVisibility(View.VISIBLE);
		String content = itemModel.getContent();
		// The content is parsed as JSON. A parse error is printed, and the container stays
		// visible.
		try {
			StringUtils.displayDefaltPicText(mContext, content, holder.picTxt, position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置图文消息显示
	 * 
	 * @param item
	 * @param hView
	 * @param textView
	 */
	private void setItemData(MessageItemModel item, HeaderView hView, TextView textView) {
		// A null item leaves the header and the title as they were.
		if (item != null) {
			hView.setImageResource(item.getPicUrl(), "");
			if (!TextUtils.isEmpty(item.getTitle())) {
				textView.setVisibility(View.VISIBLE);
				textView.setText(item.getTitle());
			} else {
				textView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 聊天列表点击消息回调
	 * 
	 * @param position
	 */
	public void onMessageClick(int position, View v) {
		// Reads the first item of the message at this position. Only types 3 to 6 respond; a type
		// 2 text message does nothing.
		MessageModel messageModel = mMessageModels.get(position);
		MessageItemModel itemModel = messageModel.getItemModels().get(0);
		int msgType = itemModel.getMsgType();
		if (msgType == 3 || msgType == 4
				|| msgType == 6 || msgType == 5) {
			// All four media types need external storage; without it, a toast is shown instead.
			if (FileUtils.hasSD()) {
				if (4 == msgType || 6 == msgType) {
					Intent intent = new Intent();
					intent.setClass(mContext, PublishImgShowActivity.class);
					// The image viewer receives only the message id, not the item.
					intent.putExtra("msgID", mMessageModels.get(position).getMsgId());
					mContext.startActivity(intent);
				} else if (3 == msgType) {
					// Passes the playlist index, which is the value showAudioView compares against
					// getPlayIndex.
					player.startAudio(toPlayIndex(position), mContext);
				} else if (5 == msgType) {
					startVideoPlayer(itemModel);
				}
			} else {
				showToast(R.string.str_toast_no_storage_hide);
			}
		}

	}

	private void showToast(int resId) {
		BaseToastV.getInstance(mContext).showToastShort(mContext.getString(resId));
	}

	/**
	 * Counts the messages before position that have items, which matches how setModelItemList
	 * builds the playlist. Example: items per message of [2, 0, 1] map position 2 to index 1. The
	 * cost grows linearly with position.
	 */
	private int toPlayIndex(int position) {
		int index = 0;
		for (int i = 0; i < position; i++) {
			if (mMessageModels.get(i).getItemModels().size() > 0) {
				index++;
			}
		}
		return index;
	}

	/**
	 * One holder class serves every layout; each builder sets only the fields its layout has and
	 * leaves the rest null.
	 */
	public class ViewHolder {
		private TextView date;
		private View mainLayout;
		private TextView title;
		private TextView titleDate;
		private HeaderView topHeader;
		private TextView content;
		private TextView showMore;

		private TextView topText;
		private HeaderView oneHeader;
		private TextView oneText;
		private HeaderView twoHeader;
		private TextView twoText;
		private HeaderView threeHeader;
		private TextView threeText;
		private RelativeLayout toplaLayout;
		private RelativeLayout onelaLayout;
		private RelativeLayout twolaLayout;
		private RelativeLayout threelaLayout;
		private View oneLine;
		private View twoLine;
		private View threeLine;

		private View ll_voice;
		private ImageView voice;
		private ImageView voiceTag;
		private TextView time;
		private PictrueView pictrue;
		private RelativeLayout pfc_rl;
		private LinearLayout picTxt;
		private VideoView video;
	}

	/**
	 * Carries the row position and the item's index within that message.
	 */
	class OnItemLongClickListener implements View.OnLongClickListener {

		private int position;
		private int index;

		public OnItemLongClickListener(int position, int index) {
			this.position = position;
			this.index = index;
		}

		@Override
		public boolean onLongClick(View v) {
			if (longClickListener != null) {
				longClickListener.onMsgLongClick(position, index);
			}
			// Returns true even when no listener is set, so the press is consumed and no click
			// follows it.
			return true;
		}
	}

	/**
	 * Captures the row position at bind time; a recycled view gets a new listener on each bind.
	 */
	class OnMesClickListener implements View.OnClickListener {

		private int position;

		public OnMesClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			onMessageClick(position, v);
		}
	}

	/**
	 * Holds one item rather than a position, and opens that item through MessageCommUtils.
	 */
	class OnMsgItemClickListener implements View.OnClickListener {

		private MessageItemModel model;

		public OnMsgItemClickListener(MessageItemModel model) {
			this.model = model;
		}

		@Override
		public void onClick(View v) {
			MessageCommUtils.viewLinkAddCode(mContext, model);
		}

	}

	/**
	 * Player callback. The redraw rebuilds the playlist and rebinds audio rows, so the playing row
	 * animates and the others show the idle icon.
	 */
	class NewAudioAction implements AudioPlayer.AudioAction {
		@Override
		public void onNotify() {
			notifyDataSetChanged();
		}
	}
}
