/*
 * Renders a list of chat messages for a ListView and routes taps on them to viewer screens.
 * getView picks a left or right row layout from each entity's send flag and reuses a cached
 * ViewHolder. initMessageView then resets every per-type widget and shows only the one matching
 * the file type. Indexes and flags are stored as view tags, and the nested listeners read them
 * back when the user taps, long-presses or touches a message. A shared AudioPlayer holds the same
 * entity list and calls back to refresh the list while voice playback runs.
 */
package com.jh.ccp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.ccp.CCPAppinit;
import com.jh.ccp.activity.ChatActivity;
import com.jh.ccp.activity.ContactDetailsActivity;
import com.jh.ccp.activity.MapViewActivity;
import com.jh.ccp.activity.PublishImgShowActivity;
import com.jh.ccp.activity.ShareLinkActivity;
import com.jh.ccp.activity.VideoPlayerActivity;
import com.jh.ccp.activity.VideoProgressActivity;
import com.jh.ccp.bean.AudioInfo;
import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.bean.ContactInfo;
import com.jh.ccp.bean.NoticeLinkTypeDTO;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.dao.ChatContentDao;
import com.jh.ccp.utils.AudioPlayer;
import com.jh.ccp.utils.CCPUtil;
import com.jh.ccp.utils.EmojiUtil;
import com.jh.ccp.utils.FileUtils;
import com.jh.ccp.utils.NetUtils;
import com.jh.ccp.utils.NewOnTouchListener;
import com.jh.ccp.utils.StringUtils;
import com.jh.ccp.utils.ThemeUtils;
import com.jh.ccp.utils.TimeUtils;
import com.jh.ccp.view.CardView;
import com.jh.ccp.view.HeaderView;
import com.jh.ccp.view.LinkView;
import com.jh.ccp.view.LocationView;
import com.jh.ccp.view.PictrueView;
import com.jh.ccp.view.VideoView;
import com.jh.util.DensityUtil;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 自定义适配器
 *
 */
public class ChatAdapter extends BaseAdapter {
    /**
     * Cache filled in showChatInfo as rows are drawn. It maps the sender id for received messages,
     * or the owner id for own ones, to the display name, so names are only known for rows already
     * rendered.
     */
    private HashMap<String, String> names = new HashMap<String, String>(); // 用户id -> 用户名称
    private Context con;// 上下文
    private ArrayList<ChatEntity> entities;// 数据源
    /**
     * Idle voice icons, indexed by the send flag. Index 0 is the themed left-bubble icon for
     * received messages and index 1 is the right-bubble icon for own messages.
     */
    private ArrayList<Integer> normalIds = new ArrayList<Integer>();
    /**
     * Playing-voice animation drawables, indexed the same way as normalIds: 0 for received
     * (themed), 1 for own.
     */
    private ArrayList<Integer> aniIds = new ArrayList<Integer>();

    /**
     * One listener instance of each kind is shared by all rows. Each one finds its row through the
     * position tag set in getView.
     */
    private View.OnClickListener headClickListener = new OnHeadClickListener();
    private View.OnTouchListener textTouchListener = new OnTextTouchListener();
    private View.OnClickListener mesClickListener = new OnMesClickListener();
    private PicTxtLongClickListener picTxtLongClickListener = new PicTxtLongClickListener();
    /**
     * Passed to the shared AudioPlayer so that playback state changes refresh the whole list
     * through notifyDataSetChanged.
     */
    private AudioPlayer.AudioAction action = new NewAudioAction();

    /**
     * Singleton player shared with other callers. Its play index refers to positions in the same
     * entities list given to it in the constructor.
     */
    private AudioPlayer player;
    private ChatContentDao contentDao;

    /**
     * When true, taps and text touches toggle message selection through ChatActivity instead of
     * opening content, and each row shows its checkbox.
     */
    private boolean isCheckStyle;// 当前模式是否是选中模式
    private View.OnClickListener reSendListener;
    private View.OnLongClickListener longClickListener;
    private View.OnLongClickListener headLongClickListener;
    /**
     * Only affects received messages in chats whose chat type is 0; see setUserName.
     */
    private boolean isNameVisible = true;// 群聊是否显示姓名
    /**
     * Set by the caller while the list scrolls. Avatars then draw without a URL, GIF thumbnails
     * use a default image, and video and link views receive the flag.
     */
    private boolean isScroll = false;
    private Handler handler = new Handler();
    /**
     * Registers the list and the audio callback with the shared player, then builds the two-entry
     * icon tables in send-flag order: received first, own second.
     */
    public ChatAdapter(Context con, ArrayList<ChatEntity> entities) {
        this.con = con;
        this.entities = entities;
        contentDao=ChatContentDao.getInstance(con);
        player =AudioPlayer.getInstance(con);
        player.setOnAudioAction(action);
        player.setChatEntitys(entities);
        int normalId=ThemeUtils.getThemeDrawable(R.drawable.btn_vic_left_3_classic,con);
        normalIds.add(normalId);
        normalIds.add(R.drawable.btn_vic_right_3);
        int aniId= ThemeUtils.getThemeDrawable(R.anim.animation_audio_left_play,con);
        aniIds.add(aniId);
        aniIds.add(R.anim.animation_audio_right_play);
    }

