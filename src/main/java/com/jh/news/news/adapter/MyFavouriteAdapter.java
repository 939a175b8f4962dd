/*
 * Backs a list of the user's favourite news items. Each row shows the favourite date and title,
 * and a date that repeats from the row above is replaced by a divider. Tapping a row opens the
 * article. Tapping its delete area checks the network, asks for confirmation, shows a progress
 * dialog and runs a RemoveFavoriteTask on a shared executor. The task's result comes back through
 * removeResult, which deletes the local database record, decrements the fragment's counter and
 * posts REFRESH_FAVORITE so the owning fragment reloads its data.
 */
package com.jh.news.news.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.bean.ContextDTO;
import com.jh.common.utils.DateUtils;
import com.jh.net.NetworkUtils;
import com.jh.news.com.view.ProgressDialog;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.favor.controller.RemoveFavoriteTask;
import com.jh.news.imageandtest.bean.JudgeAtlas;
import com.jh.news.news.activity.FavouriteFragment;
import com.jh.news.news.activity.NewsDialog;
import com.jh.news.news.db.NewsFavouriteDBHelper;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.mycommentandfavourite.ToNewsContentByNewsStatus;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class MyFavouriteAdapter extends BaseAdapter {

    private static final int MAKE = 6685;
	private ProgressDialog dialogDelete;
	/**
	 * Only this message code is acted on by mHandler; it is sent after a delete succeeds or the
	 * server reports the article already gone.
	 */
	public static final int REFRESH_FAVORITE = 273;
	private List<ReturnNewsDTO> myAllFavouriteNews;
	private Activity context;
	private LayoutInflater inflater;
	private JudgeAtlas judgeAtlas;
	private BaseTask getcommentTask;
	private NewsContentOnClickListener newsContentOnClickListener = new NewsContentOnClickListener();
	private DeleteOnClickListener deleteOnClickListener = new DeleteOnClickListener();
	private ConcurrenceExcutor concurrenceExcutor;
	private FavouriteFragment favouriteFragment;
	private NewsDialog newsDialog;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter. Reload
	 * only happens when the Fragment constructor set favouriteFragment; otherwise the message is
	 * dropped.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_FAVORITE && favouriteFragment != null) {
				favouriteFragment.reloadData();
			}
		}
	};
	
	@SuppressWarnings("unused")
	private static class ViewHolder {
		private ImageView ivLine;
	    private TextView tvDate;
	    private RelativeLayout ivDelete;
	    private LinearLayout rlItem;
	    private ImageView ivPic;
	    private TextView tvTitle;
		private View news_comment_list_line;
		private View news_comment_list_line_bottom;
	}

	 /**
	  * Only the context is set here, so the list, inflater and executor stay null. getCount and
	  * the delete path both read the list and executor.
	  */
	 public MyFavouriteAdapter(Activity context) {
		 
		 this.context = context;
	 }
	/**
	 * Keeps the caller's list object itself rather than a copy. The inflater is created only for a
	 * non-null context; getView creates it lazily otherwise.
	 */
	public MyFavouriteAdapter(Activity context,
			List<ReturnNewsDTO> myAllFavouriteNews) {
		this.myAllFavouriteNews = myAllFavouriteNews;
		this.context = context;
		concurrenceExcutor = new ConcurrenceExcutor(2);
		if (context != null) {
			inflater = LayoutInflater.from(context);
		}
	}

	/**
	 * Copies the list, so later resetData calls never change the caller's list. The cast requires
	 * the fragment to be a FavouriteFragment. context is null if the fragment is not attached when
	 * this runs.
	 */
	public MyFavouriteAdapter(Fragment context,
			List<ReturnNewsDTO> myAllFavouriteNews) {
		
		this.myAllFavouriteNews = new ArrayList<ReturnNewsDTO>();
		this.myAllFavouriteNews .addAll(myAllFavouriteNews);
		favouriteFragment = (FavouriteFragment) context;
		this.context = context.getActivity();
		concurrenceExcutor = new ConcurrenceExcutor(2);
		
		if (context.getActivity() != null) {
			inflater = LayoutInflater.from(context.getActivity());
		}
	}
	/**
	 * The internal list is cleared before copying. If the argument is the same object as the
	 * internal list, as it can be with the Activity-and-list constructor, the clear empties it
	 * first and the adapter ends up empty.
	 */
	public void resetData(List<ReturnNewsDTO> myAllFavouriteNews){
		this.myAllFavouriteNews.clear();
		this.myAllFavouriteNews .addAll(myAllFavouriteNews);
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		
		return myAllFavouriteNews.size();
	}

	@Override
	public Object getItem(int position) {

		return myAllFavouriteNews.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Every row reports disabled, so the ListView's own item click never fires. Taps are handled
	 * only by the listeners set on rlItem and ivDelete in getView.
	 */
	@Override
    public boolean isEnabled(int position) {
        return false;
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View viewItem;
        String beginTime = null;

        // A recycled row already carries its ViewHolder as its tag.
        if (convertView != null) {
            viewItem = convertView;
            holder = (ViewHolder) viewItem.getTag();
        } else {
        	// Covers the constructors that left the inflater null.
        	if (inflater == null) {
        		inflater = LayoutInflater.from(context);
			}
            viewItem = inflater.inflate(R.layout.activity_my_favourite_item, null);
            holder = new ViewHolder();
            holder.ivLine = (ImageView) viewItem.findViewById(R.id.activity_my_favourite_item_line);
            holder.tvDate = (TextView) viewItem.findViewById(R.id.activity_my_favourite_item_date);
            holder.rlItem = (LinearLayout) viewItem.findViewById(R.id.activity_my_favourite_item_rl);
            holder.tvTitle = (TextView) viewItem.findViewById(R.id.activity_my_favourite_item_content_title);
            holder.ivDelete = (RelativeLayout) viewItem.findViewById(R.id.activity_my_favourite_item_content_delete);
            holder.news_comment_list_line = viewItem.findViewById(R.id.news_comment_list_line);
            holder.news_comment_list_line_bottom = viewItem.findViewById(R.id.news_comment_list_line_bottom);
            viewItem.setTag(holder);
        }
        
        // getFavoriteDate must be non-null, since its time is formatted for every row.
        ReturnNewsDTO favouriteNewsDTO = myAllFavouriteNews.get(position);
        beginTime =  DateUtils.getStringTime_NoYear(favouriteNewsDTO.getFavoriteDate().getTime(), false);
        holder.tvDate.setText(beginTime);
    	String mTitle = favouriteNewsDTO.getTitle();
    	if (mTitle == null) {
			mTitle = "";
		}
		holder.tvTitle.setText(mTitle);
		// Defaults are restored on every bind because a recycled row keeps the visibility of the
		// row it last showed.
		holder.tvDate.setVisibility(View.VISIBLE);
		holder.ivLine.setVisibility(View.GONE);
		
        // Suppose rows 0 and 1 share a formatted date and row 2 has another. Row 0 keeps its date.
        // Row 1 hides its date and shows the divider. Row 2 shows its date and hides the divider.
        if (position > 0) {
        	
        	ReturnNewsDTO favouriteNew = myAllFavouriteNews.get(position-1);
			// The previous row is formatted with the same getStringTime_NoYear form as this row.
			String time = DateUtils.getStringTime_NoYear(favouriteNew.getFavoriteDate().getTime(), false);
			if (beginTime.equals(time)) {
				holder.news_comment_list_line.setVisibility(View.VISIBLE);
				holder.tvDate.setVisibility(View.GONE);
			}else{
				holder.news_comment_list_line.setVisibility(View.GONE);
				holder.tvDate.setVisibility(View.VISIBLE);
			}
        }
        // Only the last row switches on the bottom line.
        if (position == myAllFavouriteNews.size() - 1) {
        	
        	holder.news_comment_list_line_bottom.setVisibility(View.VISIBLE);
		}
        
        // The position is re-tagged on each bind because recycled views move between positions.
        // DeleteOnClickListener reads it back as an Integer.
        holder.ivDelete.setTag(position);
        holder.ivDelete.setOnClickListener(deleteOnClickListener);
        
        // Keyed tags carry the row's news object to NewsContentOnClickListener without a lookup
        // back into the list.
        holder.rlItem.setTag(R.id.scrollgridview_default_news, favouriteNewsDTO);
        holder.rlItem.setTag(R.id.scrollgridview_part_position, position);
		holder.rlItem.setOnClickListener(newsContentOnClickListener);
		
		return viewItem;
	}

	/**
	 * Opens the tapped article, passing its state, id, title, content, detail URL and share URL to
	 * ToNewsContentByNewsStatus, which chooses the screen.
	 */
	private class NewsContentOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	ReturnNewsDTO news = (ReturnNewsDTO) v.getTag(R.id.scrollgridview_default_news);
            ToNewsContentByNewsStatus.gotoContent(context, news.getNewsState(), news.getNewsId(),
            		news.getTitle(), news.getContent(), news.getDetailUrl(), news.getShareUrl(), 0);
            
        }
    }
	 
	/**
	 * The confirmation dialog appears only when a network is available; otherwise a short toast is
	 * shown and nothing is deleted.
	 */
	private class DeleteOnClickListener implements View.OnClickListener { 
        
		

		@Override
		public void onClick(View v) {
			if (NetworkUtils.isNetworkAvailable(context)) {
				int position = (Integer) v.getTag();
				deleteCurrentFavourite(position);
			}else {
				Toast.makeText(context, "当前网络不可用", Toast.LENGTH_SHORT).show();
			}
		}
		}
	/**
	 * position is captured when the delete is tapped, but the list item is fetched only when the
	 * left (confirm) button is pressed. The right button just closes the dialog.
	 */
	private void deleteCurrentFavourite(final int position) {
		newsDialog = new NewsDialog(context, context.getString(R.string.clear_current_favourite), true);
		newsDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newsDialog.dismiss();
				dialogDelete = new ProgressDialog(context, context.getString(R.string.is_deleteing), false);
				dialogDelete.show();
				RemoveFavoriteTask favoriteTask = new RemoveFavoriteTask(myAllFavouriteNews.get(position), removeResult);
				concurrenceExcutor.addTask(favoriteTask);
			}
		});
	    newsDialog.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newsDialog.dismiss();
			}
		});
		newsDialog.show();
	}
	
	/**
	 * The result handler that receives the outcome of each RemoveFavoriteTask.
	 */
	private IAddResult removeResult = new IAddResult() {

		@Override
		public void success(Object object) {
			// The progress dialog is dismissed before anything else, so it also closes when the
			// result cannot be cast and the method returns early.
			dialogDelete.dismiss();
			ReturnNewsDTO returnNewsDTO = null;
			try {
				returnNewsDTO = (ReturnNewsDTO) object;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			boolean result = returnNewsDTO.isResult();
			
			// On success the list itself is left alone; the refresh message leads the fragment to
			// reload and resupply the data.
			if (result) {
				if(favouriteFragment != null){
					favouriteFragment.setNumberSubtract();
				}
				Toast.makeText(context, context.getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
				NewsFavouriteDBHelper.getInstance().delete(returnNewsDTO.getNewsId(), ContextDTO.getUserId(), null);
				
				mHandler.sendEmptyMessage(REFRESH_FAVORITE);
			}else{
				
				String error = returnNewsDTO.getError();
				// A case-insensitive match of the error against the article_deleted string is
				// treated like a success: the item is also removed from the list by equals, the
				// counter and local record are updated, and a refresh is posted.
				if(error != null && error.equalsIgnoreCase(context.getString(R.string.article_deleted))){
					myAllFavouriteNews.remove(returnNewsDTO);
					if(favouriteFragment != null){
						favouriteFragment.setNumberSubtract();
					}
					NewsFavouriteDBHelper.getInstance().delete(returnNewsDTO.getNewsId(), ContextDTO.getUserId(), null);
					Toast.makeText(context, context.getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(REFRESH_FAVORITE);
				}else{
					Toast.makeText(context, context.getString(R.string.delete_falied), Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void fail(Object object) {
			// Any failure dismisses the progress dialog and shows the delete-failed message, with
			// nothing changed locally.
			dialogDelete.dismiss();
			Toast.makeText(context, context.getString(R.string.delete_falied), Toast.LENGTH_SHORT).show();
		}
		
	};
	/**
	 * A plain holder for a single news id string.
	 */
	class ReqNewsTypeDto
	{
		private String newsid;

		public String getNewsid()
		{
			return newsid;
		}

		public void setNewsid(String newsid)
		{
			this.newsid = newsid;
		}
	}

}
