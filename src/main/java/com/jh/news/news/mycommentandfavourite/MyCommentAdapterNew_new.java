/*
 * Adapter for an ExpandableListView that shows the current user's comments grouped by news
 * article: each group row is an article title and its children are comment items, either main
 * comments or replies. Groups with more than three children start folded. The extra items are
 * moved into child_unfold and appended again when the row's toggle is tapped. While the list is
 * flung, children show plain coloured text; when scrolling stops, cached smiley-parsed spans are
 * put back on visible rows through keys built from flat positions. Clicks open the article, start
 * a reply through MyCommentInterface, or delete a comment and post the remaining group count to
 * the supplied Handler.
 */
package com.jh.news.news.mycommentandfavourite;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.utils.DateUtils;
import com.jh.net.NetworkUtils;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.model.SmileyParser;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.imageandtest.bean.JudgeAtlas;
import com.jh.news.news.activity.NewsCommentActivity;
import com.jh.news.news.activity.NewsContentActivity_forVideo;
import com.jh.news.news.activity.NewsDialog;
import com.jh.news.news.db.NewsMyCommentsDBHelper;
import com.jh.news.news.model.PostCommentDTO;
import com.jh.news.news.model.ReturnCommentDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.mycommentandfavourite.callBackInterFace.MyCommentInterface;
import com.jh.news.news.playnews.TwoData;
import com.jh.news.usercenter.model.ReturnUserDTO;
import com.jh.news.usercenter.model.User;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the list's scroll listener so that isScrolling and the visible range stay
 * current for getChildView and setCommentContent.
 */
