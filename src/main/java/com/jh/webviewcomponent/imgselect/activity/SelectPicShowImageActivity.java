/*
 * Shows a grid of local images received by intent, lets the user tick images up to an optional
 * limit, and on submit returns the outcome to the caller. Images the web page had already chosen
 * start out ticked and counted. The adapter holds the same SelectImgVo objects, so ticks changed
 * by the click handlers here are what its getSelectedImgList and getWebDelImgList read. Submit
 * checks the counts, compresses each newly picked image on a background task, and sets the upload
 * list plus the unticked web images as the result before finishing.
 */
package com.jh.webviewcomponent.imgselect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.app.util.BaseActivityTask;
import com.jh.app.util.BaseToastV;
import com.jh.common.cache.FileCache;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.image.ImageLoader;
import com.jh.common.image.imageswitch.ImageShowActivity;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.util.LogUtil;
import com.jh.webviewcomponent.imgselect.adapter.SelectPicChildAdapter;
import com.jh.webviewcomponent.imgselect.dto.ImgSelectFromWebDTO;
import com.jh.webviewcomponent.imgselect.dto.SelectImgDTO;
import com.jh.webviewcomponent.imgselect.dto.SelectImgVo;
import com.jh.webviewcomponent.imgselect.dto.UpLoadImageDTO;
import com.jh.webviewcomponent.imgselect.dto.UpLoadImgAttr;
import com.jh.webviewcomponent.utils.ImgHandleUtils;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示所有照片
 */
