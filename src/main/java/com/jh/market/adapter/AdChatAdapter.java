/*
 * Binds a list of chat messages to two row layouts, one for messages the current user sent and one
 * for received ones, and handles taps on those rows. Callers add or remove entries through the
 * notify methods, and the add paths re-sort the list by date before refreshing; getView then fills
 * each recycled row with time, avatar, send state, text, image, link button and voice controls.
 * Voice playback shares state across rows through entityPlaying, the single completion listener
 * and each entity's play flag, and each stop goes through stopAnim, which clears the flag and
 * posts a full refresh. Expression parsing and database writes run on the executor, and their view
 * updates come back through mHandler.
 */
package com.jh.market.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.bean.ContextDTO;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.image.ImageLoader;
import com.jh.common.image.imageswitch.ImageShowActivity;
import com.jh.common.login.ILoginService;
import com.jh.common.utils.CellphonePropertiesUtils;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.AudioTool;
import com.jh.contact.util.CCCommonUtils;
import com.jh.contact.util.FaceConversionUtil;
import com.jh.contact.util.ViewUtil;
import com.jh.contact.view.SoundRecordingView;
import com.jh.exception.JHException;
import com.jh.market.contact.activity.AdvertisiterChatActivity;
import com.jh.market.entity.AdReplyReqDTO;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 描述 聊天列表适配器
 */
public class AdChatAdapter extends BaseAdapter {
    
    // 文本item
    private static final int LEFT_TYPE = 0;// 左边
    
    /**
     * Row types returned by getItemViewType: own messages use the right layout and all others the
     * left, and both values must stay below getViewTypeCount.
     */
    private static final int RIGHT_TYPE = 1;//右边
    
    /**
     * Base width added to the voice bar in setAudioLayoutParams; a 10-unit clip gets 2 * 10 + 38 =
     * 58 pixels.
     */
    private static final int DEFAULT_WIDTH = 38;
    
    /**
     * Backing list for all rows; each add path re-sorts it by date through setMessageDate, and
     * getList hands out a shallow copy of it.
     */
    private ArrayList<ChatMsgEntity> messageList = new ArrayList<ChatMsgEntity>();
    
    /**
     * Held as an Activity because the constructor casts the given context; reSend further casts it
     * to AdvertisiterChatActivity, so the resend click needs the adapter built with that activity.
     */
    private Activity mContext;
    
    private LayoutInflater mInflater;
    
    /**
     * Screen size read once at construction; message text and received images are capped at two
     * thirds of its width.
     */
    private CellphonePropertiesUtils.Screen screen;
    
    /**
     * Long-press handler attached to each row and its image in getType; the default one returns
     * false, so the press is not consumed.
     */
    private View.OnLongClickListener onLongClickListener = null;
    
    /* 声音设置 */
    private AudioTool audioTool;
    
    /**
     * Entry whose voice clip is currently marked as playing; playAudio and stopAnim() use it to
     * stop the previous clip's animation before another starts.
     */
    private ChatMsgEntity entityPlaying;
    
    /**
     * One completion listener is reused for every playback; playAudio overwrites its entity before
     * each play, so it refers to the clip started last.
     */
    private OnFinishListener completionListener = new OnFinishListener();
    
    /** 播放声音结束 */
    class OnFinishListener implements MediaPlayer.OnCompletionListener {
        
        /**
         * Entry to reset when playback finishes, set by playAudio just before audioTool starts
         * playing.
         */
        private ChatMsgEntity entity;
        
        public ChatMsgEntity getEntity() {
            return entity;
        }
        