public class MyCommentAdapterNew_new extends BaseExpandableListAdapter implements View.OnClickListener,
        AbsListView.OnScrollListener {

    private Context context;
    private MyCommentInterface myComment;
    private LayoutInflater layoutInflater;

    private SmileyParser parser;
    private ExpandableListView expandableListView;
    private ProgressDialog deleteDialog;
    private Handler handler;

    private static ConcurrenceExcutor concurrenceExcutor;

    private User user;

    private boolean firstIn = true;
    String name;
    String currentID;
    int nicknametvColor;
    Drawable img_fold, img_unfold;

    /**
     * Fold state per group index. A non-null value holds the hidden items from index 3 onward, so
     * the group is folded. A null value means the group is expanded. No key means the group has no
     * toggle row.
     */
    private HashMap<Integer, List<MyCommentBeanItem>> child_unfold = new HashMap<Integer, List<MyCommentBeanItem>>();  //<group,range>

    /**
     * commentList is initialised at its declaration, and that runs before this body, so
     * changeListShowHide can fill it here. NewsApplication.getUser_2() and its ReturnUserDTO must
     * be non-null, because the user name and id are read from them straight away.
     */
    public MyCommentAdapterNew_new(final Context context, List<MyCommentBean> list,
                                   ExpandableListView expandableListView, Handler handler,
                                   MyCommentInterface myComment) {
        this.context = context;
        this.myComment = myComment;
        // Passing -1 folds every group that has more than three items before the first layout.
        changeListShowHide(-1, list);
        this.layoutInflater = LayoutInflater.from(context);
        this.parser = SmileyParser.getInstance();
        this.expandableListView = expandableListView;
        deleteDialog = new ProgressDialog(context);
        deleteDialog.setMessage("评论删除中");
        this.handler = handler;
        // The executor is static, so each new adapter replaces the instance seen by all adapters.
        concurrenceExcutor = new ConcurrenceExcutor(1);
        user = NewsApplication.getUser_2();
        ReturnUserDTO userdto = user.getReturnUserDTO();
        name = userdto.getUserName();
        currentID = userdto.getUserId();
        // The colour and both toggle drawables are loaded once and reused for every child row.
        nicknametvColor = context.getResources().getColor(R.color.mycomment_nicknametvcolor);
        img_fold = context.getResources().getDrawable(R.drawable.fold);
        img_unfold = context.getResources().getDrawable(R.drawable.unfold);
        // setOnScrollListener keeps a single listener, so any listener set earlier on this list is
        // replaced.
        expandableListView.setOnScrollListener(this);
        child_unfold.clear();
    }

    /**
     * Appends rather than replaces. The public refresh methods clear commentList first, so groups
     * are not duplicated.
     */
    private void setData(List<MyCommentBean> list) {
        if (list != null && !list.isEmpty()) {
            commentList.addAll(list);
        }
    }

    /**
     * 对回复和默认状态的评论的内容属性（commentList）进行改变，出栈去栈
     */
    private void changeListShowHide(int _group, List<MyCommentBean> list) {
        // Modes: -1 resets and folds every long group, -2 folds only long groups not yet tracked,
        // and any other value marks that one group as expanded. In every mode the given list is
        // then appended to commentList.
        int size = list.size();
        if (_group == -1) {
            child_unfold.clear();
            for (int i = 0; i < size; i++) {
                int groupchildsize = list.get(i).getUINewsInfoDTOs().size();
                if (groupchildsize > 3) {
                    // Example: a group with 5 items keeps items 0 to 2 visible, and items 3 and 4
                    // go into child_unfold.
                    List<MyCommentBeanItem> tempsub = list.get(i).getUINewsInfoDTOs().subList(3, groupchildsize);
                    // subList is a view backed by the group's list, so its items are copied into a
                    // separate list before removeAll changes that backing list.
                    List<MyCommentBeanItem> sub = new ArrayList<MyCommentBeanItem>();
                    int tempsubsize = tempsub.size();
                    for (int j = 0; j < tempsubsize; j++) {//这是为了防止数据移动后的对应错误，现在已经是一一对应就可以取删
                        sub.add(tempsub.get(j));
                    }
                    child_unfold.put(i, sub);
                    list.get(i).getUINewsInfoDTOs().removeAll(sub);
                }
            }
        } else if (_group == -2) {//隐藏超过3条的所有group
            for (int i = 0; i < size; i++) {
                int groupchildsize = list.get(i).getUINewsInfoDTOs().size();
                // Skipping groups already in child_unfold keeps their saved fold or expand state
                // across refreshes.
                if (groupchildsize > 3 && !child_unfold.containsKey(i)) {
                    List<MyCommentBeanItem> tempsub = list.get(i).getUINewsInfoDTOs().subList(3, groupchildsize);
                    List<MyCommentBeanItem> sub = new ArrayList<MyCommentBeanItem>();
                    int tempsubsize = tempsub.size();
                    for (int j = 0; j < tempsubsize; j++) {//这是为了防止数据移动后的对应错误，现在已经是一一对应就可以取删
                        sub.add(tempsub.get(j));
                    }
                    child_unfold.put(i, sub);
                    list.get(i).getUINewsInfoDTOs().removeAll(sub);
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                int groupchildsize = list.get(i).getUINewsInfoDTOs().size();
                if (i == _group && groupchildsize > 3) {
                    // A null value marks the group as expanded, so its last row shows the collapse
                    // label.
                    child_unfold.put(i, null);
                }
            }
        }
        setData(list);
    }

    /**
     * //对回复和默认状态的评论列表进行数据单元的属性改变，回复不处理,收起一篇评论的内容
     */
    private void foldView(int group) {
        // Works on commentList, the list shown on screen, and is a no-op for groups of three or
        // fewer items.
        int groupchildsize = commentList.get(group).getUINewsInfoDTOs().size();
        if (groupchildsize > 3) {
            List<MyCommentBeanItem> tempsub = commentList.get(group).getUINewsInfoDTOs().subList(3, groupchildsize);
            List<MyCommentBeanItem> sub = new ArrayList<MyCommentBeanItem>();
            int tempsubsize = tempsub.size();
            for (int j = 0; j < tempsubsize; j++) {//这是为了防止数据移动后的对应错误，现在已经是一一对应就可以取删
                sub.add(tempsub.get(j));
            }
            child_unfold.put(group, sub);
            commentList.get(group).getUINewsInfoDTOs().removeAll(sub);
            notifyDataSetChanged();
            // The check runs after notifyDataSetChanged, so it sees the shortened group. If the
            // folded group's end lies well above the first visible row, the list jumps to its
            // third child so the collapsed group stays in view.
            if (isNeedSelected(group, 3)) {
                expandableListView.setSelectedChild(group, 2, true);
            }
        }
    }

    /**
     * 收起内容之后，判定点击的是否需要移动文章位置直接在头部显示，或者排在评论的第二位
     *
     */
    private boolean isNeedSelected(int group, int child) {
        // Flat position = children of all earlier groups + one header per earlier group + child.
        // Example: earlier groups with 3 and 2 children, group 2, child 3 gives 5 + 2 + 3 = 10.
        // With first visible row 13, 10 < 11, so the method returns true.
        int first = expandableListView.getFirstVisiblePosition();
        int nowNewsIndex = 0;
        for (int i = 0; i < group; i++) {
            nowNewsIndex += commentList.get(i).getUINewsInfoDTOs().size();
        }
        nowNewsIndex = nowNewsIndex + group + child;
        if (nowNewsIndex < (first - 2)) {
            return true;
        }
        return false;
    }

    /**
     * 展开综合评论的内容列表
     */
    private void unfoldView(int group) {
        // Called only from the toggle when the label shows the expand text, and that label is set
        // only when the stored list is non-null.
        List<MyCommentBeanItem> tempcommenItem = child_unfold.get(group);
        // Storing null rather than removing the key keeps the toggle row so the group can be
        // folded again.
        child_unfold.put(group, null);
        // Hidden items go back at the end, after the three visible ones, which restores the
        // original order.
        commentList.get(group).getUINewsInfoDTOs().addAll(commentList.get(group).getUINewsInfoDTOs().size(), tempcommenItem);
        notifyDataSetChanged();
    }


    /**
     * Rebuilds from a new list and then selects the given child. The child is not selected when
     * group is -1, the full reset mode.
     */
    public void notifyDataSetChanged(int group, int child, List<MyCommentBean> list) {
        commentList.clear();//刷新的时候需要把已经有的群组和子类下标删除重新根据新的数据添加
        changeListShowHide(group, list);
        notifyDataSetChanged();
        if (group != -1) {
            expandableListView.setSelectedChild(group, child, true);
        }
    }

    /**
     * Same rebuild without selecting anything; group picks the changeListShowHide mode.
     */
    public void notifyDataSetChanged(int group, List<MyCommentBean> list) {
        commentList.clear();//刷新的时候需要把已经有的群组和子类下标删除重新根据新的数据添加
        changeListShowHide(group, list);
        notifyDataSetChanged();
    }



    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        HolderChild holderChild = null;
        // A recycled view is reused only when its tag is a HolderChild; otherwise a new row is
        // inflated and its views are looked up once.
        if (convertView != null && (convertView.getTag() instanceof HolderChild)) {
            holderChild = (HolderChild) convertView.getTag();
        } else {
            convertView = layoutInflater.inflate(R.layout.my_comment_item_childcomment, null);
            holderChild = new HolderChild();
            holderChild.othername = (TextView) convertView.findViewById(R.id.tv_child_othername);
            holderChild.username = (TextView) convertView.findViewById(R.id.tv_child_username);
            holderChild.content = (TextView) convertView.findViewById(R.id.tv_child_comment);
            holderChild.floor = (TextView) convertView.findViewById(R.id.tv_child_floor);
            holderChild.time = (TextView) convertView.findViewById(R.id.tv_child_time);
            holderChild.imgreply = (ImageView) convertView.findViewById(R.id.tv_child_reply);
            holderChild.childCommentView = convertView.findViewById(R.id.childcommentview);
            holderChild.mainCommentView = convertView.findViewById(R.id.maincommentview);
            holderChild.mainname = (TextView) convertView.findViewById(R.id.tv_main_username);
            holderChild.maintime = (TextView) convertView.findViewById(R.id.tv_main_time);
            holderChild.maincontent = (TextView) convertView.findViewById(R.id.tv_main_comment);
            holderChild.mainrelpy = (ImageView) convertView.findViewById(R.id.tv_main_reply);
            holderChild.view_showorhide = convertView.findViewById(R.id.view_showorhide);
            holderChild.tv_showorhide = (TextView) convertView.findViewById(R.id.tv_showorhide);


            convertView.setTag(holderChild);
        }
        CharSequence content_place = null;
        MyCommentBeanItem commentDTO = commentList.get(groupPosition).getUINewsInfoDTOs().get(childPosition);
        // Row background depends on the child's place in its group, using the folded size when the
        // group is folded.
        setBackGround(convertView.findViewById(R.id.itemview), childPosition, commentList.get(groupPosition).getUINewsInfoDTOs().size());
        if (commentDTO.isMainComment()) {
            /**显示主评论的内容*/
            holderChild.childCommentView.setVisibility(View.GONE);
            holderChild.mainCommentView.setVisibility(View.VISIBLE);
            String userName = commentDTO.getUserName();
            // The current user is shown as a fixed label. An empty name falls back to the
            // anonymous-person string, with the location put in front when there is one.
            if (TextUtils.equals(commentDTO.getUserId(), currentID)) {
                userName = "我";
            } else if (TextUtils.isEmpty(userName)) {
                if (TextUtils.isEmpty(commentDTO.getLocation())) {
                    userName = context.getString(R.string.none_name_person);
                } else {
                    userName = commentDTO.getLocation() + context.getString(R.string.none_name_person);
                }
            }
            // Names longer than six characters are cut to five plus an ellipsis. Example:
            // "ABCDEFGH" becomes "ABCDE...".
            if (userName.length() > 6) {
                userName = userName.substring(0, 5) + "...";
            }
            userName = userName + ": ";
            holderChild.maintime.setText(getCommentTime(commentDTO.getCommentTime()));
            String tempContent = userName + commentDTO.getContent();
            SpannableString sp = new SpannableString(tempContent);
            // Only the name prefix, colon included, is coloured; the comment text keeps the
            // default colour.
            sp.setSpan(new ForegroundColorSpan(nicknametvColor), 0, userName.length(),
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The smiley-parsed span is built once per item and cached on it with setContent_SP,
            // so later binds and setExpression reuse it.
            if (commentDTO.getContent_SP() == null) {
                SpannableString sp1 = new SpannableString(parser.replace_mycomment(tempContent, holderChild.maincontent.getLineHeight()));
                sp1.setSpan(new ForegroundColorSpan(nicknametvColor), 0, userName.length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                commentDTO.setContent_SP(sp1);
            }
            // While flinging, the plain span is shown so smiley rendering is not applied
            // mid-fling. onScrollStateChanged puts the parsed span back when scrolling stops.
            if (isScrolling) {
                holderChild.maincontent.setText(sp);
            } else {
                holderChild.maincontent.setText(commentDTO.getContent_SP());
            }

            // child + 1 turns the child index into the flat position that createViewTagKey
            // computes, and the "_t"-suffixed key becomes the view tag that setExpression looks
            // up.
            int temp = createViewTagKey(groupPosition, childPosition + 1, commentDTO.getContent_SP());

            holderChild.maincontent.setTag(temp + _t);
            // The tag carries the item and its group index for replyListener.
            holderChild.mainrelpy.setTag(new TwoData(commentDTO, groupPosition));
            holderChild.mainrelpy.setOnClickListener(replyListener);
        } else {
            /**显示子评论的内容*/
            holderChild.childCommentView.setVisibility(View.VISIBLE);
            holderChild.mainCommentView.setVisibility(View.GONE);
            String replyName = commentDTO.getUserName();
            if (TextUtils.equals(commentDTO.getUserId(), currentID)) {
                replyName = "我";
            } else if (TextUtils.isEmpty(replyName)) {
                if (TextUtils.isEmpty(commentDTO.getLocation())) {
                    replyName = context.getString(R.string.no_name_netmate);
                } else {
                    replyName = commentDTO.getLocation() + context.getString(R.string.no_name_netmate);
                }
            }
            if (replyName.length() > 6) {
                replyName = replyName.substring(0, 5) + "...";
            }

            // The name being replied to follows the same own-id, anonymous and truncation rules as
            // the replier's name.
            String byReplyName = commentDTO.getReplyUserName();
            if (TextUtils.equals(commentDTO.getReplyUserId(), currentID)) {
                byReplyName = "我";
            } else if (TextUtils.isEmpty(byReplyName)) {
                if (TextUtils.isEmpty(commentDTO.getReplyLocation())) {
                    byReplyName = context.getString(R.string.no_name_netmate);
                } else {
                    byReplyName = commentDTO.getReplyLocation() + context.getString(R.string.no_name_netmate);
                }
            }
            if (byReplyName.length() > 6) {
                byReplyName = byReplyName.substring(0, 5) + "...";
            }
            byReplyName = byReplyName + ": ";

            holderChild.floor.setText(commentDTO.getReplyFloor() + "");
            content_place = replyName + "回复" + byReplyName;
            String tempString = content_place + commentDTO.getContent();
            SpannableString sp = new SpannableString(tempString);
            sp.setSpan(new ForegroundColorSpan(nicknametvColor), 0, replyName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The second span starts two characters after the replier's name, which skips the
            // two-character word placed between the names, and it runs to the end of the quoted
            // name plus the colon.
            sp.setSpan(new ForegroundColorSpan(nicknametvColor), replyName.length() + 2, content_place.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (commentDTO.getContent_SP() == null) {
                SpannableString sp1 = new SpannableString(parser.replace_mycomment(tempString, holderChild.content.getLineHeight()));
                sp1.setSpan(new ForegroundColorSpan(nicknametvColor), 0, replyName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp1.setSpan(new ForegroundColorSpan(nicknametvColor), replyName.length() + 2, content_place.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                commentDTO.setContent_SP(sp1);
            }
            if (isScrolling) {
                holderChild.content.setText(sp);
            } else {
                holderChild.content.setText(commentDTO.getContent_SP());
            }

            if (commentDTO.getCommentTime() != null) {
                holderChild.time.setText(getCommentTime(commentDTO.getCommentTime()));
            }

            int temp = createViewTagKey(groupPosition, childPosition + 1, commentDTO.getContent_SP());
            holderChild.content.setTag(temp + _t);
            holderChild.imgreply.setTag(new TwoData(commentDTO, groupPosition));
            holderChild.imgreply.setOnClickListener(replyListener);
        }
        // Only a group's last visible child shows the toggle row, and only for groups tracked in
        // child_unfold.
        if (commentList.get(groupPosition).getUINewsInfoDTOs().size() == childPosition + 1) {//判断是否为最后一个
            if (child_unfold.containsKey(groupPosition)) {//判断集合中是否包含需要展开收起的子评论引用
                if (child_unfold.get(groupPosition) != null) {//判断这个集合中这一个是否是展开状态
                    holderChild.tv_showorhide.setText("展开全部评论");
                    img_unfold.setBounds(0, 0, img_unfold.getMinimumWidth(), img_unfold.getMinimumHeight());
                    holderChild.tv_showorhide.setCompoundDrawables(null, null, img_unfold, null);
                } else {
                    holderChild.tv_showorhide.setText("收起全部评论");
                    img_fold.setBounds(0, 0, img_fold.getMinimumWidth(), img_fold.getMinimumHeight());
                    holderChild.tv_showorhide.setCompoundDrawables(null, null, img_fold, null);
                }
                holderChild.view_showorhide.setVisibility(View.VISIBLE);
                final int group = groupPosition;
                holderChild.tv_showorhide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action is chosen from the label text set just above, not from
                        // child_unfold, so label and state must stay in step.
                        if (((TextView) v).getText().toString().contains("展开")) {
                            unfoldView(group);
                        } else {
                            foldView(group);
                        }
                    }

                });
            } else {
                holderChild.view_showorhide.setVisibility(View.GONE);
            }
        } else {
            holderChild.view_showorhide.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Groups whose UI item list is null count as having no children.
        if (commentList == null || commentList.get(groupPosition).getUINewsInfoDTOs() == null) {
            return 0;
        }
        return commentList.get(groupPosition).getUINewsInfoDTOs().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return commentList != null ? commentList.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        //示主评论的内容
        HolderGroup holderGroup = null;
        // A new group row is inflated whenever the parent's tag is not a HolderGroup.
        if (convertView != null && ((parent).getTag() instanceof HolderGroup)) {
            holderGroup = (HolderGroup) convertView.getTag();
        } else {
            convertView = layoutInflater.inflate(R.layout.my_comment_item_maincomment, null);
            holderGroup = new HolderGroup();
            holderGroup.title = (TextView) convertView.findViewById(R.id.tv_main_newstitle);
            convertView.setTag(holderGroup);
        }
        MyCommentBean commentDTO = commentList.get(groupPosition);
        // Every group is expanded each time it is bound, so children stay visible and groups
        // cannot be collapsed from the header.
        expandableListView.expandGroup(groupPosition);
        holderGroup.title.setText(commentDTO.getNewsTitle());
        // The untagged slot holds the bean that titleOnClickListener reads; the keyed slot holds
        // the group index.
        holderGroup.title.setTag(commentDTO);
        holderGroup.title.setTag(R.id.title_and_name, groupPosition);
        holderGroup.title.setOnClickListener(titleOnClickListener);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 评论数据类型转换 将“评论” 相关信息设置进“新闻”类
     */
    private List<ReturnNewsDTO> returnCommentDTO2ReturnNewsDTO(List<ReturnCommentDTO> listAllNewsComment) {
        // Copies content, title and news id from each comment into a new news object, one per
        // comment. A null or empty input gives an empty list.
        List<ReturnNewsDTO> returnNewsDTOs = new ArrayList<ReturnNewsDTO>();
        if (listAllNewsComment != null && listAllNewsComment.size() > 0) {
            for (ReturnCommentDTO returnCommentDTO : listAllNewsComment) {
                ReturnNewsDTO news = new ReturnNewsDTO();
                news.setContent(returnCommentDTO.getContent());
                news.setTitle(returnCommentDTO.getNewsTitle());
                news.setNewsId(returnCommentDTO.getNewsId());
                returnNewsDTOs.add(news);
            }
        }
        return returnNewsDTOs;
    }

    /**
     * Groups shown on screen; each group's UI item list is changed in place by fold and unfold.
     */
    private List<MyCommentBean> commentList = new ArrayList<MyCommentBean>();

    /**
     * Does not call notifyDataSetChanged or reset child_unfold.
     */
    public void clear() {
        commentList.clear();
    }

    /**
     * View holder stored as the group row's tag.
     */
    static class HolderGroup {
        TextView title;
    }

    /**
     * View holder stored as the child row's tag. One layout holds both the main-comment and the
     * reply views, and getChildView shows one of them.
     */
    static class HolderChild {
        TextView othername;
        TextView username;
        TextView time;
        TextView content;
        TextView floor;
        ImageView imgreply;
        View mainCommentView;
        View childCommentView;
        TextView maintime;
        TextView mainname;
        TextView maincontent;
        ImageView mainrelpy;
        View view_showorhide;
        TextView tv_showorhide;
    }

    private BaseTask getcommentTask;
    private JudgeAtlas judgeAtlas;

    /**
     * 弹出对话框
     */
    @Override
    public void onClick(View v) {
        // Only views with id delete_news are handled; their tag must be the ReturnCommentDTO to
        // delete.
        if (v.getId() == R.id.delete_news) {
            final ReturnCommentDTO dto = (ReturnCommentDTO) v.getTag();
            final NewsDialog newsdialog = new NewsDialog(context, context.getString(R.string.deletecomment), true);
            newsdialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newsdialog.dismiss();
                    // The progress dialog stays up until the delete callback runs.
                    deleteDialog.show();
                    if (dto != null) {
                        // The context is cast to Activity, so this adapter must be built with an
                        // Activity context for deletes.
                        dto.queryDeleteComment((Activity) context, new Runnable() {
                            @Override
                            public void run() {
                                // Local removal, the toast and the database delete run only when
                                // the result is positive and the reply list is non-null.
                                if (dto.isResult()) {
                                    if (dto.getReplyComments() != null) {
                                        List<ReturnCommentDTO> temp = dto.getReplyComments();
                                        temp.clear();
                                        removeComment(dto.getCommentId());
                                        BaseToastV.getInstance(context).showToastShort("删除成功");
                                        NewsMyCommentsDBHelper.getInstance().deleteComment(dto.getCommentId());
                                    }
                                    Message message = new Message();
                                    // The Handler receives what 100 with the remaining group count
                                    // in arg1, whether or not the reply list was present.
                                    message.what = 100;
                                    message.arg1 = commentList.size();
                                    handler.sendMessage(message);
                                } else {
                                    BaseToastV.getInstance(context).showToastShort("删除失败");
                                }
                                // The list is refreshed and the progress dialog closed on both
                                // success and failure.
                                notifyDataSetChanged();
                                deleteDialog.dismiss();
                            }
                        });
                    }

                }
            });
            newsdialog.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newsdialog.dismiss();
                }
            });
            newsdialog.show();
        }
    }

    /**
     * Searches each group's full item list from getNewsInfoDTOs, not the folded UI list, so hidden
     * items can also be found.
     */
    private void removeComment(String commentId) {
        for (int i = 0; i < commentList.size(); i++) {
            ArrayList<MyCommentBeanItem> mains = commentList.get(i).getNewsInfoDTOs();
            for (int j = 0; mains != null && j < mains.size(); j++) {
                if (TextUtils.equals(mains.get(j).getCommentId(), commentId)) {
                    mains.remove(j);
                    // The group's fold state is dropped and its UI list rebuilt with
                    // initUINewsInfoDTOs. foldView then hides items past three again and refreshes
                    // the list.
                    child_unfold.remove(i);
                    commentList.get(i).initUINewsInfoDTOs();
                    foldView(i);
                    // Stops at the first matching id.
                    return;
                }
            }
        }
    }

    private boolean isScrolling = false;

    /**
     * 设置start到end之间可见控件的表情内容，滚动时停止
     */
    private void setCommentContent(int start, int end) {
        // The loop ends early if a fling starts while it runs. Positions below 2 are skipped, and
        // each other position i restores the text stored under key i - 1.
        for (int i = start; i < end && !isScrolling; i++) {//设置表情回复 或者被回复的人
            if (i >= 2) {
                setExpression(i - 1);
            }
        }
    }

    /**
     * Flat position key mapped to the cached span in field t. The second field is always stored as
     * null here.
     */
    HashMap<Integer, TwoData<CharSequence, CharSequence>> key_CharSequence =
            new HashMap<Integer, TwoData<CharSequence, CharSequence>>();//唯一标返回内容，恢复之前的状态

    private String _t = "_t";

    /**
     * 设置表情内容
     */
    private void setExpression(int postion) {
        // Finds the row's content TextView by the "_t" tag set in getChildView; rows scrolled off
        // screen return null and are skipped.
        TextView tv = (TextView) expandableListView.findViewWithTag(postion + _t);
        if (tv != null) {
            if (!TextUtils.isEmpty((key_CharSequence.get(postion).t))) {
                //获取之前的状态内容
                tv.setText(key_CharSequence.get(Integer.valueOf(postion)).t);
            }
        }
    }

    /**
     * 为每一个可见的控件设置唯一的tag，每次滚动都需要刷新
     */
    private int createViewTagKey(int group, int child, CharSequence t) {
        // Example: group 0 has 3 children and the item is group 1, child index 0 (passed as child
        // 1). Then temp = 3 + 1 + 1 = 5, the span is stored under key 5, and the tag is "5_t".
        int temp = 0;
        for (int i = 0; i < group; i++) {
            try {
                temp += commentList.get(i).getUINewsInfoDTOs().size();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        temp = temp + group + child;
        // Each bind overwrites the entry for its position, so the map holds the last span bound at
        // that position.
        key_CharSequence.put(temp, new TwoData<CharSequence, CharSequence>(t, null));
        return temp;
    }

    /**
     * 根据每个内容内容总评论的数量设置背景
     */
    private void setBackGround(View view, int position, int size) {
        // A single-item group gets the fully rounded shape; otherwise the first, last and middle
        // rows get top, bottom and middle shapes.
        if (size == 1) {
            view.setBackgroundResource(R.drawable.shape_mycommentcontentbgall);
        } else {
            if (position == 0) {
                view.setBackgroundResource(R.drawable.shape_mycommentcontentbgtop);
            } else {
                if (position == size - 1) {
                    view.setBackgroundResource(R.drawable.shape_mycommentcontentbgbottom);
                } else {
                    view.setBackgroundResource(R.drawable.shape_mycommentcontentbgmiddle);
                }
            }
        }
    }

    /**
     * 回复动作
     */
    View.OnClickListener replyListener = new View.OnClickListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View view) {
            // Without a network connection only a toast is shown and nothing is posted.
            if (NetworkUtils.isNetworkAvailable(context)) {
                TwoData<MyCommentBeanItem, Integer> twoData = (TwoData<MyCommentBeanItem, Integer>) view.getTag();
                MyCommentBeanItem returnCommentDTO = twoData.t;
                if (returnCommentDTO.isMainComment()) {
                    // Main comments report floor 0; replies report their own reply floor together
                    // with the group and main index.
                    myComment.setReplayPostion(twoData.k, returnCommentDTO.getMainIndex(), 0);
                } else {
                    myComment.setReplayPostion(twoData.k, returnCommentDTO.getMainIndex(), returnCommentDTO.getReplyFloor());
                }
                String commentId = returnCommentDTO.getCommentId();
                String newId = returnCommentDTO.getNewsId();
                String userName = returnCommentDTO.getUserName();
                String userId = returnCommentDTO.getUserId();
                // The reply goes to the author of the tapped comment, so toUserId and userId hold
                // the same value.
                String toUserId = returnCommentDTO.getUserId();
                String GrandpaId = returnCommentDTO.getGrandpaId();
                // When the grandparent id equals the constant checked here, the tapped comment's
                // own id becomes the parent id.
                if (GrandpaId.equals("00000000-0000-0000-0000-000000000000")) {
                    //如果GrandpaId为0则说明commentId父节点为他自己
                    GrandpaId = returnCommentDTO.getCommentId();
                }

                PostCommentDTO dto = new PostCommentDTO();
                dto.setToUserId(toUserId);
                dto.setParentId(GrandpaId);
                dto.setNewId(newId);
                dto.setCommentId(commentId);
                myComment.setReplayPostion(GrandpaId, commentId, userName, userId);
                // The context is cast to NewsBaseActivity, so replies work only when the adapter
                // was built with such an activity.
                NewsCommentActivity.startActivityWithNameFromContent((NewsBaseActivity) context, dto, "", 0);
            } else {
                BaseToastV.getInstance(context).showToastShort(context.getString(R.string.no_net_check_network_please));
            }
        }
    };


    View.OnClickListener titleOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyCommentBean myCommentBean = (MyCommentBean) v.getTag();
            // Publish method 2 opens the video content screen with a one-item news list. Every
            // other value goes through ToNewsContentByNewsStatus with the item's state, id and
            // URLs.
            if (myCommentBean.getPublishMethod() == 2) {
                List<ReturnNewsDTO> newsDtoList = new ArrayList<>();
                ReturnNewsDTO dto = new ReturnNewsDTO();
                dto.setDetailUrl(myCommentBean.getDetailUrl());
                dto.setShareUrl(myCommentBean.getShareUrl());
                dto.setPublishMethod(myCommentBean.getPublishMethod());
                dto.setTitle(myCommentBean.getNewsTitle());
                dto.setNewsState(myCommentBean.getNewsState());
                dto.setNewsId(myCommentBean.getNewsId());
                newsDtoList.add(dto);
                NewsContentActivity_forVideo.startNewsContentActivitywithClass((Activity) context, newsDtoList, 0, "", "",
                        Integer.valueOf(5000), NewsContentActivity_forVideo.class);
            } else {
                ToNewsContentByNewsStatus.gotoContent((Activity) context, myCommentBean.getNewsState(), myCommentBean.getNewsId(), myCommentBean.getNewsTitle(), "",
                        myCommentBean.getDetailUrl(), myCommentBean.getShareUrl(), 0);
            }
        }
    };

    /**
     * 获取现在的时间距离评论的的时间字符串
     *
     * @param date 评论保存的时间
     */
    private String getCommentTime(Date date) {
        String temp = DateUtils.setCommentReplyTime(date);
        // Results without the relative-time markers are treated as absolute times and lose their
        // first five characters. Such a string must therefore be at least five characters long.
        if (!temp.contains("刚") && !temp.contains("前")) {
            temp = temp.substring(5, temp.length());
        }
        return temp;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Keeps the visible range up to date on every scroll callback, so an idle state can
        // restore exactly those rows.
        start_index = firstVisibleItem;
        end_index = firstVisibleItem + visibleItemCount;
        // The end index is clamped to the item count so setCommentContent never walks past the
        // list.
        if (end_index >= totalItemCount) {
            end_index = totalItemCount;
        }
    }

    private int start_index, end_index;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // When the list goes idle, parsed spans are restored on visible rows. Touch
                // scrolling leaves isScrolling unchanged, and only a fling sets it to true.
                isScrolling = false;//不是滚动状态设计表情
                setCommentContent(start_index, end_index);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                isScrolling = true;//是滚动状态阻止表情
                break;
            default:
                break;
        }
    }

    /**
     * Holds a single news id with a getter and setter.
     */
    class ReqNewsTypeDto {
        private String newsid;

        public String getNewsid() {
            return newsid;
        }

        public void setNewsid(String newsid) {
            this.newsid = newsid;
        }
    }

}
