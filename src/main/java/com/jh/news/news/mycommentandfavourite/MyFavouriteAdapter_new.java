/*
 * Shows a user's favourite news items as list rows and lets each row delete its favourite through
 * a confirm dialog and a background RemoveFavoriteTask. Rows are grouped by their formatted
 * favourite date, and a row shows the date only when it differs from the row above. The delete
 * flow shares state across callbacks: isDeleting blocks new confirm dialogs once a removal has
 * been confirmed, and deletIndex remembers which row to drop when the result arrives. A successful
 * removal updates the shared list, the local favourite database and the host's count, then posts a
 * message asking the host to reload.
 */
package com.jh.news.news.mycommentandfavourite;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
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
import com.jh.news.news.activity.NewsDialog;
import com.jh.news.news.db.NewsFavouriteDBHelper;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.mycommentandfavourite.callBackInterFace.MyFavouriteInterFace;
import com.pelmedor.commonlib.R;

import java.util.List;

public class MyFavouriteAdapter_new extends BaseAdapter {

	private Activity context;
	/**
	 * The caller's list is kept, not copied, so resetData and deletions change the caller's list
	 * in place.
	 */
	private List<ReturnNewsDTO> myAllFavouriteNews;
	private DeleteOnClickListener deleteOnClickListener = new DeleteOnClickListener();
	private LayoutInflater inflater;
	private ConcurrenceExcutor concurrenceExcutor;
	private ProgressDialog dialogDelete;
	private MyFavouriteInterFace myFavourite;

	// 是否正在删除
	private boolean isDeleting = false;
	/**
	 * Index of the row whose removal is in flight, captured when the dialog is confirmed and reset
	 * to -1 after a successful removal.
	 */
	private int deletIndex = -1;
	public static final int REFRESH_FAVORITE = 0x111;
	
	/**
	 * Handler() with no looper binds to the looper of the thread that builds the adapter, so
	 * reloadData runs there. By then the row has already been dropped locally.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_FAVORITE) {
				myFavourite.reloadData();
			}
		}
	};
	
	public MyFavouriteAdapter_new(Activity context,
			List<ReturnNewsDTO> myAllFavouriteNews,
			MyFavouriteInterFace myFavourite) {
		super();
		this.myAllFavouriteNews = myAllFavouriteNews;
		this.context = context;
		this.myFavourite = myFavourite;
		concurrenceExcutor = new ConcurrenceExcutor(2);
		// With a null context the inflater is left unset here, and getView tries again on the
		// first inflate.
		if (context != null) {
			inflater = LayoutInflater.from(context);
		}
	}

	/**
	 * The list is cleared before it is refilled. If the argument is the same object as the held
	 * list, the result is empty.
	 */
	public void resetData(List<ReturnNewsDTO> myAllFavouriteNews) {
		this.myAllFavouriteNews.clear();
		this.myAllFavouriteNews.addAll(myAllFavouriteNews);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return myAllFavouriteNews.size();
	}

	@Override
	public Object getItem(int arg0) {
		return myAllFavouriteNews.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row's id is just its position, so ids shift whenever an earlier row is removed.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;

		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();

		} else {
			if (inflater == null) {
				inflater = LayoutInflater.from(context);
			}
			view = inflater.inflate(R.layout.activity_my_favourite_item, null);
			holder = new ViewHolder();
			holder.ivLine = (ImageView) view
					.findViewById(R.id.activity_my_favourite_item_line);
			holder.tvDate = (TextView) view
					.findViewById(R.id.activity_my_favourite_item_date);
			holder.rlItem = (LinearLayout) view
					.findViewById(R.id.activity_my_favourite_item_rl);
			holder.tvTitle = (TextView) view
					.findViewById(R.id.activity_my_favourite_item_content_title);
			holder.ivDelete = (RelativeLayout) view
					.findViewById(R.id.activity_my_favourite_item_content_delete);
			holder.news_comment_list_line = view
					.findViewById(R.id.news_comment_list_line);
			holder.news_comment_list_line_bottom = view
					.findViewById(R.id.news_comment_list_line_bottom);
			view.setTag(holder);
		}

		ReturnNewsDTO returnNewsDTO = myAllFavouriteNews.get(position);
		String currentTime = DateUtils.getStringTime_NoYear(returnNewsDTO
				.getFavoriteDate().getTime(), false);
		
		holder.tvDate.setText(currentTime);
		String title = returnNewsDTO.getTitle();
		if (null == title) {
			title = "";
		}
		holder.tvTitle.setText(title);

