/*
 * Composer for a new post with text and up to MAX_PIC images. The grid shows the chosen images
 * plus an add cell. The add cell opens SelectPicShowImageActivity asking only for the remaining
 * count, and onActivityResult merges the returned paths without duplicates. publish builds a
 * NoticeContentDTO from the text, the signed-in user and the images, then sends it with
 * SubmitNotice; isSending blocks a second send until a callback arrives. getContent, getActivityId
 * and noticePublishSuccess are hooks that can be overridden, for example to attach an activity id.
 */
package com.jh.ssquare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.common.image.ImageLoader;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.ssquare.callback.ISubmitNoticeCallback;
import com.jh.ssquare.common.CircleUserInfoManager;
import com.jh.ssquare.common.ListRefreshManager;
import com.jh.ssquare.common.SquareConstants;
import com.jh.ssquare.dto.CircleReturnInfoDTO;
import com.jh.ssquare.dto.IUSPicTextParamDTO;
import com.jh.ssquare.dto.NoticeContentDTO;
import com.jh.ssquare.webservices.SubmitNotice;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * 发表动态：文字（可插入#话题#）加最多9张图片，提交后回到广场
 */
public class SquarePublishActivity extends SquareBaseActivity implements View.OnClickListener {

	/** 最多可选图片数 */
	private static final int MAX_PIC = 9;

