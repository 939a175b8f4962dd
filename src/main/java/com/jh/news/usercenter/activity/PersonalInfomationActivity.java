/*
 * Shows the current user's profile and routes each row to an editor. onCreate binds the views and
 * starts two server loads: extended fields always, and employee info when the assets name an org.
 * onResume redraws everything from the shared User object and the two local DAOs, so edits made in
 * other screens appear on return. Avatar and sex are changed in place. The dialogs lead either to
 * a camera or gallery result or to a User update call, and each callback hides the loading view
 * and redraws. orgInfo holds the last employee record shown and is passed to the org editors.
 */
package com.jh.news.usercenter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.image.ImageLoader;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.usercenter.extensible.db.GetUserExpandInfoDao;
import com.jh.news.usercenter.extensible.db.GetUserOrgInfoDao;
import com.jh.news.usercenter.extensible.dto.GetUserExInfoReqDTO;
import com.jh.news.usercenter.extensible.dto.GetUserOrgInfoReqDTO;
import com.jh.news.usercenter.extensible.dto.GetUserOrgInfoResDTO;
import com.jh.news.usercenter.extensible.dto.UserExQueryInfoDTO;
import com.jh.news.usercenter.extensible.task.GetUserExInfoTask;
import com.jh.news.usercenter.extensible.task.GetUserOrgInfoTask;
import com.jh.news.usercenter.extensible.ui.GetUserExInfoAdapter;
import com.jh.news.usercenter.extensible.ui.SettingOrgSignActivity;
import com.jh.news.usercenter.extensible.ui.SettingUserExInfoActivity;
import com.jh.news.usercenter.extensible.ui.SettingUserOrgInfoActivity;
import com.jh.news.usercenter.model.ReturnUserDTO;
import com.jh.news.usercenter.model.User;
import com.pelmedor.commonlib.R;

import java.io.InputStream;
import java.util.List;

/**
 * 个人资料：头像、昵称、性别、签名、所在地、扩展资料、组织（员工）信息，点击各项进入对应的修改界面
 */
public class PersonalInfomationActivity extends NewsBaseActivity implements View.OnClickListener {

	/**
	 * Request codes for the avatar pickers. onActivityResult tells results apart only by
	 * requestCode, so these must not coincide with the SettingUserOrgInfoActivity codes that are
	 * also sent through startActivityForResult.
	 */
	private static final int CAMERA = 1;
	private static final int ALBUM = 2;
	/**
	 * An employee id equal to this value is treated like an empty one and hides the org section.
	 */
	private static final String EMPTY_ID = "00000000-0000-0000-0000-000000000000";

	/**
	 * Shared User taken from NewsApplication. Its ReturnUserDTO feeds every redraw of the basic
	 * rows.
	 */
	private User user;
	private ImageView headImage;
	private TextView nickText;
	private TextView sexText;
	private TextView signText;
	private TextView locationText;
	private LinearLayout exInfoLayout;
	private LinearLayout orgInfoLayout;
	private TextView orgSignText;
	private TextView orgPhoneText;
	private TextView orgEmailText;
	private TextView orgTelText;
	/**
	 * Last record passed to showOrgInfo, possibly null. The org editors receive it as the
	 * GetUserOrgInfoResDTO extra.
	 */
	private GetUserOrgInfoResDTO orgInfo;

	/**
	 * 打开个人资料界面
	 */
	public static void startPersonalInfomationActivity(Context context) {
		Intent intent = new Intent(context, PersonalInfomationActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_infomation);
		user = NewsApplication.getUser_2();
		// Views are bound before the loads start, because the load callbacks draw into
		// exInfoLayout and the org views.
		initViews();
		loadExInfo();
		loadOrgInfo();
	}

