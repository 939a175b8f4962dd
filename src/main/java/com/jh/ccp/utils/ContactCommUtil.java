/*
 * Static helpers for the contacts screens. They compute pinyin sort letters for users, build the
 * department and employee tree from the DAOs, and toggle a launcher shortcut that opens a chat.
 * They also merge server and local user lists with star marks, patch cached department trees when
 * a user changes, and provide a fade, a parabolic fly animation and a logout dialog. Tree building
 * recurses through getEelement, which sorts each level with the two comparators after
 * setListDataSortLetters has filled the fields DeptComparator reads. Shortcut toggling starts in
 * hasShortCut, which queries the launcher's favorites by title and then calls delShortcut or
 * createShortCut. Cache patching starts at updateDeptCache and walks the shared
 * CCPAppinit.mDeptRootList and the caller's root list through dealUpdateCache.
 */
package com.jh.ccp.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jh.ccp.CCPAppinit;
import com.jh.ccp.Constants;
import com.jh.ccp.bean.DeptInfoDTO;
import com.jh.ccp.bean.DeptListElement;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.dao.ChatContentDao;
import com.jh.ccp.dao.DeptInfoDao;
import com.jh.ccp.dao.SummaryDao;
import com.jh.ccp.dao.UserInfoDao;
import com.jh.ccp.view.AlertView;
import com.jh.util.DensityUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ContactCommUtil {

	public final static String TAG = "ContactCommUtil";

	// 对查询数据设置首字符标识，用于列表快速查找定位
	public static void setSingleSortLetters(UserInfoDTO userInfo) {
		

		// 如果Sortletter为空，set姓首字母
		if (TextUtils.isEmpty(userInfo.getSortLetters()) || TextUtils.isEmpty(userInfo.getPinYin())) { // 设置拼音与字符sortLetter
			// Work is only done when the sort letter or the pinyin is empty, so an existing pair
			// is never overwritten. The trimmed name is only used to test for blanks; the pinyin
			// is built from the untrimmed name.
			if (!TextUtils.isEmpty(userInfo.getName().trim())) {
				String pingYin = PinYinUtils.getPingYin(userInfo.getName());
				if (!TextUtils.isEmpty(pingYin)) {
					// A pinyin starting with "z" yields "Z". One starting with a digit or symbol
					// fails the [A-Z] test and gets "#", which DeptComparator later places after
					// the letters.
					String sortString = pingYin.substring(0, 1).toUpperCase(Locale.CHINA);
					if (sortString.matches("[A-Z]")) {
						userInfo.setSortLetters(sortString);
					} else {
						userInfo.setSortLetters("#");
					}
					userInfo.setPinYin(pingYin.toUpperCase(Locale.CHINA));
				} else {
					Log.e(TAG, "UserName:" + userInfo.getName() + ":end");
				}
			}
		}
	}

	/**
	 * 淡入淡出效果
	 * 
	 * @param view
	 *            View实例
	 * @param visiable
	 *            true：向可见变化 false：向消失变化
	 */
	public static void setAlphaAnim(View view, boolean visiable) {
		// The default fades from full opacity to 10%, and visiable=true reverses it. No fill-after
		// is set, so the view shows its own alpha again once the 400 ms run ends.
		AlphaAnimation alphamation = new AlphaAnimation(1, .1f);
		if (visiable) {
			alphamation = new AlphaAnimation(.1f, 1);
		}
		alphamation.setDuration(400);
		view.startAnimation(alphamation);

	}

	/**
	 * 抛物线动画
	 * 
	 * @param activity
	 * @param v
	 * @param start_location
	 * @param bottom
	 */
	public static void setAnim(final Activity activity, final View v, int[] start_location, View bottom) {
		// Each call adds a new full-window transparent layer to the decor view and puts the ball v
		// in it, placed at start_location through margins.
		ViewGroup anim_mask_layout = createAnimLayout(activity);
		anim_mask_layout.addView(v); // 把动画小球添加到动画层
		final View view = addViewToAnimLayout(v, start_location);
		int[] end_location = new int[2]; // 存储动画结束位置的X、Y坐标
		bottom.getLocationInWindow(end_location);

		// 计算位移
		int endX = 0 + end_location[0] - start_location[0] + 40;// 动画位移的X坐标
		int endY = end_location[1] - start_location[1]; // 动画位移的y坐标
		// A linear X motion combined with an accelerating Y motion bends the path into a falling
		// curve.
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);

		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);

		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		// Passing false lets each child keep its own interpolator. The set's 400 ms duration is
		// applied to both children.
		AnimationSet set = new AnimationSet(false);

		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(400);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				// Only the ball is hidden here; the layer made by createAnimLayout stays attached
				// to the decor view.
				v.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * @Description: 创建动画层
	 */
	private static ViewGroup createAnimLayout(Activity activity) {
		ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
		// MATCH_PARENT on a child of the decor view makes the layer cover the whole window, so
		// margins given in window coordinates line up with getLocationInWindow values.
		RelativeLayout animLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * @Description: 将小球添加到动画层
	 * @return View
	 */
	private static View addViewToAnimLayout(View view, int[] location) {
		int x = location[0];
		int y = location[1];
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The margins put the view's top-left corner at the given coordinates inside the layer.
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * The tree is built depth-first. At each level the department's employees are added as
	 * children before its sub-departments. The recursion ends at a department for which the DAO
	 * returns no sub-departments.
	 */
	public static DeptListElement getEelement(Context mContext, DeptListElement element,
			DeptComparator deptComparator, DeptInfoComparator deptInfoComparator) {

		// 根据部门id获取子部门
		List<DeptInfoDTO> depts1 = DeptInfoDao.getInstance(mContext).getDeptInfo(element.getId());
		Collections.sort(depts1, deptInfoComparator);
		// 根据部门id获取员工
		List<UserInfoDTO> users1 = UserInfoDao.getInstance(mContext).getUserInfoByDeptID(element.getId());
		// Sort letters and pinyin must be filled before sorting, because DeptComparator reads both
		// when two sort values tie.
		setListDataSortLetters(users1);
		Collections.sort(users1, deptComparator);

		for (int i = 0; i < users1.size(); i++) {
			UserInfoDTO user = users1.get(i);
			DeptListElement userElement = new DeptListElement(user.getUserId(), user.getName(), false, false, element,
					user, user.isChecked());
			element.addChild(userElement);
			// When the logged-in user is found, every ancestor from that user's department up to
			// the root is expanded.
			if (user.getUserId().equals(OrgUserInfoDTO.getInstance().getUserId())) {
				setParentExpand(userElement.getParent());
			}
		}

		List<DeptListElement> deptElements = new ArrayList<DeptListElement>();
		for (int i = 0; i < depts1.size(); i++) {
			DeptInfoDTO dept = depts1.get(i);
			DeptListElement deptElement = new DeptListElement(dept.getDeptId(), dept.getDeptName(), false, false,
					element, dept, false);
			element.addChild(deptElement);
			deptElements.add(deptElement);
		}

		for (int i = 0; i < deptElements.size(); i++) {
			DeptListElement dept = deptElements.get(i);
			// Every sub-department is flagged as having children before its own contents are
			// loaded, even if it later turns out to be empty.
			dept.setHasChild(true);
			getEelement(mContext, dept, deptComparator, deptInfoComparator);
		}

		return element;
	}

	/**
	 * Builds the same recursion as getEelement, but for departments only, without employees.
	 */
	public static DeptListElement getEelement2(Context mContext, DeptListElement element,
			DeptInfoComparator deptInfoComparator) {

		// 根据部门id获取子部门
		List<DeptInfoDTO> depts1 = DeptInfoDao.getInstance(mContext).getDeptInfo(element.getId());
		Collections.sort(depts1, deptInfoComparator);

		List<DeptListElement> deptElements = new ArrayList<DeptListElement>();
		for (int i = 0; i < depts1.size(); i++) {
			DeptInfoDTO dept = depts1.get(i);
			DeptListElement deptElement = new DeptListElement(dept.getDeptId(), dept.getDeptName(), false, false,
					element, dept, false);
			element.addChild(deptElement);
			deptElements.add(deptElement);
		}

		for (int i = 0; i < deptElements.size(); i++) {
			DeptListElement dept = deptElements.get(i);
			dept.setHasChild(true);
			getEelement2(mContext, dept, deptInfoComparator);
		}

		return element;
	}
	/**
	 * 自选部门展开自己所在的层级
	 * @param parent
	 */
	private static void setParentExpand(DeptListElement parent){

		// Walks the parent chain until it reaches the root, whose parent is null.
		if(parent != null){
			parent.setExpanded(true);
			setParentExpand(parent.getParent());
		}
	}
	
	/**
	 * 为员工列表设置排序字母
	 * 
	 * @param list
	 */
	private static void setListDataSortLetters(List<UserInfoDTO> list) {
		for (int i = 0; i < list.size(); i++) {
			UserInfoDTO userInfo = list.get(i);
			if (userInfo != null) {
				setSingleSortLetters(userInfo);
			}
		}

	}

	/**
	 * Uses the launcher broadcast INSTALL_SHORTCUT. The icon is the user's cached header bitmap
	 * scaled to a 48 dp square, or a default contact drawable when it is not in the memory cache.
	 */
	public static void createShortCut(Context con, UserInfoDTO user) {
		// 创建快捷方式的Intent
		Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 不允许重复创建
		shortcutintent.putExtra("duplicate", false);
		// 需要现实的名称
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, user.getName());

		Bitmap bitmap = ImageLoader.getInstance(con).getMemoryCache().get(user.getHeaderIcon());
		if (bitmap != null) {
			int dimen = DensityUtil.dip2px(con, 48);
			Bitmap newIconBitMap = NativeImageLoader.getNewBitmap(bitmap, dimen, dimen);
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON, newIconBitMap);

		} else {
			// 快捷图片
			Parcelable icon = Intent.ShortcutIconResource.fromContext(con, R.drawable.ic_contact_picture);
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		}

		// 点击快捷图片，运行的程序主Intent
		Intent intent2 = new Intent("android.intent.action.CHAT");
		// The shortcut opens ChatActivity with chatType 1 and the user id as chatId.
		// chat_from_desk marks a launch from the home screen.
		intent2.setClassName(con.getPackageName(), "com.jh.ccp.activity.ChatActivity");
		Bundle data = new Bundle();
		data.putString("chatId", user.getUserId());
		data.putInt("chatType", 1);
		data.putBoolean("chat_from_desk", true);
		intent2.putExtras(data);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2);
		// 发送广播。OK
		con.sendBroadcast(shortcutintent);
		// The success toast is shown as soon as the broadcast is sent; the launcher's response is
		// not checked.
		Toast.makeText(con, con.getString(R.string.str_create_shortcut_success), Toast.LENGTH_SHORT).show();
	}

	public static void delShortcut(Context con, String userName) {
		// Asks the launcher to remove a shortcut by its name, together with an intent aimed at the
		// same ChatActivity component.
		Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, userName);
		Intent intent1 = new Intent("android.intent.action.CHAT");
		intent1.setClassName(con.getPackageName(), "com.jh.ccp.activity.ChatActivity");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent1);
		con.sendBroadcast(shortcut);
	}

	/**
	 * Toggles the shortcut: it removes it if one titled with the user's name exists, otherwise it
	 * creates one. Nothing happens for an id that is not in the local user table.
	 */
	public static void hasShortCut(Context con, String userId, String msgCount) {

		UserInfoDTO userInfo = UserInfoDao.getInstance(con).getUserInfo(userId);
		if (userInfo == null) {
			return;
		}

		String userName = userInfo.getName();
		// 2.2以上系统需要创建新的URI
		String url = "";
		// Below FROYO (API 8) the older launcher's favorites authority is queried; otherwise
		// launcher2's.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {// 2.2以前
			url = "content://com.android.launcher.settings/favorites?notify=true";
		} else {// 2.2以及2.2以后
			url = "content://com.android.launcher2.settings/favorites?notify=true";
		}

		ContentResolver resolver = con.getContentResolver();
		// Matching is by title only, so two users with the same name share one shortcut entry.
		Cursor cursor = resolver.query(Uri.parse(url), null, "title=?", new String[] { userName }, null);

		// 如果有一个，就表示该快捷方式已经存在！
		if (cursor != null && cursor.moveToFirst()) {
			// 如果显示，证明已经创建过，就删除
			cursor.close();
			delShortcut(con, userName);
		} else {
			createShortCut(con, userInfo);
		}

	}

	/**
	 * 进行强制去重
	 * 
	 * @param temp
	 *            最新的数据
	 * @param dbDtos
	 *            本地数据
	 * @param tempStarMark
	 *            强制去重之前的标星数据
	 */
	public static void removeStarMark(List<UserInfoDTO> temp, List<UserInfoDTO> dbDtos,
			List<UserInfoDTO> tempStarMark) {
		// 首先保存旧数据中的标星数据，循环数据temp找出，复制的对象，将字符修改，标星，加入到标星数据中
		for (int i = 0; i < tempStarMark.size(); i++) {
			// Each starred entry must be present in dbDtos, since its index is passed straight to
			// remove. Lookup uses UserInfoDTO.equals.
			UserInfoDTO userDto = tempStarMark.get(i);
			int indexOf = dbDtos.indexOf(userDto);
			dbDtos.remove(indexOf);
		}

		for (int i = 0; i < temp.size(); i++) {
			// For users in the fresh list who were starred, the original is flagged as starred. A
			// clone with the "☆" letter replaces the matching entry in tempStarMark, found again
			// through equals.
			if (tempStarMark.indexOf(temp.get(i)) != -1) {
				UserInfoDTO dto = temp.get(i).clone();
				dto.setSortLetters("☆");
				dto.setStarMark(Constants.STAR_MARK);
				temp.get(i).setStarMark(Constants.STAR_MARK);
				tempStarMark.set(tempStarMark.indexOf(dto), dto);
			}
		}
	}

	/**
	 * 去重的过程
	 * 
	 * @param temp
	 *            最新的数据
	 * @param dbDtos
	 *            本地数据
	 */
	public static void removeRepeatData(List<UserInfoDTO> temp, List<UserInfoDTO> dbDtos) {
		// 去除重复的数据
		List<UserInfoDTO> dataDtos = new ArrayList<UserInfoDTO>();
		// Matches are collected first and removed afterwards, so dbDtos is not shrunk while it is
		// being indexed. For example, temp ids {A, B} and db ids {B, C, A} leave db holding only
		// C.
		for (int i = 0; i < temp.size(); i++) {
			for (int j = 0; j < dbDtos.size(); j++) {
				if (temp.get(i).getUserId().equals(dbDtos.get(j).getUserId())) {
					dataDtos.add(dbDtos.get(j));
					break;
				}
			}
		}
		for (int i = 0; i < dataDtos.size(); i++) {
			dbDtos.remove(dataDtos.get(i));
		}
	}

	/**
	 * 添加标星的内容
	 * 
	 * @param list
	 *            员工信息集合
	 * @param isFromDB
	 *            true表示从本地数据库获取，false表示从服务器获取
	 * @param curServerDate
	 *            当前服务器时间
	 * @param mMarkUserList
	 *            标星集合
	 */
	public static void setListDataSortLetters(List<UserInfoDTO> list, boolean isFromDB, String curServerDate,
			List<UserInfoDTO> mMarkUserList) {
		// For database rows, each starred user also gets a clone with the "☆" letter added to
		// mMarkUserList, while the original keeps its alphabetic letter. For server rows, the
		// server time is stamped instead.
		for (int i = 0; i < list.size(); i++) {
			UserInfoDTO userInfo = list.get(i);
			if (userInfo != null) {
				setSingleSortLetters(userInfo);
				if (isFromDB) {
					if (userInfo.getStarMark() == Constants.STAR_MARK) {
						UserInfoDTO temp = userInfo.clone();
						temp.setSortLetters("☆");
						mMarkUserList.add(temp);
					}
				} else {
					userInfo.setLastUpdatedTime(curServerDate);
				}
			}
		}

	}
	
	

	/**
	 * 实时更新缓存
	 * @param mRootList
	 * @param userDto
	 */
	public static void updateDeptCache(List<DeptListElement> mRootList, UserInfoDTO userDto) {

		// 更新补充缓存
		if (CCPAppinit.mDeptRootList != null && CCPAppinit.mDeptRootList.size() != 0) {
			DeptListElement element = CCPAppinit.mDeptRootList.get(0);
			if (element != null) {
				dealUpdateCache(element.getChildList(), userDto);
			}
		}
		if(mRootList!=null && mRootList.size()!=0){
			DeptListElement element = mRootList.get(0);
			if (element != null) {
				dealUpdateCache(element.getChildList(), userDto);
			}
		}
	}

	/**
	 * 更新列表节点
	 * 
	 * @param itemList
	 *            当前的节点数据
	 * @param userDto
	 *            最新的节点数据
	 */
	public static void dealUpdateCache(List<DeptListElement> itemList, UserInfoDTO userDto) {

		// Searches depth-first for nodes whose id equals the user id. The break stops only the
		// current child list, so outer levels go on to search sibling subtrees.
		for (int i = 0; i < itemList.size(); i++) {
			DeptListElement element = itemList.get(i);
			if (!element.getId().equals(userDto.getUserId())) {
				if (element.isHasChild()) {
					dealUpdateCache(element.getChildList(), userDto);
				}
			} else {
				// An enabled user updates the node's caption and object in place. A disabled user
				// is removed from the parent's children through a probe element that carries only
				// the id, which relies on DeptListElement.equals matching by id.
				if (userDto.isIsEnable()) {
					element.setCaption(userDto.getName());
					element.setObject(userDto);
				} else {
					if (element.getParent() != null) {
						DeptListElement dElement = new DeptListElement();
						dElement.setId(userDto.getUserId());
						element.getParent().getChildList().remove(dElement);
					}
				}
				break;
			}
		}
	}
	/**
	 * 自选部门可能之前吗没有缓存数据，那么在信息有变动之后就应该更新缓存
	 */
	public static void clearDeptCache(){
		// Emptying the shared list makes the next tree build start from the database again.
		if (CCPAppinit.mDeptRootList != null && CCPAppinit.mDeptRootList.size() != 0) {
			CCPAppinit.mDeptRootList.clear();
		}
	}
	
	
	/**
	 * 退出当前登录用户
	 */
	public static void showLogoutDialog(final Context context, String content) {
		AlertView alertView = new AlertView(context);
		alertView.setTitle("提示");
		alertView.setContent(content);
		alertView.setOkText("登录");
		alertView.setCanceledOnTouchOutside(true);
		// Confirming calls logOut(false, false) on the app singleton. Cancelling or touching
		// outside only closes the dialog.
		alertView.setOnConfirmListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				CCPAppinit.getInstance(context).logOut(false, false);
			}
		});
		alertView.show();
	}


	/**
	 * 检查员工的姓名是否发生变化，如果变化了，就更新消息及聊天记录中的该用户的名字
	 * 
	 * @param userDto
	 * @param mContext
	 */
	public static void updateSummaryAndMsgName(Context mContext, UserInfoDTO userDto) {
		// 检查员工的姓名是否发生变化，如果变化了，就更新消息及聊天记录中的该用户的名字
		UserInfoDTO dbDto = UserInfoDao.getInstance(mContext).getUserInfo(userDto.getUserId());
		// Skipped if the user is not yet in the local database, since dbDto would be null.
		if(dbDto != null && !dbDto.getName().equals(userDto.getName())){
			// Renaming depends on the stored name still being the old one, so this has to run
			// before the new user record is saved.
			SummaryDao.getInstance(mContext).updateMessageChatTitle(userDto.getUserId(), userDto.getName());
			ChatContentDao.getInstance(mContext).updateChatName(userDto.getUserId(), userDto.getName());
		}
	}


}