    public boolean isScroll() {
        return isScroll;
    }

    /**
     * Only affects rows bound after this call; rows already on screen change on the next refresh.
     */
    public void setScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }

    /**
     * 设置当前是否为选中模式
     *
     * @param ischeck
     */
    public void setCheckMode(boolean ischeck) {
        isCheckStyle = ischeck;
    }

    public boolean isCheckMode() {
        return isCheckStyle;
    }

    /**
     * 设置重发点击事件监听器
     *
     * @param l
     */
    public void setOnReSendClickListener(View.OnClickListener l) {
        // The listener is attached to the fail icon of failed own messages and receives the
        // ChatEntity through the view's tag.
        reSendListener = l;
    }

    /**
     * 长按监听器
     *
     * @param l
     */
    public void setOnLongClickListener(View.OnLongClickListener l) {
        longClickListener = l;
    }

    /**
     * 头像长按事件
     *
     * @param headLongClickListener
     */
    public void setHeadLongClickListener(View.OnLongClickListener headLongClickListener) {
        this.headLongClickListener = headLongClickListener;
    }

    /**
     * Read on each bind, so a refresh is needed for visible rows to change.
     */
    public void setNameVisible(boolean visibiliy) {
        isNameVisible = visibiliy;
    }


    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int posi) {
        // Returns the position itself, not the ChatEntity; callers must index entities themselves.
        return posi;
    }

    @Override
    public long getItemId(int posi) {
        return posi;
    }

    /**
     * 返回当前项的view type (1 自己发送 / 0 别人发送)
     */
    @Override
    public int getItemViewType(int position) {
        // The send flag doubles as the view type: 1 means own message (right layout), 0 means
        // received (left layout). This must stay within 0..getViewTypeCount()-1.
        int issend = entities.get(position).getIssend();
        return issend;
    }

    /**
     * 返回view type个数
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Binds a row in three steps: obtain a holder for the row's layout, store the position as a
     * tag on the bubble and avatar and attach the shared listeners, then fill the content in
     * initMessageView.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // 初始化View
        int issend = getItemViewType(position);// 是否是自己发送

        // Recycled views arrive only for the same view type, so a reused view carries the holder
        // under the key matching its layout.
        if(convertView==null){
            if (issend == 1) {// 自己发送
                convertView = View.inflate(con, R.layout.chat_item_right_layout, null);
                holder = getHolder(convertView);
                // The holder is stored under a keyed tag, Integer.MAX_VALUE for right rows and
                // Integer.MIN_VALUE for left rows, which leaves the plain tag free for other uses.
                convertView.setTag(Integer.MAX_VALUE, holder);
            } else if (issend == 0) {// 别人发送
                convertView = View.inflate(con, R.layout.chat_item_left_layout, null);
                holder = getHolder(convertView);
                convertView.setTag(Integer.MIN_VALUE, holder);
            }
        } else {
            if (issend == 1) {// 自己发送
                holder = (ViewHolder) convertView.getTag(Integer.MAX_VALUE);
            } else if (issend == 0) {// 别人发送
                holder = (ViewHolder) convertView.getTag(Integer.MIN_VALUE);
            }
        }

        // Repeats the keyed-tag lookup when the first pass produced no holder.
        if (holder == null) {
            if (issend == 1) {// 自己发送
                holder = (ViewHolder) convertView.getTag(Integer.MAX_VALUE);
            } else if (issend == 0) {// 别人发送
                holder = (ViewHolder) convertView.getTag(Integer.MIN_VALUE);
            }
        }
        // The text view's parent is the message bubble. Its plain tag holds the position that
        // OnMesClickListener and OnTextTouchListener read back.
        View parentView = (View)holder.text.getParent();
        if(parentView!=null){
            parentView.setTag(position);// 保存索引值
            parentView.setOnLongClickListener(longClickListener);// 设置长按事件
            parentView.setOnClickListener(mesClickListener);// 设置点击事件
        }

        // The plain tag carries the position, while the keyed Integer.MAX_VALUE tag is set later
        // in showChatInfo to 11 or -11; OnHeadClickListener reads both.
        holder.header.setTag(position);// 保存索引值到View对象
        holder.header.setOnClickListener(headClickListener);// 设置点击事件
        holder.header.setOnLongClickListener(headLongClickListener);// 设置长按事件
        // Installed on every bind, so the listener's isCheckStyle check decides the behaviour at
        // touch time.
        holder.text.setOnTouchListener(textTouchListener);// 设置touch事件

        initMessageView(holder, position);
        return convertView;
    }

    /**
     * 消息加载
     *
     * @param holder
     * @param position
     */
    private void initMessageView(ViewHolder holder, int position) {
        // File types: negative values are system reminders, 0 text, 1 voice, 2 picture, 3 video, 4
        // card, 5 link, 6 location, 7 picture-text. Other non-negative values show the header and
        // time but no content widget.
        ChatEntity entity = entities.get(position);
        int mestype = entity.getFiletype();
        View headerParent=(View)holder.header.getParent();
        // A negative type reuses the remind text view for the entity's content and hides the
        // avatar area entirely. The non-negative branch must restore that area, because rows are
        // recycled.
        if(mestype<0){
            holder.remind.setVisibility(View.VISIBLE);
            headerParent.setVisibility(View.GONE);
            String content=entity.getContent();
            holder.remind.setText(content);
        }else{
            holder.remind.setVisibility(View.GONE);
            headerParent.setVisibility(View.VISIBLE);
            initCheckMode(holder, entity);// 控制是否是选中状态模式
            showChatInfo(holder, entity);// 显示头像/昵称
            showRemindTime(holder.remind, position, entity);// 显示时间

            // Must run before the type branch so a recycled row does not keep the previous
            // message's widget, spinner or resend handler visible.
            hideAllFileLayout(holder);
            if (mestype == 0) {// 文本
                showTextView(holder, entity);
            } else if (mestype == 1) {// 语音
                showAudioView(holder, entity, position);
            } else if (mestype == 2) {// 图片
                showPictrueView(holder, entity);
            } else if (mestype == 3) {// 视频
                showVideoView(holder, entity);
            }else if (mestype == 6) {// 位置
                showLocationView(holder, entity);
            }else if (mestype == 4) {// 名片
                showCardView(holder, entity);
            }else if (mestype == 5) {// 连接
                showLinkView(holder, entity);
            }else if (mestype == 7) {// 图文
                showPicTxtView(holder, entity,position);
            }
        }
    }

    /**
     * 获取用户名称
     *
     * @param userid
     * @return
     */
    public String getUserName(String userid) {
        return names.get(userid);
    }

    /**
     * 隐藏所有文件类型的控件
     *
     * @param holder
     */
    private void hideAllFileLayout(ViewHolder holder) {
        // The voice icon sits inside its own container, so the container is hidden rather than
        // just the icon.
        View audioLayout=(View)holder.voice.getParent();
        audioLayout.setVisibility(View.GONE);
        holder.text.setVisibility(View.GONE);//文本
        holder.picTxt.setVisibility(View.GONE);//图文
        holder.pictrue.setVisibility(View.GONE);//图片
        holder.video.setVisibility(View.GONE);//视频
        holder.voiceTag.setVisibility(View.GONE);
        holder.card.setVisibility(View.GONE);//名片
        holder.location.setVisibility(View.GONE);//位置
        holder.link.setVisibility(View.GONE);//链接
        
        // 隐藏相同的控件
        holder.time.setVisibility(View.GONE);
        // Shared status widgets are reset here, and each showXxx method turns back on only the
        // ones its send state needs.
        holder.failImage.setVisibility(View.GONE);
        holder.loadBar.setVisibility(View.GONE);
        // Clearing the handler matters because a recycled row may have been a failed message whose
        // resend listener would otherwise stay attached.
        holder.failImage.setOnClickListener(null);// 清除重发事件监听器
    }

    /**
     * 显示重发文本按钮
     *
     * @param holder
     * @param entity
     */
    private void showSendFailButton(ViewHolder holder, ChatEntity entity) {
        // Swaps the spinner for the fail icon. The entity stored as the icon's tag is what the
        // resend listener later reads.
        if (holder != null) {
            holder.loadBar.setVisibility(View.GONE);//隐藏进度条
            
            holder.failImage.setVisibility(View.VISIBLE);// 显示重发按钮
            holder.failImage.setTag(entity);// 保存会话实体
            holder.failImage.setOnClickListener(reSendListener);// 设置点击监听器
            holder.failImage.setImageResource(R.drawable.ic_send_fail);
        }
    }
    
    /**
     * 显示图文控件
     *
     * @param holder
     * @param entity
     * @param index 
     */
    private void showPicTxtView(ViewHolder holder, ChatEntity entity, int index) {
        holder.picTxt.setVisibility(View.VISIBLE);
        String data=entity.getContent();
        try {
            // Parsing and view building for this type happen in StringUtils. A JSONException only
            // prints the stack trace, leaving the container visible with whatever the helper had
            // added.
            StringUtils.displayDefaltPicText(con, data, holder.picTxt, mesClickListener, picTxtLongClickListener, index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示文本控件
     *
     * @param holder
     * @param entity
     */
    private void showTextView(ViewHolder holder, ChatEntity entity) {
        holder.text.setVisibility(View.VISIBLE);// 显示文本信息
        String content=entity.getContent();//内容
        // Emoji codes in the content are turned into image spans before display.
        SpannableString spaceText = EmojiUtil.getInstace().getEmoji(con, content);// 转成表情
        holder.text.setText(spaceText);// 设置文本内容
        
        // Only own messages show a send state: isfail 0 shows the spinner and 1 shows the resend
        // icon. Received messages and other values show neither.
        int send = entity.getIssend();
        if (send == 1) {// 自己的消息
            int isfail = entity.getIsfail();
            if (isfail == 0) {
                holder.loadBar.setVisibility(View.VISIBLE);
            } else if (isfail == 1) {
                showSendFailButton(holder, entity);
            }
        } 
    }

    /**
     * 显示语音控件
     *
     * @param holder
     * @param entity
     * @param position
     */
    private void showAudioView(ViewHolder holder, ChatEntity entity, int position) {
        // Sizes the voice bubble from the duration, fills in missing path data from the JSON
        // content, and picks the idle icon or the running animation.
        View parentView=(View)holder.voice.getParent();
        parentView.setVisibility(View.VISIBLE);
        // hideAllFileLayout hid the shared duration label, so it is shown again for voice rows
        // only.
        holder.time.setVisibility(View.VISIBLE);// 避免时间被隐藏

        String localpath = entity.getLocalpath();
        // With no local path yet, the content is expected to be JSON for AudioInfo. Its URL and
        // duration are copied onto the entity and saved through the DAO, so later binds skip this
        // parse.
        if (TextUtils.isEmpty(localpath)) {
            String content = entity.getContent();
            if (!TextUtils.isEmpty(content)) {
                AudioInfo audioInfo = GsonUtil.fromJson(content, AudioInfo.class);
                if (audioInfo != null) {
                    entity.setLocalpath(audioInfo.getUrl()); // 转换后重新刷新本地路径
                    entity.setDuration(audioInfo.getDuration()); // 转换后重新刷新本地时长
                    contentDao.updateAudioInfo(entity);
                }
            }
        }
        // Duration is in seconds and is shown with a double-quote mark, so 12 displays as 12''.
        int duration = entity.getDuration();//语音时长(s)
        holder.time.setText(duration+"''");

        // Bubble width in dp grows with length. Below 10 s it is d*5+40, so 4 s gives 60. From 10
        // to 39 s it steps by tens as (d/10)*20+70 with integer division, so 25 s gives 110. From
        // 40 s on it is fixed at 150.
        if (duration < 10) {
            duration = DensityUtil.dip2px(con, duration * 5 + 40);
        } else if (duration < 40) {
            duration = DensityUtil.dip2px(con, (duration/10) * 20 + 70);
        } else {
            duration = DensityUtil.dip2px(con, 150.0F);
        }
        // The duration variable now holds a pixel width, not seconds.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(duration, LinearLayout.LayoutParams.WRAP_CONTENT);
        parentView.setLayoutParams(layoutParams);

        int send = entity.getIssend();
        if (send == 1) {// 自己的消息
            int isfail = entity.getIsfail();
            if (isfail == 0) {
                holder.loadBar.setVisibility(View.VISIBLE);
            } else if (isfail == 1) {
                showSendFailButton(holder, entity);
            }
        } else {
            // Own messages show send state. Received messages may still point at a network URL, in
            // which case a download is started and the icon stays hidden until the path becomes
            // local.
            String filepath = entity.getLocalpath();
            /* 若是网络路径则先下载，下载完成前隐藏语音图标 */
            if (URLUtil.isNetworkUrl(filepath)) {
                // Called on every bind while the path is still a URL, so a rebind before the
                // download finishes requests it again. The second argument is passed as null.
                CCPAppinit.getInstance(con).executeDownloadTask(entity, null);
                holder.voice.setVisibility(View.GONE);
            } else {
                holder.voice.setVisibility(View.VISIBLE);
            }
            // The voice tag icon is shown when isread is nonzero, and it is otherwise left hidden
            // by hideAllFileLayout.
            int isread = entity.getIsread();
            if (isread != 0) {
                holder.voiceTag.setVisibility(View.VISIBLE);
            } 
        }
        
        // Only the row whose position equals the player's current index animates. Other rows get
        // the static icon, which matters when a recycled row previously animated.
        if(player.isPlayingAudio()&&player.getPlayIndex()==position){
            
            AnimationDrawable animation =null;
                // aniIds and normalIds are indexed by the send flag, so the flag must be 0 or 1
                // here.
                holder.voice.setImageResource(aniIds.get(send));
                animation = (AnimationDrawable) holder.voice.getDrawable();
                animation.start();
        }else{
            // Setting a static resource replaces any running animation drawable from an earlier
            // bind.
            holder.voice.setImageResource(normalIds.get(send));
        }
    }
    
        /**
         * 显示图片控件
         *
         * @param holder
         * @param entity
         */
        private void showPictrueView(ViewHolder holder,ChatEntity entity){
            // While scrolling, a thumbnail path containing ".gif" gets a default image instead of
            // real content; after scrolling stops, a refresh loads the real thumbnail.
            holder.pictrue.setVisibility(View.VISIBLE);
            //滚动中使用默认GIF
            if(!TextUtils.isEmpty(entity.getThumbnail())&&entity.getThumbnail().contains(".gif")&&isScroll){
                holder.pictrue.setDefaultGif();
            }else{
                holder.pictrue.setContent(entity);
            }
            // The picture view has its own progress overlay, and it is used here instead of the
            // shared loadBar; only own messages with isfail 0 turn it back on.
            holder.pictrue.setLoadVisible(View.GONE);
            int send=entity.getIssend();
            if(send==1){
                int isfail=entity.getIsfail();
                if(isfail==0){
                    holder.pictrue.setLoadVisible(View.VISIBLE);
                    holder.pictrue.setProgress(entity.getProgress());
                }else if(isfail==1){
                    showSendFailButton(holder, entity);
                }
            }
        }

    /**
     * Requests a garbage collection before every refresh, including each refresh triggered by the
     * audio player.
     */
    @Override
        public void notifyDataSetChanged() {
            System.gc();
            super.notifyDataSetChanged();
        }

        /**
         * 显示视频
         *
         * @param holder
         * @param entity
         */
        private void showVideoView(ViewHolder holder, ChatEntity entity) {
            // The scroll flag is passed so the video view can choose what to load during
            // scrolling.
            holder.video.setVisibility(View.VISIBLE);// 初始化视频控件
            holder.video.setContent(entity, isScroll); // 显示视频
            // Own messages set their own state below: isfail 0 shows progress, 3 shows the paused
            // state and 1 shows resend. Other values stay hidden.
            holder.video.setSendState(View.GONE);// 默认隐藏进度/加载/失败按钮
            int isfail = entity.getIsfail();// 状态
    
            int send = entity.getIssend();
            if (send == 1) {// 自己的消息
                if (isfail == 0) {// 发送处理中
                    holder.video.setLoadVisible();
                    holder.video.setProgress(entity.getProgress());
                } else if (isfail == 3) {// 暂停
                    holder.video.setPauseVisible();
                } else if (isfail == 1) {// 发送失败
                    showSendFailButton(holder, entity);
                }
            }
        }

        /**
         * 显示位置控件
         *
         * @param holder
         * @param entity
         */
        private void showLocationView(ViewHolder holder,ChatEntity entity){
            // Location, card and link rows follow the same pattern: fill the custom view, then for
            // own messages show the shared spinner on isfail 0 or resend on 1.
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setContent(entity);
            int send=entity.getIssend();
            if(send==1){
                int isfail=entity.getIsfail();
                if(isfail==0){//发送处理中
                    holder.loadBar.setVisibility(View.VISIBLE);
                }else if(isfail==1){//失败
                    showSendFailButton(holder,entity);
                }
            }
        }

        /**
         * 显示名片控件
         *
         * @param holder
         * @param entity
         */
        private void showCardView(ViewHolder holder,ChatEntity entity){
            // The card view builds its display from the entity itself.
            holder.card.setVisibility(View.VISIBLE);
            holder.card.setContent(entity);
            int send=entity.getIssend();
            if(send==1){
                int isfail=entity.getIsfail();
                if(isfail==0){//发送处理中
                    holder.loadBar.setVisibility(View.VISIBLE);
                }else if(isfail==1){//失败
                    showSendFailButton(holder,entity);
                }
            }
        }
        
        /**
         * 显示连接控件
         *
         * @param holder
         * @param entity
         */
        private void showLinkView(ViewHolder holder,ChatEntity entity){
            // Link rows also pass the scroll flag to the view.
            holder.link.setVisibility(View.VISIBLE);
            holder.link.setContent(entity, isScroll);
            int send=entity.getIssend();
            if(send==1){
                int isfail=entity.getIsfail();
                if(isfail==0){
                    holder.loadBar.setVisibility(View.VISIBLE);
                }else if(isfail==1){
                    showSendFailButton(holder,entity);
                }
            }
        }

        /**
         * 获取ViewHolder
         *
         * @param convertView
         * @return
         */
        private ViewHolder getHolder(View convertView) {
            // Every lookup is done once per inflated row. Both row layouts must contain all these
            // ids, except that name may be missing, which showChatInfo allows.
            ViewHolder holder = new ViewHolder();
            holder.header = (HeaderView) convertView.findViewById(R.id.iv_header_view);// 头像
            holder.name = (TextView) convertView.findViewById(R.id.iv_friend_name);// 姓名
            holder.remind = (TextView) convertView.findViewById(R.id.tv_remind); // 提醒
            holder.time=(TextView) convertView.findViewById(R.id.iv_time);//语音时长
            holder.checkBox=(ImageView) convertView.findViewById(R.id.cb_select);//选择checkBox

            // The text view's parent is treated as the message bubble in getView and by
            // OnTextTouchListener.
            holder.text = (TextView) convertView.findViewById(R.id.tv_text);// 文本
            holder.voice = (ImageView) convertView.findViewById(R.id.iv_voice);// 语音
            holder.voiceTag=(ImageView)convertView.findViewById(R.id.iv_voice_tag);
            holder.failImage=(ImageView) convertView.findViewById(R.id.iv_state);//发送失败图标
            holder.loadBar = (ProgressBar)convertView.findViewById(R.id.progress_state);// 进度条

            holder.pictrue = (PictrueView) convertView.findViewById(R.id.media_view);// 图片
            holder.video= (VideoView)convertView.findViewById(R.id.video_view);// 视频
            holder.card=(CardView)convertView.findViewById(R.id.card_view);//名片
            holder.location=(LocationView)convertView.findViewById(R.id.location_view);//位置
            holder.link=(LinkView)convertView.findViewById(R.id.link_view);//连接
            holder.picTxt=(LinearLayout)convertView.findViewById(R.id.picTxt_view);//图文
            return holder;
        }

        /**
         * 按消息类型处理点击 5.链接 4.名片 6.位置 2/7.图片/图文 1.语音 3.视频
         */
        public void onMessageClick(final int position,View view) {
            // Card, link and location open without storage checks. Picture, picture-text, voice
            // and video first require FileUtils.hasSD and show a toast otherwise; any other type
            // does nothing.
            ChatEntity entity = entities.get(position);
            String content = entity.getContent();
            int filetype = entity.getFiletype();
            if (5 == filetype) {
                startLinkActivity(content);
            } else if (4 == filetype) {
                startContactDetail(content, entity.getIssend());
            } else if (6 == filetype) {
                startMapActivity(entity);
            } else {
                // Reached for every type other than 4, 5 and 6.
                if (FileUtils.hasSD()) {
                    if (2 == filetype||7 == filetype) {// 图片/图文
                        startImageShow(entity,view);
                    } else if (1 == filetype) {// 音频
                        // Plays by list position; the player reads the entity from the list it
                        // shares with this adapter.
                        player.startAudio(position, con);
                    } else if (3 == filetype) {// 视频
                        startVideoPlayer(entity);
                    }
                } else {
                    showToast(R.string.str_toast_no_storage_hide);
                }
            }
        }
        
        /**
         * 显示地图
         *
         * @param entity
         */
        private void startMapActivity(ChatEntity entity){
            // The whole entity is passed under "chat"; the map screen reads the location from it.
            Intent i= new Intent(con,  MapViewActivity.class);
            i.putExtra("chat", entity);
            con.startActivity(i);
        }
        
        /**
         * 播放视频
         *
         * @param entity
         */
        private void startVideoPlayer(ChatEntity entity){
            // A network path opens the download-and-progress screen when a connection exists, and
            // otherwise shows a no-network toast. A local path plays directly: on Honeycomb and
            // later through VideoPlayerActivity, and on older versions through CCPUtil.playVideo.
            String filepath=entity.getLocalpath();
                if (URLUtil.isNetworkUrl(filepath)) {
                    if(!NetUtils.isNetworkConnected(con)){
                        showToast(R.string.str_no_network);
                    }else{
                        Intent i= new Intent(con, VideoProgressActivity.class);
                        i.putExtra("result", entity);
                        con.startActivity(i);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        Intent i = new Intent(con, VideoPlayerActivity.class);
                        i.putExtra("result", entity);
                        con.startActivity(i);
                    } else {
                        CCPUtil.playVideo(con,filepath);
                    }
                }
        }

        /**
         * 开始预览/查看图片
         *
         */
        private void startImageShow(ChatEntity entity,View view){
            // The viewer gets the chat and message ids plus a starting index, so it can page
            // through the chat's images.
            Bundle bundle=new Bundle();
            bundle.putString("imgShow", "chatShow");
            bundle.putString("chatId", entity.getChatid());
            bundle.putString("msgId", entity.getMessageid());
            // The index comes from the clicked view's Integer.MAX_VALUE keyed tag. When that tag
            // is missing the viewer starts at 0.
            Object object = view.getTag(Integer.MAX_VALUE);
            int index = 0;
                if (object == null) {
                    index = 0;
                } else {
                    index = (Integer) object;
                }
            bundle.putInt("index", index);
            PublishImgShowActivity.startViewPicToChat(con,bundle);
        }

        /**
         * 跳转到个人详情界面，此页不可编辑
         *
         * @param contactInfo
         * @param issend
         */
        private void startContactDetail(String contactInfo, int issend) {
            // The card content is JSON for ContactInfo. Only name and number are copied into the
            // DTO, and the flag records whether the card was sent by the user.
            ContactInfo contact = GsonUtil.fromJson(contactInfo, ContactInfo.class);
            UserInfoDTO userInfo = new UserInfoDTO();
            userInfo.setName(contact.getName());
            userInfo.setTelPhone(contact.getNumber());

            Bundle mBundle = new Bundle();
            mBundle.putString("contact_details", "contact_details_card");
            mBundle.putBoolean("contact_myself_send", (1 == issend));

            mBundle.putSerializable("contact_details_bean", userInfo);
            ContactDetailsActivity.startActivity(con, mBundle);
        }

        /**
         * 跳转到网页
         *
         * @param linkData
         */
        private void startLinkActivity(String linkData) {
            // The link content is parsed as NoticeLinkTypeDTO and passed whole as a Serializable
            // extra.
            NoticeLinkTypeDTO typeDTO = GsonUtil.fromJson(linkData, NoticeLinkTypeDTO.class);
            Intent intent = new Intent(con, ShareLinkActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("noticeLink", typeDTO);
            intent.putExtras(bundle);
            con.startActivity(intent);
        }
        
        /**
         * Short toast for a string resource id.
         */
        private void showToast(int resId){
            BaseToastV.getInstance(con).showToastShort(con.getString(resId));
        }

        /**
         * 显示时间
         *
         * @param remind
         * @param position
         * @param entity
         */
        private void showRemindTime(TextView remind, int position, ChatEntity entity) {
            // diff stays 0 for the first row, and the position check below shows the time there
            // anyway.
            long diff = 0;
            Date currentDate = entity.getDate();
            // Compares against the previous list entry, so changing the list order changes which
            // rows show a time header.
            if (position > 0) {//和前一个比较
                ChatEntity prevEntity = entities.get(position - 1);
                Date prevDate = prevEntity.getDate();
                diff = TimeUtils.getTimeDifference(currentDate, prevDate);
            }
            // A later row shows its time only when TimeUtils reports a gap of at least 3 from the
            // row before. For example, a gap of 2 hides the header and a gap of 3 shows it.
            if ((diff >= 3) || position == 0) {// 间隔不小于3 或 第一条记录
                remind.setVisibility(View.VISIBLE);
                String m_text = TimeUtils.formatDateTime(currentDate, con);
                remind.setText(m_text);
            } else {
                remind.setVisibility(View.GONE);
            }
            
        }

        /**
         * 初始化选中模式 (选中模式下隐藏部分界面)
         *
         * @param holder
         * @param entity
         */
        private void initCheckMode(ViewHolder holder, final ChatEntity entity) {
            // In check mode the checkbox background reflects entity.isCheck(), and making the text
            // unfocusable keeps it from taking the touch.
            if (isCheckStyle) {// 选中模式CheckBox
                holder.text.setFocusable(false);// 使文本不能获得TouchEvent 以免被抢事件
                holder.checkBox.setVisibility(View.VISIBLE);
                int checkId = 0;
                if (entity.isCheck()) {
                    checkId = R.drawable.cbx_selcet_pressed_classic;
                } else {
                    checkId = R.drawable.cbx_selcet_naormal;
                }
                holder.checkBox.setBackgroundResource(checkId);// 显示状态
            } else {// 普通模式
    
                holder.text.setFocusable(true);// 使文本能获得TouchEvent
                holder.checkBox.setVisibility(View.GONE);
            }
        }

        /**
         *  设置用户的昵称以及头像
         * @param holder
         * @param entity
         */
        private void showChatInfo(ViewHolder holder, ChatEntity entity) {
            // The avatar owner is the sender for received messages and the owner for own messages.
            // The same id is the key for the names cache.
            int issend = entity.getIssend();
            entity.getFromid();
            String userid = "";
            if (issend == 0)
                userid = entity.getFromid();
            else
                userid = entity.getOwnerid();
            String url = entity.getHeaderIcon();
            if (TextUtils.isEmpty(url) && TextUtils.isEmpty(entity.getName())) {
                // Keyed tag -11 marks a row with neither icon URL nor name. OnHeadClickListener
                // then shows a user-not-exist toast instead of opening details.
                holder.header.setTag(Integer.MAX_VALUE, -11);
                holder.header.setImageResource("", "");
            } else {
                // Keyed tag 11 lets the avatar tap open contact details, and the name is cached
                // for setUserName and getUserName.
                holder.header.setTag(Integer.MAX_VALUE, 11);
                names.put(userid, entity.getName());
                // While scrolling, the avatar is drawn with an empty URL and only the name, to
                // avoid loading images.
                if(!isScroll) {
                    holder.header.setImageResource(url, entity.getName());
                } else {
                    holder.header.setImageResource("",entity.getName());
                }
            }
            if (holder.name != null) {
                setUserName(entity,userid,holder.name);
            }

        }


        /**
         * 显示昵称
         *
         * @param entity
         * @param userid
         * @param name
         */
        private void setUserName(ChatEntity entity, String userid, TextView name) {
            // Own messages leave the name view untouched. Received messages show it only when chat
            // type is 0 and names are enabled, falling back to a placeholder string when no name
            // is cached.
            int chatType = entity.getChattype();
            int issend = entity.getIssend();
            if (issend == 0) {
                if (chatType == 0 && isNameVisible) {
                    name.setVisibility(View.VISIBLE);
                    String userName = names.get(userid);
                    if (TextUtils.isEmpty(userName)) {
                        name.setText(R.string.str_empty_name);
                    } else {
                        name.setText(userName);
                    }
                } else {
                    name.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Callback from AudioPlayer that refreshes the list, so the playing row's animation starts
         * or stops on rebind.
         */
        class NewAudioAction implements AudioPlayer.AudioAction{

        @Override
        public void onNotify() {
            notifyDataSetChanged();
        }
    
        }

        /**
         * 头像事件
         */
        class OnHeadClickListener implements View.OnClickListener {

        /**
         * Ignored in check mode. Otherwise it reads the keyed validity tag set in showChatInfo and
         * the plain position tag set in getView.
         */
        @Override
        public void onClick(View view) {
            if (!isCheckStyle) {
                int index = (Integer) view.getTag(Integer.MAX_VALUE);
                if (index == 11) {
                    // The details screen receives the owner id for own messages and the sender id
                    // for received ones, matching the id used for the avatar.
                    int position = (Integer) view.getTag();
                    ChatEntity item = entities.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("contact_details", "contact_details_id");
                    if (item.getIssend() == 1) {
                        bundle.putSerializable("contact_details_id", item.getOwnerid());
                    } else {
                        bundle.putSerializable("contact_details_id", item.getFromid());
                    }
                    ContactDetailsActivity.startActivity(con, bundle);
                } else {
                    showToast(R.string.str_user_not_exist);
                }
            }
        }

        }

        /**
         * 会话本体
         */
        class OnMesClickListener implements View.OnClickListener {

        /**
         * Bound to the bubble and passed to the picture-text helper. The plain tag must be an
         * Integer position, and in check mode the context must be a ChatActivity.
         */
        @Override
        public void onClick(View view) {
            // The position comes from the tag set in getView for bubbles.
            int position = (Integer) view.getTag();
            if (isCheckStyle) {
                ((ChatActivity)con).setItemCheck(position);
            } else {
                onMessageClick(position,view);
            }
        }
        
        }

        /**
         * Touch事件
         */
        class OnTextTouchListener implements View.OnTouchListener{

            /**
             * Created lazily on first touch outside check mode and then reused for all rows.
             */
            private NewOnTouchListener listener;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true in check mode consumes every event on the text. The selection toggles
            // only on ACTION_UP, so a single tap toggles once.
            boolean result = true;
            if (isCheckStyle) {
                // The position is read from the parent bubble's tag, since the text view itself
                // carries none.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    int position = (Integer)((View)v.getParent()).getTag();
                    ((ChatActivity)con).setItemCheck(position);
                }
            } else {
                if(listener == null) {
                    listener = new NewOnTouchListener(con);
                }
                result = listener.onTouch(v,event);
            }
            return result;
        }
        
        }

        /**
         * Row widget cache, created once per inflated view by getHolder and stored under the keyed
         * tag for its layout.
         */
        public static class ViewHolder {
            public PictrueView pictrue;//图片
            public VideoView video;//视频
            public LinearLayout picTxt; //图文
            
            public ImageView voiceTag;
            public ImageView voice;//语音
            public ImageView failImage;
            
            public CardView card;//名片
            public LocationView location; //位置
            public LinkView link; //连接
            
            public ProgressBar loadBar;//进度条
            
            public HeaderView header;// 头像
            public TextView name;// 用户名称
            public TextView time;// 语音时长
            public TextView text;// 文本
            public TextView remind;// 提醒时间
            public ImageView checkBox;// 选择框

        }
        
        /**
         * Passed to the picture-text helper. It forwards long presses to ChatActivity, so the
         * context must be that activity.
         */
        public class PicTxtLongClickListener implements View.OnLongClickListener{

            @Override
            public boolean onLongClick(View view) {
                // The activity's return value decides whether the long press is consumed.
                return ((ChatActivity)con).onLongClick(view);
            }
            
          }
}
