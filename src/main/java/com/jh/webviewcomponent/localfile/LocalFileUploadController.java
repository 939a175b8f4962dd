/*
 * Handles a web page's request to pick local files, upload them and report the outcome back as
 * JavaScript calls. onStart parses the request, registers a confirm listener on the file-chooser
 * component and launches the chooser. The files the user picks reach uploadFiles, which fills and
 * shows a reused upload dialog. The dialog's listener then posts either the uploaded paths and
 * URLs or an error code. Every result is sent as a WebEvent carrying a script string, and each one
 * carries the tag kept from onStart.
 */
package com.jh.webviewcomponent.localfile;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.component.getImpl.ImplerControl;
import com.jh.eventControler.EventControler;
import com.jh.fileexploreinterface.FileInfo;
import com.jh.fileexploreinterface.IConfirmFiles;
import com.jh.fileexploreinterface.IConfirmFilesManager;
import com.jh.fileexploreinterface.IStartFiles;
import com.jh.util.GsonUtil;
import com.jh.webviewcomponent.common.ClientBusinessDTO;
import com.jh.webviewcomponent.common.IBusinessDeal;
import com.jh.webviewcomponent.common.ResultTypeEnum;
import com.jh.webviewcomponent.common.WVBusinessDTO;
import com.jh.webviewcomponent.event.WebEvent;
import com.jh.webviewcomponent.imgselect.dto.SelectImgDTO;
import com.jh.webviewcomponent.upload.IUploadResultListener;
import com.jh.webviewcomponent.upload.UploadDialog;
import com.jh.webviewcomponent.upload.UploadFileInfo;
import com.jh.webviewcomponent.upload.UploadFileType;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开本地文件，并将文件先上传，返回相关信息 
 *
 * <p>包名：com.jh.webviewcomponent.localfile
 */
public class LocalFileUploadController implements IBusinessDeal{
	/**
	 * 业务类型
	 */
	private int businessType;
	/**
	 * 唯一标识
	 */
	private String tagStr;
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 上传的依赖组件
	 */
	private UploadDialog uploadDialog ;
	/**
	 * 上传的监听
	 */
	private IUploadResultListener uploadListener = new IUploadResultListener() {
		
		// A successful upload posts the files' paths and URLs and then closes the dialog; failure
		// and cancel also post first and then close the dialog the same way.
		@Override
		public void onSuccess(List<UploadFileInfo> list) {
			setResult(list);
			dissmissDialogByCallback();
		}
		
		@Override
		public void onFail(String errorMsg) {
			// Failure and cancel both report through localFileError; the uploader's errorMsg is
			// not passed on, only the enum's code and message.
			setError(ResultTypeEnum.uploadError);
			dissmissDialogByCallback();
			
		}
		
		@Override
		public void onCancle() {
			setError(ResultTypeEnum.cancle);
			dissmissDialogByCallback();
			
		}
	};
	
	

	@Override
	public void onStart(Activity context, String strJson, String tag) {
		// The tag and context are stored first because every error path below reads tagStr, and
		// uploadFiles later builds its dialog from context.
		this.tagStr = tag;
		this.context = context;
		WVBusinessDTO parsemsg = null;
		if(!TextUtils.isEmpty(strJson)){
			try {
				parsemsg = GsonUtil.parseMessage(strJson, WVBusinessDTO.class);
			} catch (GsonUtil.JSONException e) {
				setError(ResultTypeEnum.parseDTOError);
				e.printStackTrace();
				return;
			}
			
			// A null parse result from non-empty input is reported as methodNotExist, which keeps
			// it apart from the parse failure above.
			if(parsemsg == null){
				setError(ResultTypeEnum.methodNotExist);
				return;
			}
		}else{
			setError(ResultTypeEnum.functionNotSupport);
			return;
		}
		// businessType is set only after a successful parse, so errors posted earlier carry the
		// value left from a previous call, or 0.
		businessType = parsemsg.getBusinessType();
		
		String json = parsemsg.getBusinessJson();
		LocalFileContent fileContent;
		try {
			fileContent = GsonUtil.parseMessage(json, LocalFileContent.class);
		} catch (GsonUtil.JSONException e) {
			setError(ResultTypeEnum.parseDTOError);
			e.printStackTrace();
			return;
		}
		//启动浏览页面
		IStartFiles startFiles = (IStartFiles) ImplerControl.getInstance().getImpl("uploadfile","IStartFiles",null);
		// Both components are looked up from the uploadfile module by interface name, and either
		// may come back null. When only the confirm manager is missing, componentNotExist is
		// posted and the chooser is still launched.
		IConfirmFilesManager confirmFiles = (IConfirmFilesManager) ImplerControl.getInstance().getImpl("uploadfile","IConfirmFilesManager",null);
		if(confirmFiles !=null){
			// Files the user confirms in the chooser go straight to uploadFiles; this listener is
			// what links the chooser to the upload dialog.
			confirmFiles.addListener(new IConfirmFiles() {
				
				@Override
				public void confirm(List<FileInfo> files) {
					//上传文件信息
					uploadFiles(files);
				}
			});
			
		}else{
			setError(ResultTypeEnum.componentNotExist);
		}
		if(startFiles != null){
			// Empty mode strings leave the modes at 0. A non-numeric string makes parseInt throw,
			// and any exception in this block, including one from the chooser, is reported as
			// methodNotExist.
			int browseModule = 0;
			int checkModule = 0;
			try {
				String temp = fileContent.getBrowseModule();
				if(!TextUtils.isEmpty(temp)){
					browseModule = Integer.parseInt(temp);
				}
				String tempC = fileContent.getCheckModule();
				if(!TextUtils.isEmpty(tempC)){
					checkModule = Integer.parseInt(tempC);
				}
				// The switch mode is passed on as text and may be null.
				String switchModule = fileContent.getSwitchModule();
				startFiles.startChooseFiles(context, browseModule, checkModule, switchModule);
			} catch (Exception e) {
				setError(ResultTypeEnum.methodNotExist);
				return;
			}
		}else{
			setError(ResultTypeEnum.componentNotExist);
		}
		
	}
	/**
	 * 上传文件
	 * @param files 选中的文件
	 */
	protected void uploadFiles(List<FileInfo> files) {
		// The dialog and its listener are set up once and reused for later confirmations. Touches
		// outside the dialog don't cancel it, so an upload ends only through the listener's
		// success, failure or cancel.
		if(uploadDialog == null){
			uploadDialog = new UploadDialog(context);
			uploadDialog.setUploadResultListener(uploadListener);
			uploadDialog.setCanceledOnTouchOutside(false);
		}
			
		List<UploadFileInfo> uploadFileInfo = new ArrayList<UploadFileInfo>();
		// Each chosen file becomes an upload entry whose local and real paths are both the chosen
		// file's path, typed as a plain file.
		for(FileInfo uploadDto:files){
			UploadFileInfo uploadInfo = new UploadFileInfo();
			uploadInfo.setFileLocalPath(uploadDto.filePath);
			uploadInfo.setFileName(uploadDto.fileName);
			uploadInfo.setFileSize(uploadDto.fileSize);
			uploadInfo.setFileRealPath(uploadDto.filePath);
			uploadInfo.setUploadFileType(UploadFileType.file);
			uploadFileInfo.add(uploadInfo);
		}
		uploadDialog.addUploadFiles(uploadFileInfo);
		uploadDialog.show();
	}
	