	protected EditText mEtContent;
	/** 插入话题 */
	protected TextView mTvGambit;
	private Button mBtnSend;
	private GridView mGvPics;
	private PicAdapter picAdapter;
	/** 已选图片的本地路径 */
	protected ArrayList<String> mPicPaths = new ArrayList<String>();
	/**
	 * True from the start of a submit until either callback runs, so repeated taps cannot send
	 * twice.
	 */
	private boolean isSending = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ssquare_activity_publish);
		mEtContent = (EditText) findViewById(R.id.et_publish_content);
		mTvGambit = (TextView) findViewById(R.id.tv_publish_gambit);
		mBtnSend = (Button) findViewById(R.id.btn_publish_send);
		mGvPics = (GridView) findViewById(R.id.gv_publish_pics);
		picAdapter = new PicAdapter();
		mGvPics.setAdapter(picAdapter);
		mGvPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 最后一格是添加图片
				if (position == mPicPaths.size()) {
					selectPic();
				} else {
					// Tapping a chosen image previews the whole selection, starting at that image.
					Bundle bundle = new Bundle();
					bundle.putString("imgShow", "noticeShow");
					bundle.putStringArrayList("noticeShow", mPicPaths);
					bundle.putInt("index", position);
					PublishImgShowActivity.startViewPicToChat(SquarePublishActivity.this, bundle);
				}
			}
		});
		mTvGambit.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mTvGambit) {
			// 在光标处插入一对#，光标放在中间
			int start = Math.max(mEtContent.getSelectionStart(), 0);
			// Example: with the cursor after "ab", the text becomes "ab##" and the cursor lands at
			// 3, between the two #. A negative selection start is clamped to 0.
			Editable text = mEtContent.getText();
			text.insert(start, "##");
			mEtContent.setSelection(start + 1);
		} else if (v == mBtnSend) {
			publish();
		}
	}

	private void selectPic() {
		// When 9 images are already chosen, a toast shows instead of opening the picker.
		if (mPicPaths.size() >= MAX_PIC) {
			BaseToastV.getInstance(this).showToastShort(getString(R.string.square_str_max_num_nine));
			return;
		}
		Intent intent = new Intent(this, SelectPicShowImageActivity.class);
		// Asks only for what still fits; for example, 6 chosen gives MAX_SELECT 3.
		intent.putExtra("MAX_SELECT", MAX_PIC - mPicPaths.size());
		startActivityForResult(intent, SquareConstants.SELECT_PIC_TYPE_NOTICE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SquareConstants.SELECT_PIC_TYPE_NOTICE && resultCode == RESULT_OK && data != null) {
			ArrayList<String> paths = data.getStringArrayListExtra("path");
			if (paths != null) {
				for (String path : paths) {
					// The cap and the duplicate check are applied again on merge: a path already
					// chosen is skipped, and anything past 9 is dropped.
					if (mPicPaths.size() < MAX_PIC && !mPicPaths.contains(path)) {
						mPicPaths.add(path);
					}
				}
				picAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 提交动态
	 */
	private void publish() {
		// The login check comes first, so a signed-out tap opens login without touching isSending.
		if (!ILoginService.getIntance().isUserLogin()) {
			LoginActivity.startLogin(this);
			return;
		}
		if (isSending) {
			return;
		}
		String content = getContent();
		// Either text or at least one image is enough; getContent has already trimmed the text.
		if (TextUtils.isEmpty(content) && mPicPaths.isEmpty()) {
			BaseToastV.getInstance(this).showToastShort(getString(R.string.square_str_content_cannot_be_empty));
			return;
		}
		String userId = ILoginService.getIntance().getLastUserId();
		NoticeContentDTO notice = new NoticeContentDTO();
		notice.setSource(9);
		notice.setContent(content);
		// Null for a plain post; an override supplies the activity id.
		notice.setTopicId(getActivityId());
		notice.setUserId(userId);
		notice.setUserName(CircleUserInfoManager.getInstance().getCurUserName());
		notice.setUserIcon(CircleUserInfoManager.getInstance().getCurUserHeader());
		notice.setAppId(AppSystem.getInstance().getAppId());
		notice.setSendTime(new Date());
		// SubmitNotice按当前用户id切分出各个图片路径
		if (!mPicPaths.isEmpty()) {
			// Example: paths a and b with user id u give "aub".
			notice.setPhotoUrl(TextUtils.join(userId, mPicPaths));
		}
		// Set only after every check passes, so a rejected attempt leaves the button usable.
		isSending = true;
		mBtnSend.setEnabled(false);
		new SubmitNotice(this).submitNotice(notice, new ISubmitNoticeCallback() {
			@Override
			public void submitNoticeSuccess(IUSPicTextParamDTO iDTO, CircleReturnInfoDTO info) {
				isSending = false;
				mBtnSend.setEnabled(true);
				// Success needs a non-null info that reports success. Otherwise the server's
				// message is shown when present, and a generic failure text when it is not.
				if (info != null && info.isIsSuccess()) {
					BaseToastV.getInstance(SquarePublishActivity.this).showToastShort("发表成功");
					// 各列表下次显示时重新刷新（参与活动后的活动详情也是）
					ListRefreshManager.getInstance().clearRefreshStatus();
					noticePublishSuccess();
				} else {
					BaseToastV.getInstance(SquarePublishActivity.this).showToastShort(
							info != null && !TextUtils.isEmpty(info.getMessage()) ? info.getMessage() : "发表失败");
				}
			}

			@Override
			public void submitNoticeFail(IUSPicTextParamDTO iDTO) {
				isSending = false;
				mBtnSend.setEnabled(true);
				BaseToastV.getInstance(SquarePublishActivity.this).showToastShort("发表失败");
			}
		});
	}

	/**
	 * 发表成功：关闭界面
	 */
	protected void noticePublishSuccess() {
		// RESULT_OK tells the caller that a post was made.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 参与的活动id，发表内容中的话题归到该活动下；普通发表没有
	 */
	public String getActivityId() {
		return null;
	}

	public String getActivityName() {
		return null;
	}

	/**
	 * 要发表的文字
	 */
	protected String getContent() {
		// The text is trimmed, so whitespace-only input counts as empty in publish.
		return mEtContent.getText().toString().trim();
	}

	/**
	 * 已选图片加一个添加格
	 */
	private class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The trailing add cell appears only below the cap: 3 images give 4 cells, and 9 give
			// 9. This is why the position == size test in onItemClick only ever matches the add
			// cell.
			return mPicPaths.size() < MAX_PIC ? mPicPaths.size() + 1 : mPicPaths.size();
		}

		@Override
		public Object getItem(int position) {
			// The add cell has no item and returns null.
			return position < mPicPaths.size() ? mPicPaths.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				iv = new ImageView(SquarePublishActivity.this);
				// 72 dp in pixels; for example, 144 px at density 2.
				int size = (int) (72 * getResources().getDisplayMetrics().density);
				iv.setLayoutParams(new GridView.LayoutParams(size, size));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			// A recycled view is refilled every time, because it may move between an image cell
			// and the add cell.
			if (position < mPicPaths.size()) {
				ImageLoader.getInstance(SquarePublishActivity.this).load1(mPicPaths.get(position), iv,
						R.drawable.square_friends_sends_pictures_no, R.drawable.square_image_damage);
			} else {
				iv.setImageResource(R.drawable.square_publish_add_pic);
			}
			return iv;
		}
	}
}