        public void setEntity(ChatMsgEntity entity) {
            this.entity = entity;
        }
        
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Clearing the play flag and refreshing makes startAnim redraw the row with the still
            // icon.
            stopAnim(entity);
        }
    }
    
    /**
     * Pixels added to the voice bar for each unit of sound time in setAudioLayoutParams.
     */
    private int screenWidth = 2;
    
    /**
     * Background runner for expression parsing and database writes; tasks queued here post view
     * changes to mHandler instead of touching views.
     */
    private ConcurrenceExcutor mExcutor = new ConcurrenceExcutor(10);
    
    /**
     * Bound to the looper of the thread that constructs the adapter; view refreshes from download,
     * parsing and stop callbacks are posted through it.
     */
    private Handler mHandler = new Handler();
    
    /**
     * Message id sent with each resend request in reSend; stays null until setMessageId is called.
     */
    private String messageId;
    
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
    
    /**
     * Orders entries by ascending getDate, which must be non-null on every entry; entries with
     * equal dates keep their relative order because Collections.sort is stable.
     */
    private static Comparator<ChatMsgEntity> comparator = new Comparator<ChatMsgEntity>() {
        
        @Override
        public int compare(ChatMsgEntity lhs, ChatMsgEntity rhs) {
            return lhs.getDate().compareTo(rhs.getDate());
        }
    };
    
    /**
     * Avatar URL and display name of the current user, read from AdvertiseSetting by current user
     * id once at construction.
     */
    private String userPhotoUrl;// 用户头像
    
    private String userName;// 用户名
    
    private AdvertiseSetting setting;
    
    private String sceneType;
    
    /**
     * Requires an Activity context. When no visitor name is stored, the user name falls back to
     * the logged-in user's name, and with no login to a fixed label.
     */
    public AdChatAdapter(Context context, String sceneType) {
        this.mContext = (Activity) context;
        this.sceneType = sceneType;
        audioTool = AudioTool.getInstance();
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        screen = CellphonePropertiesUtils.getScreenPix(context);
        setting = AdvertiseSetting.getInstance();
        userPhotoUrl = setting.getVisitorHead(ContextDTO.getCurrentUserId());
        userName = setting.getVisitorName(ContextDTO.getCurrentUserId());
        if (TextUtils.isEmpty(userName)) {
            if (ILoginService.getIntance().isUserLogin()) {
                userName = ILoginService.getIntance().getLoginUserName();
            }else {
                userName = "红包消息";
            }
        }
        // The field starts as null, so this always installs the no-op long-press handler.
        if (onLongClickListener == null) {
            onLongClickListener = new View.OnLongClickListener() {
                
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            };
        }
    }
    
    /**
     * Shallow copy: callers may reorder or resize the returned list without affecting the rows,
     * but the entries themselves are shared.
     */
    public List<ChatMsgEntity> getList() {
        List<ChatMsgEntity> list = (List<ChatMsgEntity>)messageList.clone();
        return list;
    }
    
    @Override
    public int getCount() {
        return messageList.size();
    }
    
    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the entry; callers that need the message should
        // use getList.
        return position;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * @see android.widget.BaseAdapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {
        // Matches the two row layouts; the list view recycles convertView only within the same
        // type, which getView relies on to reuse the holder from the tag without checking its
        // layout.
        return 2;
    }
    
    /**
     * @see android.widget.BaseAdapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (null != messageList) {
            
            // The sender decides the layout: own messages map to RIGHT_TYPE, all others to
            // LEFT_TYPE.
            type = messageList.get(position).isOurSelf() ? RIGHT_TYPE : LEFT_TYPE;
            return type;
        }
        else {
            return super.getItemViewType(position);
        }
    }
    
    /**
     * Makes the avatar visible and loads it at 100 by 100, with the default header drawable as
     * placeholder.
     */
    private void showImageOrName(ImageView imageView, String photoUrl) {
        imageView.setVisibility(View.VISIBLE);
        ImageLoader.load(mContext, imageView, photoUrl, R.drawable.cc_user_header, 100, 100);
    }
    
    // 更新所有数据方法
    public void notifyChatDataSetChanged() {
        // Re-sorts and passes the list to setShowTime before refreshing; used after an entry's
        // fields change, such as its play flag, read state or send status.
        setMessageDate(messageList);
        notifyDataSetChanged();
    }
    
    /**
     * New entries are appended and the whole list re-sorted, so an entry with an older date lands
     * at its date position rather than at the end.
     */
    public void notifyAddChatData(ChatMsgEntity entity) {
        messageList.add(entity);
        setMessageDate(messageList);
        notifyDataSetChanged();
    }
    
    public void notifyAddChatData(List<ChatMsgEntity> mChatMessageEntityList) {
        messageList.addAll(mChatMessageEntityList);
        setMessageDate(messageList);
        notifyDataSetChanged();
    }
    
    // 删除所有数据方法
    public void notifyDelData() {
        // No re-sort is needed here: clearing or removing entries keeps the remaining ones in
        // order.
        messageList.clear();
        notifyDataSetChanged();
    }
    
    // 删除单条数据方法
    public void notifyDelData(ChatMsgEntity chatMsgEntity) {
        // Removes by equals, so only the first matching entry goes; with no match the list stays
        // the same but the view still refreshes.
        messageList.remove(chatMsgEntity);
        notifyDataSetChanged();
    }
    
    // 给消息排序
    public static void setMessageDate(List<ChatMsgEntity> chatMessageEntityList) {
        // Sorts the given list in place and then hands the same list to CCCommonUtils.setShowTime,
        // so callers pass the live list whose order they want changed.
        if (chatMessageEntityList.size() > 0) {
            Collections.sort(chatMessageEntityList, comparator);
        }
        CCCommonUtils.setShowTime(chatMessageEntityList);
    }
    
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        
        if (messageList.size() > 0) {
            final ChatMsgEntity entity = messageList.get(position);
            if (entity != null) {
                boolean isOurSelf = entity.isOurSelf();
                ViewHolder holder = null;
                // A new row is inflated for its type and its holder built once by getType; a
                // recycled row brings its holder in the tag, which fits because recycling stays
                // within one view type.
                int layouttype = getItemViewType(position);
                if (null == convertView) {
                    if (layouttype == RIGHT_TYPE) {
                        if (null == convertView) {
                            convertView =
                                mInflater.inflate(R.layout.cc_item_ad_chat_right, null);
                            holder = getType(convertView, layouttype);
                        }
                    }
                    else if (layouttype == LEFT_TYPE) {
                        if (convertView == null) {
                            convertView =
                                mInflater.inflate(R.layout.cc_item_ad_chat_left, null);
                            holder = getType(convertView, layouttype);
                        }
                    }
                }
                else {
                    holder = (ViewHolder)convertView.getTag();
                }
                
                // The contact is read before the sender check, so getContactDTO must be non-null
                // even for own messages; only received rows use its URL.
                String photoUrl = entity.getContactDTO().getUrl();
                if (isOurSelf) {
                    showImageOrName(holder.mIvHead, userPhotoUrl);
                }
                else {
                    showImageOrName(holder.mIvHead, photoUrl);
                }
                
                // Only own rows get the resend handler; in received rows the same icon serves as
                // the unread marker set in updateSendState.
                if (isOurSelf) {
                    holder.mIvFail.setTag(entity);
                    // 点击失败状态图标，重新发送消息
                    holder.mIvFail.setOnClickListener(reSend);
                }
                
                // setMessageTime, setTextMessage and the three setters after the tag block each
                // show or hide their part on every bind, so a recycled row does not keep those
                // parts from the message it last showed.
                setMessageTime(entity, holder);
                updateSendState(entity, holder, layouttype);
                setTextMessage(entity, holder);
                // The tap target prefers an existing local file over the remote image URL; type 3
                // falls back to the message field. If none is present, the tag is cleared.
                if (!TextUtils.isEmpty(entity.getLocalPath())
                    && new File(entity.getLocalPath()).exists()) {
                    holder.mIvChatMessageImage.setTag(entity.getLocalPath());
                }
                else if (!TextUtils.isEmpty(entity.getImg())) {
                    holder.mIvChatMessageImage.setTag(entity.getImg());
                }
                else if (entity.getType() == 3 && !TextUtils.isEmpty(entity.getMessage())) {
                    holder.mIvChatMessageImage.setTag(entity.getMessage());
                }
                else {
                    holder.mIvChatMessageImage.setTag(null);
                }
                // The handler opens whatever path or URL the tag holds and does nothing for a null
                // tag.
                holder.mIvChatMessageImage.setOnClickListener(resImage);
                setImgMessage(entity, holder);
                setShowAdLink(entity, holder);
                setAudioMessage(entity, holder);
            }
        }
        return convertView;
    }
    
    /** 设置声音消息 */
    private void setAudioMessage(ChatMsgEntity entity, ViewHolder holder) {
        // Type 2 entries show the voice bar. The entity is tagged on the bar under R.id.key for
        // playAudio and on the icon under R.id.chat_message_audio, which must be set before
        // startAnim reads it.
        if (entity.getType() == 2) {
            holder.mChatAudio.setVisibility(View.VISIBLE);
            holder.chatMessageSoundTime.setVisibility(View.VISIBLE);
            // The duration is shown followed by a double quote mark, so 7 shows as 7".
            holder.chatMessageSoundTime.setText(entity.getSoundTime() + "\"");
            holder.mChatAudio.setTag(R.id.key, entity);
            holder.mChatAudio.setTag(R.id.chat_message_audio, holder.chatMessageAudio);
            holder.chatMessageAudio.setTag(R.id.chat_message_audio, entity);
            startAnim(holder.chatMessageAudio);
            holder.mChatAudio.setOnClickListener(playAudio);
            setAudioLayoutParams(holder.chatMessageAudioWidth, entity.getSoundTime());
        }
        else {
            holder.mChatAudio.setVisibility(View.GONE);
            holder.chatMessageSoundTime.setVisibility(View.GONE);
        }
    }
    
    /** 设置详情 */
    private void setShowAdLink(ChatMsgEntity entity, ViewHolder holder) {
        // The entity is tagged even when the button is hidden, so showAdLink reads the current
        // row's message; the button appears only when getUrl is non-empty.
        holder.mBtToAdvertise.setTag(entity);
        if (!TextUtils.isEmpty(entity.getUrl())) {
            holder.mBtToAdvertise.setVisibility(View.VISIBLE);
            holder.mBtToAdvertise.setOnClickListener(showAdLink);
        }
        else {
            holder.mBtToAdvertise.setVisibility(View.GONE);
        }
    }
    
    /** 设置消息图片 */
    private void setImgMessage(ChatMsgEntity entity, ViewHolder holder) {
        // Own images load at 100 by 100; received ones pass -1 to ImageLoader and are capped at
        // two thirds of the screen width, for example 720 pixels on a 1080-pixel-wide screen.
        int w = 100;
        if (!entity.isOurSelf()) {
            w = -1;
            holder.mIvChatMessageImage.setMaxWidth(screen.widthPixels * 2 / 3);
        }
        int type = entity.getType();
        // Type -1 prefers an existing local file, then getImg; type 3 prefers the local file, then
        // the message text as image source; all other types hide the image.
        if (type == -1) {
            if (!TextUtils.isEmpty(entity.getLocalPath()) && new File(entity.getLocalPath()).exists()) {
                holder.mIvChatMessageImage.setVisibility(View.VISIBLE);
                ImageLoader.load(mContext, holder.mIvChatMessageImage, entity.getLocalPath(),
                    R.drawable.cc_transparent, w, w);
            }
            else if (!TextUtils.isEmpty(entity.getImg())) {
                holder.mIvChatMessageImage.setVisibility(View.VISIBLE);
                ImageLoader.load(mContext, holder.mIvChatMessageImage, entity.getImg(),
                    R.drawable.cc_transparent, w, w);
            }
            else {
                holder.mIvChatMessageImage.setVisibility(View.GONE);
            }
        }
        else if (type == 3) {
            if (!TextUtils.isEmpty(entity.getLocalPath()) && new File(entity.getLocalPath()).exists()) {
                holder.mIvChatMessageImage.setVisibility(View.VISIBLE);
                ImageLoader.load(mContext, holder.mIvChatMessageImage, entity.getLocalPath(),
                    R.drawable.cc_transparent, w, w);
            }
            else if (!TextUtils.isEmpty(entity.getMessage())) {
                holder.mIvChatMessageImage.setVisibility(View.VISIBLE);
                ImageLoader.load(mContext, holder.mIvChatMessageImage, entity.getMessage(),
                    R.drawable.cc_transparent, w, w);
            }
            else {
                holder.mIvChatMessageImage.setVisibility(View.GONE);
            }
        }
        else {
            holder.mIvChatMessageImage.setVisibility(View.GONE);
        }
    }
    
    /** 更新发送状态 */
    private void updateSendState(ChatMsgEntity entity, ViewHolder holder, int layoutType) {
        // For own rows, status 0 shows the progress bar, 1 hides both views and 2 shows the fail
        // icon; mSendingProgressBar exists only in right-type holders, so it is touched only in
        // this branch.
        int status = entity.getComMeg();
        if (layoutType == RIGHT_TYPE) {
            if (status == 0) {
                holder.mIvFail.setVisibility(View.GONE); // 隐藏失败布局
                
                holder.mSendingProgressBar.setVisibility(View.VISIBLE);
            }
            else if (status == 1) {
                holder.mIvFail.setVisibility(View.GONE); // 隐藏失败布局
                holder.mSendingProgressBar.setVisibility(View.GONE);
                
            }
            else if (status == 2) {
                holder.mIvFail.setVisibility(View.VISIBLE);// 显示发送失败布局
                holder.mSendingProgressBar.setVisibility(View.GONE);
            }
        }
        else {
            // 对方发过来的消息
            if (!entity.isRead() && entity.getType() == 2) {
                // The left layout reuses the fail icon as an unread marker for type 2 entries;
                // playAudio marks them read, and the refresh that follows hides it.
                holder.mIvFail.setImageResource(R.drawable.cc_hongdian);
                holder.mIvFail.setVisibility(View.VISIBLE);
            }
            else {
                holder.mIvFail.setVisibility(View.GONE); // 隐藏失败布局
            }
        }
    }
    
    /** 设置消息时间 */
    private void setMessageTime(ChatMsgEntity entity, ViewHolder holder) {
        // The time header shows only when getDateChar is non-empty.
        if (!TextUtils.isEmpty(entity.getDateChar())) {
            holder.mTvChatTime.setVisibility(View.VISIBLE);
            holder.mTvChatTime.setText(entity.getDateChar());
        }
        else {
            holder.mTvChatTime.setVisibility(View.GONE);
        }
    }
    
    /** 设置文字消息 */
    private void setTextMessage(ChatMsgEntity entity, ViewHolder holder) {
        String message = entity.getMessage();
        int type = entity.getType();
        // Tag compared by the update that toSpannableString posts; it is reset on every bind, so a
        // recycled view stops matching the entry it showed before.
        holder.mTvChatMessage.setTag(R.id.key, entity);
        if (!TextUtils.isEmpty(message)) {
            // Only types 1 and -1 show text. Plain text is set at once, and then a cached
            // spannable replaces it, or text holding both bracket characters is parsed in the
            // background and swapped in later.
            if (type == 1 || type == -1) {
                holder.mTvChatMessage.setVisibility(View.VISIBLE);
                holder.mTvChatMessage.setText(message);
                if (entity.getSpannableString() == null) {
                    String msg = entity.getMessage();
                    if (msg.contains("[") && msg.contains("]")) {
                        toSpannableString(entity, holder.mTvChatMessage);
                    }
                    else {
                        holder.mTvChatMessage.setText(msg);
                    }
                }
                else {
                    holder.mTvChatMessage.setText(entity.getSpannableString());
                }
            }
            else {
                holder.mTvChatMessage.setVisibility(View.GONE);
            }
        }
        else {
            holder.mTvChatMessage.setVisibility(View.GONE);
        }
    }
    
    /** 在子线程中将消息转化为表情 */
    private void toSpannableString(final ChatMsgEntity entity, final TextView textView) {
        // Expression parsing runs on the executor; the result is cached on the entity, so later
        // binds use the cached text instead of parsing again. Because rows are recycled, the
        // posted setText applies only while the view still shows this message.
        mExcutor.appendTask(new BaseTask() {
            @Override
            public void doTask()
                throws JHException {
                CharSequence text = entity.getMessage();
                final SpannableString s =
                    FaceConversionUtil.getInstace().getExpressionString(mContext, text.toString());
                entity.setSpannableString(s);
                mHandler.post(new Runnable() {
                    public void run() {
                        if (textView.getTag(R.id.key) == entity) {
                            textView.setText(s);
                        }
                    }
                });
            }
        });
    }
    
    /** 获取对应的视图 */
    private ViewHolder getType(View v, int layoutType) {
        // Builds the holder once per inflated row, wires the long-press, link touch handling and
        // width limit that do not depend on the message, and stores the holder in the view tag for
        // reuse.
        ViewHolder holder;
        holder = new ViewHolder();
        v.setOnLongClickListener(onLongClickListener);
        holder.mTvChatTime = (TextView)v.findViewById(R.id.chat_time);
        holder.mIvHead = (ImageView)v.findViewById(R.id.chat_headsculpture_iv);
        holder.mTvChatMessage = (TextView)v.findViewById(R.id.chat_message);
        holder.mBtToAdvertise = (TextView)v.findViewById(R.id.tv_to_advertise);
        holder.mIvFail = (ImageView)v.findViewById(R.id.chat_uploadfail);
        holder.mChatAudio = v.findViewById(R.id.chat_audio);
        holder.chatMessageAudio = (ImageView)v.findViewById(R.id.chat_message_audio);
        holder.chatMessageSoundTime = (TextView)v.findViewById(R.id.chat_message_soundtime);
        holder.chatMessageAudioWidth = v.findViewById(R.id.chat_message_audio_width);
        
        if (layoutType == RIGHT_TYPE) {
            holder.mSendingProgressBar = (ProgressBar)v.findViewById(R.id.progress_state); // 正在发表图标
        }
        
        holder.mIvChatMessageImage = (ImageView)v.findViewById(R.id.chat_message_image);
        holder.mIvChatMessageImage.setOnLongClickListener(onLongClickListener);
        holder.mTvChatMessage.setOnTouchListener(ViewUtil.getInstance()
            .getLinkedTextViewListener(mContext));
        setViewWidth(holder.mTvChatMessage);
        v.setTag(holder);
        return holder;
    }
    
    /** 设置文字最大长度 */
    private void setViewWidth(TextView layout) {
        // Caps width at two thirds of the screen, so a 1080-pixel-wide screen gives 720.
        layout.setMaxWidth(screen.widthPixels * 2 / 3);
    }
    
    private void startAnim(ImageView imageView) {
        // Reads the entity tagged by setAudioMessage; a playing entry becomes entityPlaying and
        // gets the animation list for its side, others get the still icon. It runs on each bind,
        // so the refresh after stopAnim switches the icon back.
        final ChatMsgEntity chatMessageEntity =
            (ChatMsgEntity)imageView.getTag(R.id.chat_message_audio);
        
        if (chatMessageEntity.isPlay()) {// 判断是否是播放的声音
            entityPlaying = chatMessageEntity;
            if (chatMessageEntity != null && chatMessageEntity.isOurSelf()) {// 判断发送或的接受
                imageView.setBackgroundResource(R.drawable.cc_voicechatanimationlist);
            }
            else {
                imageView.setBackgroundResource(R.drawable.cc_leftvoicechatanimationlist);
            }
            // Starts the animation list that was just set as the background.
            AnimationDrawable animDance = (AnimationDrawable)imageView.getBackground();
            if (animDance != null) {
                animDance.start();
            }
        }
        else {// 判断发送或的接受
            if (chatMessageEntity != null && chatMessageEntity.isOurSelf()) {
                imageView.setBackgroundResource(R.drawable.cc_voicechat3);
            }
            else {
                imageView.setBackgroundResource(R.drawable.cc_leftvoicechat3);
            }
        }
    }
    
    /**
     * Downloads the clip at entity.getMessage() to path and, on success, replaces the message with
     * the local path so later plays read the file. Failures retry with howmanytimes raised by one
     * until it passes 2, so a call starting at 0 makes at most four attempts. A path whose text
     * begins with null shows a toast and returns.
     */
    public void downloadSound(final ChatMsgEntity entity, final int howmanytimes, final String path) {
        if (path.startsWith("null")) {
            BaseToastV.getInstance(mContext).showToastShort("SD卡不存在");
            return;
        }
        DownloadService.getInstance().executeDownloadTask(entity.getMessage(), path,
            new DownloadListener() {
                
                @Override
                public void success(String srcUrl, String saveLocation) {
                    // Type 2 entries also get the new path written to the database; the refresh is
                    // posted through mHandler so it runs on that handler's thread, whatever thread
                    // calls success.
                    entity.setMessage(path);
                    if (entity.getType() == 2) {
                        changeSoundPath(entity);
                    }
                    mHandler.post(new Runnable() {
                        public void run() {
                            notifyChatDataSetChanged();
                        }
                    });
                }
                
                @Override
                public void setDownloadedSize(float downloadedSize) {
                }
                
                @Override
                public void setDownAllSize(float downLoadAllSize) {
                }
                
                @Override
                public void failed(String srcUrl, Exception e) {
                    if (howmanytimes <= 2) {
                        downloadSound(entity, howmanytimes + 1, path);
                    }
                }
            });
    }
    
    /**
     * Clears the play flag and posts a full refresh but does not stop audioTool, so playAudio
     * pairs it with stopPlayRecord when sound must end. A null entry is ignored, which covers
     * stopAnim() before anything has played.
     */
    public void stopAnim(ChatMsgEntity comm) {
        if (comm != null) {
            comm.setPlay(false);
            mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    notifyChatDataSetChanged();
                }
            });
        }
    }
    
    public void stopAnim() {
        stopAnim(entityPlaying);
    }
    
    /**
     * Writes the entry's new local sound path to the database on the executor after a download.
     */
    private void changeSoundPath(final ChatMsgEntity entity) {
        mExcutor.appendTask(new BaseTask() {
            @Override
            public void doTask()
                throws JHException {
                ContactDetailHelper.getInstance().updateSoundPath(entity);
            }
        });
    }
    
    /**
     * Writes the read state to the database on the executor; errors are printed and the in-memory
     * flag stays set.
     */
    private void changeRead(final ChatMsgEntity entity) {
        mExcutor.appendTask(new BaseTask() {
            @Override
            public void doTask()
                throws JHException {
                try {
                    ContactDetailHelper.getInstance().updateReadAudio(entity);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Views found once per inflated row in getType; mSendingProgressBar stays null in left rows.
     */
    class ViewHolder {
        
        // 显示聊天时间
        TextView mTvChatTime;
        
        // 显示头像
        ImageView mIvHead;
        
        // 显示文本消息
        TextView mTvChatMessage;
        
        // 去广告详情
        TextView mBtToAdvertise;
        
        // 正在发表图标
        ProgressBar mSendingProgressBar;
        
        // 消息发送失败布局
        ImageView mIvFail;
        
        /* 声音布局 */
        View mChatAudio;
        
        /**
         * Voice icon whose background startAnim switches between still and animated drawables.
         */
        ImageView chatMessageAudio;
        
        /** 声音时长 */
        TextView chatMessageSoundTime;
        
        /** 声音布局的width */
        View chatMessageAudioWidth;
        
        /* 图片布局 */
        ImageView mIvChatMessageImage;
        
    }
    
    // 点击失败图标重新发送消息
    private View.OnClickListener reSend = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // 从v中获取Tag中逐一拿出传过来的参数
            ChatMsgEntity entity = (ChatMsgEntity)v.getTag();
            // Rebuilds a reply request from the failed entry: type 2 when it has an image,
            // otherwise 1, with the stored messageId and the current user id.
            if (null != entity) {
                AdReplyReqDTO adReplyReqDTO = new AdReplyReqDTO();
                AdReplyReqDTO.AdReplyDTO dto = adReplyReqDTO.new AdReplyDTO();
                adReplyReqDTO.setDto(dto);
                dto.setContent(entity.getMessage());
                dto.setMsgId(messageId);
                int type = 1;
                if (!TextUtils.isEmpty(entity.getMessage())) {
                    type = 1;
                }
                if (!TextUtils.isEmpty(entity.getImg())) {
                    type = 2;
                }
                dto.setMsgType(type);
                dto.setPic(entity.getImg());
                dto.setUserId(ContextDTO.getCurrentUserId());
                // Status 0 puts the row back into the sending state with the progress bar,
                // refreshed before the request is handed to the activity.
                entity.setComMeg(0);
                notifyChatDataSetChanged();
                ((AdvertisiterChatActivity)mContext).sendData(entity, adReplyReqDTO);
            }
        }
    };
    
    // 打开广告链接点击事件
    private View.OnClickListener showAdLink = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // 从v中获取Tag中逐一拿出传过来的参数
            ChatMsgEntity entity = (ChatMsgEntity)v.getTag();
            String url = entity.getUrl();
            if (null != entity && !TextUtils.isEmpty(url)) {
                Intent i = new Intent();
                if (!url.startsWith("ftp://") && !url.startsWith("http://")
                    && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                ViewUtil.openWebView(mContext, url);
            }
        }
    };
    
    // 显示图片事件
    private View.OnClickListener resImage = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // 从v中获取Tag中逐一拿出传过来的参数
            List<String> paths = new ArrayList<String>();
            // The tag is the path or URL chosen in getView; the viewer opens with this single
            // image at index 0.
            String resPath = (String)v.getTag();
            if (!TextUtils.isEmpty(resPath)) {
                paths.add(resPath);
                ImageShowActivity.startViewPic(mContext, paths, 0);
            }
        }
    };
    
    // 播放声音事件
    View.OnClickListener playAudio = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // 从v中获取Tag中逐一拿出传过来的参数
            ChatMsgEntity entity = (ChatMsgEntity)v.getTag(R.id.key);
            if (null != entity) {
                ImageView imageView = (ImageView)v.getTag(R.id.chat_message_audio);
                // A second tap on the clip that is playing stops it; otherwise any other playing
                // clip's animation is stopped first, then this one starts.
                if (entity.isPlay() && audioTool.isPlaying()) {
                    stopAnim(entity);
                    audioTool.stopPlayRecord();
                }
                else {
                    if (audioTool.isPlaying()) {
                        stopAnim(entityPlaying);
                    }
                    if (!TextUtils.isEmpty(entity.getMessage())) {
                        entityPlaying = entity;
                        entity.setPlay(true);
                        startAnim(imageView);
                        try {
                            // The shared listener must point at this entry before playback starts
                            // so completion clears the right flag; if starting throws, the flag is
                            // cleared at once.
                            completionListener.setEntity(entity);
                            audioTool.playAudioFileAsy(mContext, completionListener,
                                entity.getMessage());
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            stopAnim(entity);
                        }
                        
                        // The first play marks the entry read in memory and in the database, and
                        // the refresh hides the unread marker.
                        if (!entity.isRead()) {
                            entity.setRead(true);
                            changeRead(entity);
                            notifyChatDataSetChanged();
                        }
                    }
                    // Remote clips are also downloaded to the sound folder so later taps play the
                    // local file; a message beginning with http or https in any letter case counts
                    // as remote.
                    if (!isLocalSound(entity.getMessage())) {
                        downloadSound(entity, 0, SoundRecordingView.getSoundPath(mContext));
                    }
                }
            }
        }
    };
    
    /**
     * Empty text counts as local, so no download starts for it; only text whose upper-case form
     * begins with HTTP counts as remote.
     */
    private boolean isLocalSound(String sound) {
        return TextUtils.isEmpty(sound) || !sound.toUpperCase().startsWith("HTTP");
    }
    
    /** 设置声音显示时长 */
    private void setAudioLayoutParams(View tv, int audiosize) {
        ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
        // Width grows linearly with sound time, so a clip of 30 gets 2 * 30 + 38 = 98 pixels.
        layoutParams.width = screenWidth * audiosize + DEFAULT_WIDTH;
        tv.setLayoutParams(layoutParams);
    }
}