	private void initViews() {
		((TextView) findViewById(R.id.include_nav_textview_title)).setText("个人资料");
		findViewById(R.id.include_nav_button_return).setOnClickListener(this);
		headImage = (ImageView) findViewById(R.id.personal_head_iv);
		nickText = (TextView) findViewById(R.id.personal_nick_tv);
		sexText = (TextView) findViewById(R.id.personal_sex_tv);
		signText = (TextView) findViewById(R.id.personal_sign_tv);
		locationText = (TextView) findViewById(R.id.personal_location_tv);
		exInfoLayout = (LinearLayout) findViewById(R.id.personal_exinfo_ll);
		orgInfoLayout = (LinearLayout) findViewById(R.id.personal_orginfo_ll);
		orgSignText = (TextView) findViewById(R.id.activity_user_orginfo_sign_tv);
		orgPhoneText = (TextView) findViewById(R.id.activity_user_orginfo_phone_tv);
		orgEmailText = (TextView) findViewById(R.id.activity_user_orginfo_email_tv);
		orgTelText = (TextView) findViewById(R.id.activity_user_orginfo_tel_tv);

		findViewById(R.id.personal_head_rl).setOnClickListener(this);
		findViewById(R.id.personal_nick_rl).setOnClickListener(this);
		findViewById(R.id.personal_sex_rl).setOnClickListener(this);
		findViewById(R.id.personal_sign_rl).setOnClickListener(this);
		findViewById(R.id.personal_location_rl).setOnClickListener(this);
		findViewById(R.id.personal_orgsign_rl).setOnClickListener(this);
		findViewById(R.id.personal_orgphone_rl).setOnClickListener(this);
		findViewById(R.id.personal_orgemail_rl).setOnClickListener(this);
		findViewById(R.id.personal_orgtel_rl).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 修改界面直接改 User 和本地库，回到这里时重新显示
		showUserInfo();
		// Both sections are read from the local databases here, not the network. The loads started
		// in onCreate redraw them again when their tasks report back.
		showExInfo(GetUserExpandInfoDao.getInstance(this).getUserExInfoData(
				AppSystem.getInstance().getAppId(), ContextDTO.getCurrentUserId()));
		showOrgInfo(GetUserOrgInfoDao.getInstance(this).getUserExInfoData(
				AppSystem.getInstance().getAppId(), ContextDTO.getCurrentUserId(), getOrgId()));
	}

	private String getOrgId() {
		// The org id is the orgId entry of the bundled appId.xml asset. An empty value switches
		// off the org load.
		return AppSystem.getInstance().readXMLFromAssets("appId.xml", "orgId");
	}

	private void showUserInfo() {
		// Requires user to hold a ReturnUserDTO. Every field shown below is read from it.
		ReturnUserDTO dto = user.getReturnUserDTO();
		ImageLoader.load(this, headImage, dto.getPhoto(), R.drawable.userheaddefault);
		nickText.setText(dto.getUserName());
		sexText.setText(getSexName(dto.getSex()));
		signText.setText(dto.getPersonalized());
		locationText.setText(dto.getHometown());
	}

	private String getSexName(String sex) {
		// Sex codes map as follows: "1" shows 女, "2" shows 男, and anything else, null included,
		// shows 未设置.
		if ("1".equals(sex)) {
			return "女";
		} else if ("2".equals(sex)) {
			return "男";
		}
		return "未设置";
	}

