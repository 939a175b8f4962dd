/*
 * Drives a favorite toggle for one news item. collectBtnOnClick checks the network and the login
 * state, then starts an add or a remove task on the current activity. The matching IAddResult
 * listener reports the outcome through the setSelected callback and a toast. State is shared
 * across calls through the single static instance: the activity, the last ReturnNewsDTO and the
 * isClick flag. isClick lets only one request run at a time; it is flipped off when a task starts
 * and flipped back in each listener method. setSelected must be registered before a task finishes,
 * since every listener method calls it.
 */
package com.jh.commercia.utils;

import android.widget.Toast;

import com.jh.commercia.CommerciaApplication;
import com.jh.commercia.activity.BaseActivity;
import com.jh.commercia.bean.ReturnNewsDTO;
import com.jh.commercia.bean.User;
import com.jh.commercia.db.NewsFavouriteDBHelper;
import com.jh.commercia.task.AddFavoriteTask;
import com.jh.commercia.task.RemoveFavoriteTask;
import com.jh.commercia.task.interfac.IAddResult;
import com.jh.common.bean.ContextDTO;
import com.jh.net.NetworkUtils;
import com.pelmedor.commonlib.R;

public class CollectUtils {
	private ReturnNewsDTO returnNewsDTO;

	/**
	 * Starts true, and a click is accepted only while it is true. A second click before the task's
	 * listener runs is therefore ignored.
	 */
	private boolean isClick = true;
	private BaseActivity context;

	/**
	 * One shared instance holds the most recent activity passed in; later getInstance calls reuse
	 * it and switch it to their argument.
	 */
	private static CollectUtils mInstance = null;

	public static CollectUtils getInstance(BaseActivity context) {
		if (mInstance == null) {
			mInstance = new CollectUtils(context);
		} else {
			mInstance.context = context;
		}
		return mInstance;
	}

	public CollectUtils(BaseActivity context) {
		this.context = context;
	}

	/**
	 * isSelect is the current state: false adds a favorite, true removes it. With no network or no
	 * logged-in user, no task starts and isClick is left unchanged; the login path shows a toast
	 * and then calls User.login.
	 */
	public void collectBtnOnClick(boolean isSelect, ReturnNewsDTO returnNewsDTO) {
		this.returnNewsDTO = returnNewsDTO;
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
			return;
		} else {
			if (!isSelect)// 当前状态_未收藏
			{
				if (CommerciaApplication.getUser_2().isLogined()) {// 登录状态
					if (isClick) {
						// Same as setting false here, since this branch runs only when isClick is
						// true.
						isClick = !isClick;
						refreshIntentCollectState(true);
					}

				} else {// 否则进行登录操作
					Toast.makeText(context, context.getString(R.string.please_login_first),
							Toast.LENGTH_SHORT).show();
					User.login(context);
				}
			} else {// 当前状态_已收藏
				if (CommerciaApplication.getUser_2().isLogined()) {// 登录状态
					if (isClick) {
						isClick = !isClick;
						refreshIntentCollectState(false);
					}
				} else {// 否则进行登录操作
					Toast.makeText(context, context.getString(R.string.please_login_first),
							Toast.LENGTH_SHORT).show();
					User.login(context);
				}
			}
		}

	}

	/**
	 * 收藏监听
	 */
	private IAddResult addFavorResult = new IAddResult() {
		@Override
		public void success(Object object) {
			// The result flag from the task sets the selection and picks the toast; the two
			// branches below set the same value again.
			boolean b = ((ReturnNewsDTO) object).isResult();
			selected.setSelect(b);
			isClick = !isClick;
			if (b) {
				selected.setSelect(true);
				Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
			} else {
				selected.setSelect(false);
				Toast.makeText(context, "取消收藏", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void fail(Object object) {
			// fail may still carry a true result, which is shown as success. Otherwise the
			// selection is cleared and the DTO's error text is shown.
			isClick = !isClick;
			ReturnNewsDTO mReturnNewsDTO = (ReturnNewsDTO) object;
			boolean b = mReturnNewsDTO.isResult();
			selected.setSelect(b);
			if (b) {
				Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
			} else {
				selected.setSelect(false);
				context.showToastShort(mReturnNewsDTO.getError());
			}
		}
	};

	/**
	 * 跟新收藏按钮状态
	 * 
	 * @param status
	 */
	private void refreshIntentCollectState(boolean status) {
		// true starts an add task reporting to addFavorResult, false a remove task reporting to
		// removeFavorResult; both run through the activity's excuteTask.
		if (status) {
			context.excuteTask(new AddFavoriteTask(context, returnNewsDTO, addFavorResult, 7));
		} else {
			context.excuteTask(new RemoveFavoriteTask(context, returnNewsDTO, removeFavorResult));
		}
	}

	private IAddResult removeFavorResult = new IAddResult() {
		@Override
		public void success(Object object) {
			isClick = !isClick;
			// An error text equal to "文章已删除" keeps the button selected and shows that text. Any
			// other result clears the selection and deletes the local favourite row for this news
			// id and the current user.
			if (((ReturnNewsDTO) object).getError().equals("文章已删除")) {
				selected.setSelect(true);
				Toast.makeText(context, String.valueOf(((ReturnNewsDTO) object).getError()),
						Toast.LENGTH_SHORT).show();
			} else {
				selected.setSelect(false);
				NewsFavouriteDBHelper.getInstance().delete(((ReturnNewsDTO) object).getNewsId(),
						ContextDTO.getUserId(), null);
				Toast.makeText(context, "取消收藏", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void fail(Object object) {
			// A failed removal leaves the item shown as still favorited.
			selected.setSelect(true);
			Toast.makeText(context, "取消失败", Toast.LENGTH_SHORT).show();
			isClick = !isClick;
		}
	};
	
	/**
	 * Receives every selection change; it is null until setSelected is called.
	 */
	private setSelected selected;
	public interface setSelected{
		void setSelect(boolean slecte);
	}

	public setSelected getSelected() {
		return selected;
	}

	public void setSelected(setSelected selected) {
		this.selected = selected;
	}
}
