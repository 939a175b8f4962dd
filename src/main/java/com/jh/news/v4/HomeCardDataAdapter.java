/*
 * Binds the default news list of a PartDTO to card rows, reusing inflated rows through a
 * ViewHolder kept in each row's tag. setDataList gives the adapter its own copy of the list, and
 * getCount, getItem and getView all read that copy, so it must be called before the adapter is
 * used. Each row shows the title, time, a thumbnail sized to the screen width, and markers for
 * on-top, audio/video, comments and gold or authority groups. Page-selection callbacks from the
 * turning pager are forwarded to an optional IRefreshCurrentIndex listener.
 */
package com.jh.news.v4;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.image.ImageLoader;
import com.jh.common.utils.CellphonePropertiesUtils;
import com.jh.common.utils.DateUtils;
import com.jh.news.news.adapter.ViewPagerAdapter;
import com.jh.news.news.db.NewsPraiseStepDBHelper;
import com.jh.news.news.model.ReturnNewsDTO;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class HomeCardDataAdapter extends BaseAdapter implements TurnHotNewsViewPagerListener.IDoTaskTurnOnPageSelected,
        ViewPagerAdapter.ILoadProNextPartInfo {

    private Context context;
    /**
     * Localised suffix appended to each view count.
     */
    private String numberperson;
    private int imgWidth;
    private int imgHeight;
    private PartDTO part;

    /**
     * The handler argument is not stored. Thumbnails are requested at full screen width and
     * width/1.8 height, truncated by the int cast; for example 1080 px wide gives 600 px high.
     */
    public HomeCardDataAdapter(Context context, Handler handler) {
        this.context = context;
        this.numberperson = context.getString(R.string.persontohaveseenorread);
        CellphonePropertiesUtils.Screen screen = CellphonePropertiesUtils.getScreenPix(context);
        this.imgWidth = screen.widthPixels;
        this.imgHeight = (int) (this.imgWidth / 1.8);
    }

    @Override
    public int getCount() {
        return part.getDefaultNews().size();
    }

    @Override
    public Object getItem(int position) {
        return part.getDefaultNews().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private TurnViewPager pager;

    public TurnViewPager getPager() {
        return pager;
    }

    private boolean isHideCommentCount = false;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are looked up once per inflated row and cached in its tag; recycled rows take them
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the row root's layout params from XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.card_list_item, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_Browse = (TextView) convertView.findViewById(R.id.tv_Browse);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.tv_icon);
            holder.ontop = (ImageView) convertView.findViewById(R.id.ontop);
            holder.imgAudio = (ImageView) convertView.findViewById(R.id.imgAudio);
            holder.imgVideo = (ImageView) convertView.findViewById(R.id.imgVideo);
            holder.review = (ImageView) convertView.findViewById(R.id.review);
            holder.comment_count = (TextView) convertView.findViewById(R.id.comment_count);
            holder.imgjurisdiction = (ImageView) convertView.findViewById(R.id.imgjurisdiction);
            holder.imggold = (ImageView) convertView.findViewById(R.id.imggold);
            holder.comment_count = (TextView) convertView.findViewById(R.id.comment_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReturnNewsDTO news = part.getDefaultNews().get(position);
        holder.tv_title.setText(news.getTitle());

        // The view-count text is filled in but the view is then hidden.
        holder.tv_Browse.setText(news.getViewCount() + numberperson);
        holder.tv_Browse.setVisibility(View.GONE);
        holder.tv_time.setText(DateUtils.setCommentReplyTime_NoYear(news.getCreatedDate(), false));
        String picAdd = news.getNewsPhoto();
        if (picAdd != null && picAdd.length() > 0) {
            holder.iv_icon.setVisibility(View.VISIBLE);
            String newAddress = null;
            String originalAddress = picAdd;
            try {
                String[] addressSpilt = originalAddress.split("=");
                String baseUrl = addressSpilt[0].substring(0, addressSpilt[0].lastIndexOf("/"));
                newAddress = baseUrl + "/GetImageThumbnail?imgURL=" + addressSpilt[1] + "&width=" + this.imgWidth + "&height=" + this.imgHeight;
            } catch (Exception e) {
                e.printStackTrace();
            }
            ImageLoader.load(context, holder.iv_icon, newAddress == null ? "" : newAddress,
                    R.drawable.placeholder_u7_normal);
        } else {
            holder.iv_icon.setVisibility(View.GONE);
        }
        if (news.getOnTop() == 1) {
            holder.ontop.setVisibility(View.VISIBLE);
        } else {
            holder.ontop.setVisibility(View.GONE);
        }
        // Status 4, or a read record in NewsPraiseStepDBHelper, greys the title (#999999);
        // otherwise it is dark (#333333). Both branches set a colour so a recycled row never keeps
        // the previous item's colour.
        if (news.getStatus() == 4 || NewsPraiseStepDBHelper.getInstance().isRead(news.getNewsId())) {
            holder.tv_title.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.tv_title.setTextColor(Color.parseColor("#333333"));
        }
        // Publish method 1 shows the audio marker, 2 the video marker, 4 both and any other value
        // neither. Every branch sets both views so recycled rows are reset.
        int type = news.getPublishMethod();
        if (type == 1) {
            holder.imgAudio.setVisibility(View.VISIBLE);
            holder.imgVideo.setVisibility(View.GONE);
        } else if (type == 2) {
            holder.imgVideo.setVisibility(View.VISIBLE);
            holder.imgAudio.setVisibility(View.GONE);
        } else if (type == 4) {
            holder.imgAudio.setVisibility(View.VISIBLE);
            holder.imgVideo.setVisibility(View.VISIBLE);
        } else {
            holder.imgAudio.setVisibility(View.GONE);
            holder.imgVideo.setVisibility(View.GONE);
        }

        if (isHideCommentCount) {
            holder.comment_count.setVisibility(View.GONE);
            holder.review.setVisibility(View.GONE);
        } else {
            String count = null;
            if (news.getCommentCount() == 0) {
                holder.comment_count.setVisibility(View.GONE);
                holder.review.setVisibility(View.GONE);
            } else {
                holder.comment_count.setVisibility(View.VISIBLE);
                holder.review.setVisibility(View.VISIBLE);
                // A count above 999 shows "999+" (1500 → "999+"), and 1 to 999 shows the number
                // (42 → "42"). A negative count passes both tests, so the view gets null text.
                if (news.getCommentCount() > 999) {
                    count = "999+";
                }
                if (news.getCommentCount() <= 999 && news.getCommentCount() > 0) {
                    count = news.getCommentCount() + "";
                }
                holder.comment_count.setText(count);
            }
        }
        checkLimitType(holder, news);
        return convertView;
    }

    /**
     * Each helper returns true when the news, its group list or the list's contents are missing.
     * The matching marker is therefore hidden in that case and shown only when the group list is
     * non-empty.
     */
    private void checkLimitType(ViewHolder holder, ReturnNewsDTO news) {
        if (newsHasGoldLimit(news)) {
            holder.imggold.setVisibility(View.GONE);
        } else {
            holder.imggold.setVisibility(View.VISIBLE);
        }
        if (newsHasJurisdictionLimit(news)) {
            holder.imgjurisdiction.setVisibility(View.GONE);
        } else {
            holder.imgjurisdiction.setVisibility(View.VISIBLE);
        }
    }

    private boolean newsHasJurisdictionLimit(ReturnNewsDTO news) {
        return news == null || news.getAuthorityGroupFromJson() == null
                || news.getAuthorityGroupFromJson().size() == 0;
    }

    private boolean newsHasGoldLimit(ReturnNewsDTO news) {
        return news == null || news.getGoldGroupFromJson() == null || news.getGoldGroupFromJson().size() == 0;
    }

    class ViewHolder {
        TextView tv_title;
        TextView tv_Browse;
        TextView tv_time;
        ImageView iv_icon, imgAudio, imgVideo;
        ImageView ontop, imgjurisdiction, imggold, review;
        TextView comment_count;
    }

    /**
     * A null part, or a null default-news list, throws here, because the ArrayList copy
     * constructor rejects null.
     */
    public void setDataList(PartDTO _list) {
        // The list shows its own copy of the news: a refresh clears and refills the part's list
        // on a background thread (as HomeDataAdapter keeps its own lists).
        this.part = new PartDTO();
        this.part.setDefaultNews(new ArrayList<ReturnNewsDTO>(_list.getDefaultNews()));
    }

    public PartDTO getDataList() {
        return part;
    }

    /**
     * The parts list is ignored; only maxCurrentItem is passed on, and only when a refresh
     * listener has been set.
     */
    @Override
    public <T> void doTask(List<T> parts, int maxCurrentItem) {
        if (refreshCurrent != null) {
            refreshCurrent.refreshCurrent(maxCurrentItem);
        }
    }

    private IRefreshCurrentIndex refreshCurrent;

    public IRefreshCurrentIndex getRefreshCurrent() {
        return refreshCurrent;
    }

    public void setRefreshCurrent(IRefreshCurrentIndex refreshCurrent) {
        this.refreshCurrent = refreshCurrent;
    }

    public interface IRefreshCurrentIndex {
        void refreshCurrent(int maxCurrentItem);
    }

    @Override
    public void loadPart(int position, View convertView) {
    }
    /**
     * Returns the adapter's own copy itself, so changes made through it alter the rows shown;
     * setDataList must already have run.
     */
    public List<ReturnNewsDTO> getList() {
    	if(part.getDefaultNews()!=null){
    		return part.getDefaultNews();
    	}
		return null;
    }

}
