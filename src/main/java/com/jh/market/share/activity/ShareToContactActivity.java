/*
 * Receives content that another app shares into this one, builds one outgoing chat message from
 * it, and hands the message to a visitor contact view placed in the layout. onCreate creates that
 * view first, then initData picks a handler by the intent's action and MIME type: text, one image
 * or several images. Each handler ends by calling the view's setShareMsgEntity. Image and stream
 * paths are resolved from file or content URIs and checked against the app's own data directory
 * before use. From its first onResume until onDestroy, the activity also receives
 * user-not-in-group notices and passes the group id to the view.
 */
package com.jh.market.share.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jh.app.util.BaseToastV;
import com.jh.common.dto.ShareDto;
import com.jh.contact.ccp.activity.BaseActivity;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.group.setting.UserNotInGroupInterface;
import com.jh.market.contact.view.VisitorContactView;
import com.jh.util.GUID;
import com.pelmedor.commonlib.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
  * 类描述：转移聊天临时类 ----外部转入应用
  */
public class ShareToContactActivity extends BaseActivity implements UserNotInGroupInterface.IUserNotInGroupInterface{
	/**
	 * Created in onCreate before initData runs, because every share handler writes its message
	 * into this view.
	 */
	private VisitorContactView contactview;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cc_activity_share_to_contact);
		LinearLayout ll_add_visitorcontactview = (LinearLayout) findViewById(R.id.ll_add_visitorcontactview);
		contactview = new VisitorContactView(this, true);
		ll_add_visitorcontactview.addView(contactview);
		setShareActionBar();
		// Must come after contactview is created, since every path through initData can reach
		// contactview.setShareMsgEntity.
		initData();
	}
	@Override
	protected void onResume() {
		// Registers on every resume, but the only removal is in onDestroy, so notices still arrive
		// while the activity is paused.
		UserNotInGroupInterface.getInstance().addNotify(this);
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		UserNotInGroupInterface.getInstance().removeNotify(this);
		super.onDestroy();
	}
	
	/**
	 * 
	 * 方法描述：获取intent中分享的内容
	 * 
	 * @return void
	 * @see ShareToContactActivity
	 */
	@SuppressLint("NewApi")
	private void initData() {
		Intent intent = getIntent();
		if (null != intent) {
			String action = intent.getAction();
			String type = intent.getType();
			// A single share whose type is neither text nor image, or any action other than these
			// two, leaves the screen open with no message set.
			if (Intent.ACTION_SEND.equals(action) && type != null) {
				if (type.startsWith("text/")) {
					getShareIntentText(intent);
				} else if (type.startsWith("image/")) {
					getShareIntentImage(intent);
				}
			} else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
				if (type.startsWith("image/")) {
					getShareIntentImageMultipleImages(intent);
				} else {
					// A multiple share of anything but images shows a "not supported" toast and
					// closes the screen.
					BaseToastV.getInstance(mContext).showToastShort("暂不支持");
					finish();
				}
			}
		}
	}
	
	/**
	 * 方法描述：获取从外部分享进来的消息--文本，转发商品
	 * @see ShareToContactActivity
	 */
	private void getShareIntentText(Intent intent) {
		Serializable sub = intent.getSerializableExtra(Intent.EXTRA_SUBJECT);
		// A ShareDto in EXTRA_SUBJECT supplies the content, image URL and short URL directly, and
		// the plain-text extras are ignored.
		if (sub instanceof ShareDto) {
			ShareDto shareDTO = (ShareDto)intent.getSerializableExtra(Intent.EXTRA_SUBJECT);
			if(shareDTO!=null){
				setMsgEntity(shareDTO.getShareContent(), shareDTO.getShareImageUrl(), shareDTO.getShortUrl());
			}
		}else{
			String title = intent.getStringExtra(Intent.EXTRA_SUBJECT);
			String text = intent.getStringExtra(Intent.EXTRA_TEXT);
			
			// Empty or null values become "" so the concatenation below and the regex matcher in
			// containsUrl never see null.
			if(TextUtils.isEmpty(text)){
				text = "";
			}
			if(TextUtils.isEmpty(title)){
				title = "";
			}
			
			// 若是分享来的内容含url，设置消息体
			String url = containsUrl(text); // 判断内容是否包含URL
			if(!TextUtils.isEmpty(url)){
				setMsgEntity(title+" "+url,"",url);
			}else if(!TextUtils.isEmpty(text)){
				setMsgEntity(text,"","");
			}else{
				// Reached only when the text is empty, even if a title exists. A file URI inside
				// the app's data directory is skipped. Otherwise the whole stream is read as UTF-8
				// text. Any exception is printed and no message is set.
				Uri textUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
				if(textUri!=null && !("file".equalsIgnoreCase(textUri.getScheme()) && isPrivateFile(textUri.getPath()))){
					try {
			            InputStream inputStream=getContentResolver().openInputStream(textUri);
			            setMsgEntity(inputStream2Byte(inputStream),"","");
			        } catch (Exception e) {
			            e.printStackTrace();
			        }
				}
			}
		}
	}
	/**
	 * 方法描述：构造文本分享消息并交给联系人视图
	 * @see ShareToContactActivity
	 */
	private void setMsgEntity(String text,String imgUrl,String url){
		// Builds a message of type 81, marked as sent by the user and already read. imgUrl and url
		// may be "" when the share has no image or link.
		ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
		chatMsgEntity.setComMeg(0);
		chatMsgEntity.setMessage(text);
		chatMsgEntity.setOurSelf(true);
		chatMsgEntity.setRead(true);
		chatMsgEntity.setType(81);
		chatMsgEntity.setImg(imgUrl); // url图片
		chatMsgEntity.setUrl(url);
		contactview.setShareMsgEntity(chatMsgEntity);
	}
	/**
	 * 方法描述：将inputstream 转换成byte字符串
	 * @see ShareToContactActivity
	 */
	private String inputStream2Byte(InputStream inputStream) throws IOException {
        // Reads 1024-byte chunks until read returns -1. Decoding happens only after all bytes are
        // collected, so a multibyte UTF-8 character split across two chunks is still decoded
        // correctly.
        ByteArrayOutputStream bos=new ByteArrayOutputStream();  
        byte[] buffer=new byte[1024];  
        int len;  
        while((len=inputStream.read(buffer))!=-1){  
            bos.write(buffer, 0, len);  
        }  
        bos.close();  
        return new String(bos.toByteArray(),"UTF-8");   
    } 
	/**
	 * 方法描述：获取从外部分享进来的消息－－一张图片
	 * @see ShareToContactActivity
	 */
	private void getShareIntentImage(Intent intent) {
		Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (null != imageUri) {
			String path = getImagePath(imageUri);
			// Images without a path, or whose path resolves into the app's own data directory, are
			// silently ignored so app-private files cannot be shared out.
			if (path == null || isPrivateFile(path)) {
				return;
			}
			// Builds a message of type 82 with a fresh upload GUID, using the resolved path as
			// both the message text and the local path.
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setComMeg(0);
			entity.setOurSelf(true);
			entity.setRead(true);
			entity.setUploadGuid(GUID.getGUID());
			entity.setType(82);
			entity.setMessage(path);
			entity.setLocalPath(path);
			contactview.setShareMsgEntity(entity);
		}
	}
	/**
	 * 方法描述：由Uri获取图片的本地路径
	 * @return String
	 * @see ShareToContactActivity
	 */
	private String getImagePath(Uri uri) {
		String path;
		if (uri.toString().startsWith("file")) {
			path = uri.toString().replace("file://", "");
		} else {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor actualimagecursor = this.getContentResolver().query(uri, proj, null, null, null);
			if (actualimagecursor == null) {
				return null;
			}
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			path = actualimagecursor.moveToFirst() ? actualimagecursor.getString(actual_image_column_index) : null;
			actualimagecursor.close();
		}
		return path;
	}

	/**
	 * Both paths are made canonical, so ".." segments and symbolic links cannot hide a location
	 * inside the data directory. Adding the separator keeps a sibling directory whose name merely
	 * starts with the data directory's name from matching. A null path gives false. An IOException
	 * gives true, so a path that cannot be resolved is treated as private.
	 */
	private boolean isPrivateFile(String path) {
		if (path == null) {
			return false;
		}
		try {
			String canonical = new File(path).getCanonicalPath();
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}

	/**
	 * 方法描述：获取从外部分享进来的消息-- 多个图片
	 * @see ShareToContactActivity
	 */
	private void getShareIntentImageMultipleImages(Intent intent) {
		ArrayList<Uri> imageUris = intent
				.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		StringBuilder sb = new StringBuilder();
		if (imageUris != null) {
			// A list of more than nine images is rejected with the limit toast; up to nine go
			// through.
			if(imageUris.size() > 9){
				showToast(R.string.str_max_num_nine);
				return ;
			}
			// Each URI is resolved on its own, so one unresolvable or private image drops only
			// itself, not the whole batch.
			for (int i = 0; i < imageUris.size(); i++) {
				String path = getImagePath(imageUris.get(i));
				if (path == null || isPrivateFile(path)) {
					continue;
				}
				// Paths are joined with "|" and missing or private ones skipped, so if all are
				// skipped the message is an empty string.
				if (sb.length() > 0) {
					sb.append("|");
				}
				sb.append(path);

			}
			// Built whenever the list is non-null, even if every path was skipped. The batch uses
			// type 83 and a single upload GUID, with the joined string as both the message and the
			// local path. A null list sets no message.
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setComMeg(0);
			entity.setOurSelf(true);
			entity.setRead(true);
			entity.setUploadGuid(GUID.getGUID());
			entity.setType(83);
			entity.setMessage(sb.toString());
			entity.setLocalPath(sb.toString());
			contactview.setShareMsgEntity(entity);
		}
	}
	
	/**
	 * 方法描述：判断是否包含url，如果包含则返回该url
	 * @see ShareToContactActivity
	 */
	private String containsUrl(String text){
		// Only the first WEB_URL match is returned, so a text with two addresses yields just the
		// first one. No match gives null.
		Pattern pattern = Patterns.WEB_URL;
		Matcher matcher = pattern.matcher(text);
		if (matcher.find()) {
			return matcher.group();
		}else{
			return null;
		}
	}
	/**
	 * 方法描述：设置ActionBar样式
	 * @see ShareToContactActivity
	 */
	private void setShareActionBar(){
		// mActionBar is an inherited field; it is refreshed here before the title is set.
		mActionBar = getSupportActionBar();
		if (null != mActionBar) {
			mActionBar.setTitle("分享");
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button closes the screen, and the event is still passed to the superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean userNotInGroup(String groupid, int msgId) {
		contactview.updateShareGroupList(groupid);
		return true;
	}
	
}