	private int getSexValue() {
		// Parses the stored sex code for the dialog. Null or non-numeric values give 0, which the
		// confirm handler also treats as no choice.
		try {
			return Integer.parseInt(user.getReturnUserDTO().getSex());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 从服务器取扩展资料，成功后任务写入本地库
	 */
	private void loadExInfo() {
		// The current user id fills both user-id arguments, with the app id next and null last.
		GetUserExInfoReqDTO req = new GetUserExInfoReqDTO(ContextDTO.getCurrentUserId(),
				ContextDTO.getCurrentUserId(), AppSystem.getInstance().getAppId(), null);
		excuteTask(new GetUserExInfoTask(new IAddResult() {
			@Override
			public void success(Object object) {
				// The task's reply object is ignored. The list is reread from the local database,
				// which relies on the task having stored the data there.
				showExInfo(GetUserExpandInfoDao.getInstance(PersonalInfomationActivity.this)
						.getUserExInfoData(AppSystem.getInstance().getAppId(), ContextDTO.getCurrentUserId()));
			}

			@Override
			public void fail(Object object) {
			}
		}, req, this));
	}

	private void showExInfo(final List<UserExQueryInfoDTO> infos) {
		// Rows go straight into the LinearLayout. Clearing first keeps repeated calls, from
		// onResume and then from the load callback, from duplicating rows.
		exInfoLayout.removeAllViews();
		GetUserExInfoAdapter adapter = new GetUserExInfoAdapter(this, infos);
		for (int i = 0; i < adapter.getCount(); i++) {
			// Pairs each built row with its list item, which assumes the adapter's count equals
			// the size of infos.
			final UserExQueryInfoDTO info = infos.get(i);
			View item = adapter.getView(i, null, exInfoLayout);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PersonalInfomationActivity.this, SettingUserExInfoActivity.class);
					// The editor gets the item's name, current value and code under the extras
					// where, value and code.
					intent.putExtra("where", info.getName());
					intent.putExtra("value", info.getExValue());
					intent.putExtra("code", info.getCode());
					startActivity(intent);
				}
			});
			exInfoLayout.addView(item);
		}
	}

	/**
	 * 从服务器取员工信息，成功后任务写入本地库
	 */
	private void loadOrgInfo() {
		String orgId = getOrgId();
		// With no org id no request is made, and the section then depends only on what onResume
		// reads from the local database.
		if (TextUtils.isEmpty(orgId)) {
			return;
		}
		GetUserOrgInfoReqDTO req = new GetUserOrgInfoReqDTO();
		req.setUserId(ContextDTO.getCurrentUserId());
		req.setOrgId(orgId);
		excuteTask(new GetUserOrgInfoTask(new IAddResult() {
			@Override
			public void success(Object object) {
				// A null reply is ignored, so an earlier cached record stays on screen.
				if (object != null) {
					showOrgInfo((GetUserOrgInfoResDTO) object);
				}
			}

			@Override
			public void fail(Object object) {
			}
		}, req, this));
	}

	/**
	 * 只有员工（有员工ID）才显示组织信息
	 */
	private void showOrgInfo(GetUserOrgInfoResDTO dto) {
		// orgInfo is stored even when the record is null or is not an employee, so the org editors
		// always receive the record last passed here.
		orgInfo = dto;
		String employeeId = dto == null ? null : dto.getEmployeeId();
		// For example, a null dto, an empty id or EMPTY_ID hides the whole section; any other id
		// shows the four fields below.
		if (TextUtils.isEmpty(employeeId) || EMPTY_ID.equals(employeeId)) {
			orgInfoLayout.setVisibility(View.GONE);
			return;
		}
		orgInfoLayout.setVisibility(View.VISIBLE);
		orgSignText.setText(dto.getSignature());
		orgPhoneText.setText(dto.getTelPhone());
		orgEmailText.setText(dto.getEmail());
		orgTelText.setText(dto.getCompanyPhone());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.include_nav_button_return) {
			finish();
		} else if (id == R.id.personal_head_rl) {
			chooseHead();
		} else if (id == R.id.personal_nick_rl) {
			startActivity(new Intent(this, SettingNickActivity.class));
		} else if (id == R.id.personal_sex_rl) {
			chooseSex();
		} else if (id == R.id.personal_sign_rl) {
			startActivity(new Intent(this, SettingSignActivity.class));
		} else if (id == R.id.personal_location_rl) {
			startActivity(new Intent(this, LocationChooseActivity.class));
		} else if (id == R.id.personal_orgsign_rl) {
			Intent intent = new Intent(this, SettingOrgSignActivity.class);
			intent.putExtra("GetUserOrgInfoResDTO", orgInfo);
			// No result handling exists for this request code, since onActivityResult handles only
			// CAMERA and ALBUM. The edited signature appears through the redraw in onResume.
			startActivityForResult(intent, SettingUserOrgInfoActivity.SET_SIGNATURE);
		} else if (id == R.id.personal_orgphone_rl) {
			editOrgInfo(SettingUserOrgInfoActivity.SET_PHONE);
		} else if (id == R.id.personal_orgemail_rl) {
			editOrgInfo(SettingUserOrgInfoActivity.SET_EMAIL);
		} else if (id == R.id.personal_orgtel_rl) {
			editOrgInfo(SettingUserOrgInfoActivity.SET_BUSINESS_PHONE);
		}
	}

	private void editOrgInfo(int where) {
		Intent intent = new Intent(this, SettingUserOrgInfoActivity.class);
		intent.putExtra("where", where);
		intent.putExtra("GetUserOrgInfoResDTO", orgInfo);
		// The field selector also serves as the request code. As with the signature, the new value
		// is shown by onResume, not by onActivityResult.
		startActivityForResult(intent, where);
	}

	private void chooseHead() {
		// Each button dismisses the dialog before launching. If no app can handle the intent, the
		// launch throws and the exception becomes a toast.
		final ChooseHeadDialog dialog = new ChooseHeadDialog(this);
		dialog.setCameraOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
				} catch (Exception e) {
					showToast("无法打开相机");
				}
			}
		});
		dialog.setFileOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Picks from the external images collection, narrowed to image MIME types.
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				try {
					startActivityForResult(intent, ALBUM);
				} catch (Exception e) {
					showToast("无法打开相册");
				}
			}
		});
		dialog.show();
	}

	private void chooseSex() {
		// oldSex is captured when the dialog opens and compared on confirm. Choosing the current
		// value, or nothing (0), therefore sends no request.
		final int oldSex = getSexValue();
		final ChooseSexDialog dialog = new ChooseSexDialog(this, oldSex);
		dialog.setConfirmOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				int sex = dialog.getSex();
				if (sex == 0 || sex == oldSex) {
					return;
				}
				showLoading("正在提交信息...");
				// The choice is sent as its decimal string, so 2 becomes "2". The Runnable runs
				// once the call completes.
				user.querySetUserSex(PersonalInfomationActivity.this, String.valueOf(sex), new Runnable() {
					@Override
					public void run() {
						hideLoading();
						// On success the user's preferences are saved as well. Either way the rows
						// are redrawn from ReturnUserDTO, so a failed change shows the value User
						// now holds.
						if (user.getReturnUserDTO().isResult()) {
							user.setUserPreferences(PersonalInfomationActivity.this);
							showToast(getString(R.string.save_success));
						} else {
							showToast(getString(R.string.save_fail));
						}
						showUserInfo();
					}
				});
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers and results without data stop here, before any bitmap work.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == CAMERA) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The data extra from ACTION_IMAGE_CAPTURE is a small preview bitmap, not a
				// full-size photo.
				bitmap = (Bitmap) extras.get("data");
			}
		} else if (requestCode == ALBUM) {
			Uri uri = data.getData();
			if (uri != null) {
				try {
					InputStream in = getContentResolver().openInputStream(uri);
					// decodeStream returns null for unreadable data, and any exception is only
					// printed. Either way bitmap stays null and no upload follows.
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (bitmap != null) {
			uploadHead(bitmap);
		}
	}

	private void uploadHead(Bitmap bitmap) {
		showLoading("正在上传头像...");
		// The loading view stays up until the Runnable runs. Success here is judged by
		// user.isResult, whereas chooseSex checks ReturnUserDTO.isResult.
		user.queryPostUserPhoto(this, bitmap, new Runnable() {
			@Override
			public void run() {
				hideLoading();
				if (user.isResult()) {
					showToast("头像已更新");
				} else {
					showToast("头像上传失败");
				}
				showUserInfo();
			}
		});
	}
}