		// Recycled views keep the visibility from their last row, so the date is shown again
		// before the check below. ivLine stays hidden on every row.
		holder.tvDate.setVisibility(View.VISIBLE);
		holder.ivLine.setVisibility(View.GONE);
		// The first row has nothing above it, so it always keeps its date visible.
		if (position > 0) {
			ReturnNewsDTO previousReturnNewsDTO = myAllFavouriteNews
					.get(position - 1);
			String previousTime = DateUtils
					.getStringTime_NoYear(previousReturnNewsDTO.getFavoriteDate()
							.getTime(), false);
			// A row hides its date header when its date matches the previous row's, so consecutive
			// favourites from the same day share one header. The previous date is formatted with
			// the same no-year form used for this row.
			if (currentTime.equals(previousTime)) {
				holder.news_comment_list_line.setVisibility(View.VISIBLE);
				holder.tvDate.setVisibility(View.GONE);
			} else {
				holder.news_comment_list_line.setVisibility(View.GONE);
				holder.tvDate.setVisibility(View.VISIBLE);
			}
		}
		// The bottom divider is shown only on the last row. For example, with 5 items that is
		// position 4.
		if (position == myAllFavouriteNews.size() - 1) {
			holder.news_comment_list_line_bottom.setVisibility(View.VISIBLE);
		}
		// The position is stored on the button so one shared listener can tell which row was
		// tapped. getView runs again after each notifyDataSetChanged, so the tag follows the
		// current positions.
		holder.ivDelete.setTag(position);
		holder.ivDelete.setOnClickListener(deleteOnClickListener);
		return view;
	}

	private static class ViewHolder {
		private ImageView ivLine;
		private TextView tvDate;
		private TextView tvTitle;
		private LinearLayout rlItem;
		private RelativeLayout ivDelete;
		private ImageView ivPic;
		private View news_comment_list_line;
		private View news_comment_list_line_bottom;
	}

	/**
	 * A single instance serves every row. Without a network it only shows a toast and opens no
	 * dialog.
	 */
	private class DeleteOnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (NetworkUtils.isNetworkAvailable(context)) {
				int position = (Integer)v.getTag();
				deleteCurrentFavourite(position);
			}else
			{
				Toast.makeText(context, "当前网络不可用", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	/**
	 * 删除指定收藏
	 */
	private void deleteCurrentFavourite(final int position) {
		// While a confirmed removal is pending, further delete taps are ignored and no dialog
		// opens.
		if (!isDeleting) {
			newsDialog = new NewsDialog(context,
					context.getString(R.string.clear_current_favourite), true);
			newsDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					newsDialog.dismiss();
					dialogDelete = new ProgressDialog(context,
							context.getString(R.string.is_deleteing), false);
					dialogDelete.show();
					// The task reports back through removeResult. isDeleting and deletIndex are
					// set before the task is queued so the callback can find the row.
					RemoveFavoriteTask task = new RemoveFavoriteTask(
							myAllFavouriteNews.get(position), removeResult);
					isDeleting = true;
					deletIndex = position;
					concurrenceExcutor.addTask(task);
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
	}

	/**
	 * Receives the outcome of RemoveFavoriteTask. Only a result flag of true, or the
	 * article_deleted error, removes the row.
	 */
	private IAddResult removeResult = new IAddResult() {

		@Override
		public void success(Object obj) {
			dialogDelete.dismiss();
			ReturnNewsDTO dto = null;
			// A result that is not a ReturnNewsDTO is logged, and the callback returns without
			// changing the list.
			try {
				dto = (ReturnNewsDTO) obj;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			boolean result = dto.isResult();
			if (result) {
				myFavourite.setNumberSubtract();
				// For example, with rows 0 to 4 and deletIndex 2, the list shrinks to four rows
				// and later rows move up by one.
				myAllFavouriteNews.remove(deletIndex);
				deletIndex = -1;
				notifyDataSetChanged();
				isDeleting = false;
				Toast.makeText(context,
						context.getString(R.string.delete_success),
						Toast.LENGTH_SHORT).show();
				NewsFavouriteDBHelper.getInstance().delete(dto.getNewsId(),
						ContextDTO.getUserId(), null);
				mHandler.sendEmptyMessage(REFRESH_FAVORITE);
			} else {
				String error = dto.getError();
				// The error text is compared, ignoring case, with the article_deleted string. A
				// match is treated like a success: the count is decremented, the row and local
				// record are removed, and a reload is posted.
				if (null != error
						&& error.equalsIgnoreCase(context
								.getString(R.string.article_deleted))) {
					myFavourite.setNumberSubtract();
					myAllFavouriteNews.remove(deletIndex);
					deletIndex = -1;
					notifyDataSetChanged();
					isDeleting = false;
					NewsFavouriteDBHelper.getInstance().delete(dto.getNewsId(),
							ContextDTO.getUserId(), null);
					Toast.makeText(context,
							context.getString(R.string.delete_success),
							Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(REFRESH_FAVORITE);
				} else {
					// On any other error the row stays, and the flag is cleared so the user can
					// try again.
					isDeleting = false;
					Toast.makeText(context,
							context.getString(R.string.delete_falied),
							Toast.LENGTH_SHORT).show();
				}
			}

		}

		@Override
		public void fail(Object error) {
			dialogDelete.dismiss();
			isDeleting = false;
			Toast.makeText(context,
					context.getString(R.string.delete_falied),
					Toast.LENGTH_SHORT).show();
		}
	};
	private BaseTask getcommentTask;
	private JudgeAtlas judgeAtlas;

	class ReqNewsTypeDto {
		private String newsid;

		public String getNewsid() {
			return newsid;
		}

		public void setNewsid(String newsid) {
			this.newsid = newsid;
		}
	}

	
	/**
	 * Kept in a field so the button listeners created in deleteCurrentFavourite can dismiss the
	 * dialog they belong to.
	 */
	private NewsDialog newsDialog;

}