	private void dissmissDialogByCallback(){
		// Dismissal happens only when the context is an Activity that is not finishing, so the
		// dialog is never dismissed once its Activity has begun closing. With any other context
		// the dialog stays shown.
		if(uploadDialog != null && uploadDialog.isShowing()){
			boolean isCanDismiss = false;
			if(context instanceof Activity){
				Activity activity = (Activity) context;
				if(!activity.isFinishing()){
					isCanDismiss = true;
				}
			}
			if(isCanDismiss){
				uploadDialog.dismiss();
			}
		}
	}

	@Override
	public void onBack() {
		
		
	}

	@Override
	public void onDestory() {
		
		
	}
	
	/**
	 * Converts uploaded entries for the page: the real path becomes localUrl and the uploaded net
	 * URL becomes webUrl. A null or empty list is reported as an upload error, because there is
	 * nothing to return.
	 */
	private void setResult(List<UploadFileInfo> list){
		if(list != null && list.size()>0){
			List<SelectImgDTO> selectedImgList = new ArrayList<SelectImgDTO>();
			for(int i=0;i<list.size();i++){
				UploadFileInfo uploadinfo = list.get(i);
				SelectImgDTO dto = new SelectImgDTO();
				dto.setLocalUrl(uploadinfo.getFileRealPath());
				dto.setWebUrl(uploadinfo.getFileNetUrl());
				selectedImgList.add(dto);
			}
			postSuccess(ResultTypeEnum.ok.getCode(), selectedImgList, tagStr);
		}else{
			setError(ResultTypeEnum.uploadError);
		}
	}
	
	/**
	 * @param code 结果码
	 * @param selectedImgList 上传后的文件信息
	 * @param tag 唯一标识
	 */
	private void postSuccess(int code, List<SelectImgDTO> selectedImgList, String tag) {
		WebEvent event=new WebEvent();
		ClientBusinessDTO wvResDTO = new ClientBusinessDTO();
		wvResDTO.setCode(code);
		// The file list is serialized into businessJson, and then the whole DTO is serialized
		// again as the first argument of uploadFilesInfo. The tag follows as the second argument,
		// joined in without quotes.
		wvResDTO.setBusinessJson(GsonUtil.format(selectedImgList));
		
		String jsToWeb = "javascript:uploadFilesInfo(" +  GsonUtil.format( wvResDTO) + ","+tag+")";
		event.setJsToWeb(jsToWeb);
		EventControler.getDefault().post(event);
	}
	
	/**
	 * Errors carry the business type, code and message, and they go to the page's localFileError
	 * function instead of uploadFilesInfo.
	 */
	private void setError(ResultTypeEnum type){
		ClientBusinessDTO dto = new ClientBusinessDTO();
		dto.setBusinessType(businessType);
		dto.setCode(type.getCode());
		dto.setMessage(type.getMessage());
		setResult(dto);
	}
	private void setResult(ClientBusinessDTO dto){
		String jsToWeb = "javascript:localFileError(" +  GsonUtil.format( dto) + ","+tagStr+")";
		WebEvent event = new WebEvent();
		event.setJsToWeb(jsToWeb);
		EventControler.getDefault().post(event);
	}

}