public class SelectPicShowImageActivity extends BaseCollectActivity implements
		View.OnClickListener {
	private String titleName;
	/**
	 * After initView this cap also includes the pre-ticked web images, so it limits only new
	 * picks.
	 */
	private int selectMaxNum = -1;  //-1代表无上限，其他代表有上限
	private GridView mGridView;
	private SelectPicChildAdapter adapter;
	private ImgSelectFromWebDTO imgSelectFromWebDTO;
	/**
	 * Paths the web page had already selected, used to tell those images apart from new picks.
	 */
	private ArrayList<String> imgwebUrlList = new ArrayList<String>();
	private ArrayList<String> imgDataList;//图片路径集合
	private TextView btnSubmit;
	/**
	 * Count of ticked images, web-preselected ones included; each tick change moves it by one, and
	 * it is compared against selectMaxNum.
	 */
	private int currentSelectedNum = 0;
	/**
	 * Filled by the background task and sent back whole as the "selectimgupload" extra.
	 */
	private ArrayList<UpLoadImageDTO> uploadImgList = new ArrayList<UpLoadImageDTO>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity_selectpic_show_image);
		// Must run before initView, which builds the list and the cap from the fields set here.
		getIntentData();
		initView();
	}
	
	private void getIntentData() {
		Intent intent = getIntent();
		titleName = intent.getStringExtra("folderName");
		imgSelectFromWebDTO = (ImgSelectFromWebDTO)intent.getSerializableExtra("selectimgrule");
		imgDataList = intent.getStringArrayListExtra("imgdata");
		if (imgSelectFromWebDTO != null) {
			// A maximum of zero or less means no limit, the same as having no rule at all.
			selectMaxNum = (imgSelectFromWebDTO.getMaxSelectNum() <= 0 ? -1 : imgSelectFromWebDTO.getMaxSelectNum());
		}
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.child_grid);
		if (!TextUtils.isEmpty(titleName)) {
			((TextView) findViewById(R.id.custom_title)).setText(titleName);
		}
		findViewById(R.id.btnBack).setOnClickListener(this);
		btnSubmit = (TextView) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		// Sets currentSelectedNum as a side effect, so it has to run before the cap is adjusted
		// below.
		ArrayList<SelectImgVo> currentImgList = createSelcetImgVoList();
		adapter = new SelectPicChildAdapter(this, currentImgList, new OnImageClick(), new OnCheckBoxClick());
		mGridView.setAdapter(adapter);
		// Example: max 3 with 2 web images pre-ticked gives selectMaxNum 5 and currentSelectedNum
		// 2, leaving room for 3 new ticks.
		if (selectMaxNum != -1) {
			selectMaxNum += currentSelectedNum;
		}
	}

	/**创建图片集合
	 * @return
	 */
	private ArrayList<SelectImgVo> createSelcetImgVoList() {
		ArrayList<SelectImgVo> list = new ArrayList<SelectImgVo>();
		// Grid order follows the order of the "imgdata" paths.
		for (String imgLocalUrl : imgDataList) {
			SelectImgVo vo = new SelectImgVo();
			vo.setImgLocalPath(imgLocalUrl);
			boolean isSelected = isWebSelected(imgLocalUrl);
			if (isSelected) {
				currentSelectedNum++;
				imgwebUrlList.add(imgLocalUrl);
			}
			vo.setWebSelected(isSelected);
			vo.setSelected(isSelected ? true : false);
			list.add(vo);
		}
		return list;
	}

	/**判断图片是否是网页选中的图片
	 * @param imgLocalUrl
	 * @return
	 */
	private boolean isWebSelected(String imgLocalUrl) {
		if (imgSelectFromWebDTO == null || imgSelectFromWebDTO.getSelectedImgList() == null) {
			return false;
		}
		List<SelectImgDTO> webSelectedImgList = imgSelectFromWebDTO.getSelectedImgList();
		if (webSelectedImgList == null) {
			return false;
		}
		for (int i = 0; i < webSelectedImgList.size(); i++) {
			SelectImgDTO dto = webSelectedImgList.get(i);
			// Matching is exact string equality on the local path, and null entries are skipped.
			if (dto != null && imgLocalUrl.equals(dto.getLocalUrl())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		} else if (v.getId() == R.id.btnSubmit) {
			// Disabled to block repeat submits; only the "no image" toast paths enable it again,
			// because the task path always finishes the activity.
			btnSubmit.setEnabled(false);
			clickSubmit();
		}
	}
	
	private void clickSubmit() {
		ArrayList<String> selectedImgUrl = adapter.getSelectedImgList();
		// If no web image was unticked, at least one new pick is needed; otherwise any remaining
		// tick is enough.
		if (adapter.getWebDelImgList().size() == 0) {//无网页已选中删除的图片
			// Example: 2 web images plus 1 new tick gives 3 - 2 = 1, so processing goes ahead.
			if (currentSelectedNum-imgwebUrlList.size() > 0) {//新选择数量大于0
				dealSelectedPic(selectedImgUrl);
			} else {
				BaseToastV.getInstance(SelectPicShowImageActivity.this).showToastShort("请选择图片");
				btnSubmit.setEnabled(true);
			}
		} else {//有网页已选中删除的图片
			// Here a removal alone is a valid submit, as long as at least one image stays ticked.
			if (currentSelectedNum > 0) {//删除后还有照片
				dealSelectedPic(selectedImgUrl);
			} else {//删除后无图片
				BaseToastV.getInstance(SelectPicShowImageActivity.this).showToastShort("请选择图片");
				btnSubmit.setEnabled(true);
			}
		}
	}

	/**处理选中的图片
	 * @param selectedImgUrl
	 */
	private void dealSelectedPic(final ArrayList<String> selectedImgUrl) {
		excuteTask(new BaseActivityTask(SelectPicShowImageActivity.this, getString(R.string.loading), false) {
			@Override
			public void doTask() throws JHException {
				// Holds only new picks, because getSelectedImgList leaves out web-preselected
				// images.
				ArrayList<String> tempNeedDealList = new ArrayList<String>();
				tempNeedDealList.addAll(selectedImgUrl);
				
				UpLoadImgAttr imgattr = imgSelectFromWebDTO != null ? imgSelectFromWebDTO.getImgAttr() : null;
				try {
					for (String needDealImgUrl : tempNeedDealList) {
						UpLoadImageDTO dto = new UpLoadImageDTO();
						dto.setLocalUrl(needDealImgUrl);
						// With no usable size rule, the source file itself is overwritten with the
						// 1440/900 compressed version.
						if (imgattr == null || imgattr.getImgHeight() == 0 || imgattr.getImgWidth() == 0) {  //直接按照尺寸1440*900压缩
							ImgHandleUtils.dealWithImage(needDealImgUrl, needDealImgUrl, 1440, 900);
							dto.setUploadUrl(needDealImgUrl);
						} else {  //按照配置宽高处理
							// Temp output name is built from the login user id and the current
							// time in milliseconds, inside the cache's TEMP area.
							String tempImgUrl = FileCache.getInstance(getActivity()).getLocalFileAbsoluteName(ILoginService.getIntance().getLoginUserId() + String.valueOf(System.currentTimeMillis()), FileCache.FileEnum.TEMP);
							// Height is passed before width here.
							ImgHandleUtils.dealWithImage(needDealImgUrl, tempImgUrl, imgattr.getImgHeight(), imgattr.getImgWidth());
							dto.setUploadUrl(tempImgUrl);
						}
						uploadImgList.add(dto);
					}
				} catch (Exception e) {
					LogUtil.println(e.toString());
				}
			}

			@Override
			public void success() {
				super.success();
				sendInfoToPrev();
			}
			
			private void sendInfoToPrev() {
				Intent intent = new Intent();
				intent.putExtra("selectimgupload", uploadImgList);
				intent.putStringArrayListExtra("selectimgdel", adapter.getWebDelImgList());
				setResult(RESULT_OK, intent);
				finish();
			}
			
			// Failure sends the same result as success, so the caller always gets whatever was
			// processed.
			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				sendInfoToPrev();
			}
		});
	}
	
	/**
	 * 跳转到查看大图界面
	 */
	private void startImageShow(String imgLocalPath) {
		ArrayList<String> list = new ArrayList<String>();
		list.add(imgLocalPath);
		Intent intent = new Intent();
		intent.putExtra("image", imgLocalPath);
		intent.putStringArrayListExtra("paths", list);
		intent.setClass(this, ImageShowActivity.class);
		// Clears the loader's temporary views and pending loads before the preview screen opens.
		ImageLoader.getInstance(SelectPicShowImageActivity.this).clearTmpImageView(SelectPicShowImageActivity.this);
		ImageLoader.getInstance(SelectPicShowImageActivity.this).clearLoad();
		startActivity(intent);
	}
	
	public class OnImageClick implements OnImageClickListener {

		@Override
		public void onClick(View v, SelectImgVo vo) {
			// Images whose load is marked as failed do not open a preview.
			if (isImgShowSuccess(v)) {
				startImageShow(vo.getImgLocalPath());
			}
		}

	}
	
	public class OnCheckBoxClick implements OnImageClickListener {

		@Override
		public void onClick(View v, SelectImgVo vo) {
			// v is the tick icon the adapter forwards, not the row that was tapped.
			ImageView imagview = (ImageView) v;
			if (vo.isSelected()) {
				// A web-preselected image stays ticked unless the rule allows deletion; the tap is
				// only logged.
				if (imgwebUrlList.contains(vo.getImgLocalPath()) && !isSupportDel()) {//web本身选中的照片
					LogUtil.println("click web selected item");
				} else {
					showCheckBoxSelected(vo, imagview, false);
				}
			} else {
				if (!isImgShowSuccess(v)) {
					BaseToastV.getInstance(SelectPicShowImageActivity.this).showToastShort("图片加载异常，无法选取");
				} else if (selectMaxNum != -1 && (currentSelectedNum+1) > selectMaxNum) {//有最大数量限制
					BaseToastV.getInstance(SelectPicShowImageActivity.this).showToastShort("已经达到最大选取数量");
				} else  {//选中数量未达到最大值
					showCheckBoxSelected(vo, imagview, true);
				}
			}
		}

		private void showCheckBoxSelected(SelectImgVo vo, ImageView imagview,
				boolean isSeleted) {
			vo.setSelected(isSeleted);
			// The shared vo is updated here, so the adapter's getSelectedImgList and
			// getWebDelImgList reflect the tap.
			imagview.setImageResource(isSeleted ? R.drawable.image_checkbox_selected : R.drawable.image_checkbox_normal);
			if (isSeleted) {
				currentSelectedNum++;
			} else {
				currentSelectedNum--;
			}
		}
		
	}
	
	/**判断图片加载是否成功
	 * @param v
	 * @return
	 */
	private boolean isImgShowSuccess(View v) {
		boolean isImgShowSuccess = true;
		// A view with no load tag counts as success; only an explicit false counts as failure.
		if (v.getTag(R.id.imageload_success) == null) {
			isImgShowSuccess = true;
		} else if (!(boolean)v.getTag(R.id.imageload_success)) {
			isImgShowSuccess = false;
		}
		return isImgShowSuccess;
	}
	
	private boolean isSupportDel() {
		return imgSelectFromWebDTO != null && imgSelectFromWebDTO.isSuppoerDelete();
	}
	
	/**
	 * Callback that receives the tapped view and the item it shows, used for both thumbnail taps
	 * and tick taps.
	 */
	public interface OnImageClickListener {
		void onClick(View v, SelectImgVo vo);
	}
	
}
