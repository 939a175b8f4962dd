/*
 * Offers a picker dialog for images or videos and starts the matching capture or selection screen
 * for a result. One ChooseHeadDialog is built lazily and reused; each show method sets isVideo
 * before showing it, and the shared click listeners read that flag at click time to choose photo
 * or video actions. Results reach the hosting activity's onActivityResult with request code 1 for
 * a camera photo, 2 for a recorded video, 3 for a chosen video and 6 for a chosen picture. The
 * context must be a BaseActivity, since each capture or selection launch casts it.
 */
package com.jh.ccp.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.jh.app.util.BaseToastV;
import com.jh.ccp.CCPAppinit;
import com.jh.ccp.Constants;
import com.jh.ccp.activity.RecVideoActivity;
import com.jh.ccp.activity.SelectPicActivity;
import com.jh.ccp.activity.SelectPicShowImageActivity;
import com.jh.ccp.view.ChooseHeadDialog;
import com.jh.ccp.activity.BaseActivity;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.util.List;

public class MediaUtils {

    private Context context;
    private ChooseHeadDialog dialog;
    /**
     * Set by whichever show method last opened the dialog; the camera and file listeners act on
     * that latest mode.
     */
    private boolean isVideo;

    public MediaUtils(Context context){
        this.context = context;
    }

    public void showImageAlert(boolean isShotVisible){
        if(dialog == null) {
            initAlert();
        }
        isVideo = false;
        // Stays -1 unless the shot entry is requested; showVideoAlert passes the same -1 for its
        // third item.
        int shotRes = -1;
        if(isShotVisible) {
            shotRes = R.string.str_from_shot;
        }
        dialog.setItemContent(R.string.str_from_camera, R.string.str_from_Album, shotRes);
        dialog.show();
    }

    public void showVideoAlert(){
        if(dialog == null) {
            initAlert();
        }
        isVideo = true;
        dialog.setItemContent(R.string.str_from_record, R.string.str_from_video, -1);
        dialog.show();
    }

    private void initAlert(){
        dialog = new ChooseHeadDialog(context);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setCameraOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(isVideo){
                    // Video capture requires at least 8 from FileUtils.getSDFreeSize and photo
                    // capture at least 3; below that only an out-of-memory toast is shown and
                    // nothing starts.
                    if(FileUtils.getSDFreeSize() >= 8){
                        takeVideo();
                    }else{
                        BaseToastV.getInstance(context).showToastShort(context.getString(R.string.str_out_memory));
                    }
                }else{
                    if(FileUtils.getSDFreeSize() >= 3){
                        takePhoto();
                    }else{
                        BaseToastV.getInstance(context).showToastShort(context.getString(R.string.str_out_memory));
                    }
                }
            }
        });
        dialog.setFileOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(isVideo){
                    openVideoAlbum();
                }else{
                    openPhotoAlbum();
                }
            }
        });
        dialog.setShotOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // setShotOnClickListener must be called before the shot entry can be pressed,
                // because the listener is invoked here without a null check.
                shotOnClickListener.onShot();
            }
        });
    }

    private ShotOnClickListener shotOnClickListener;

    public void setShotOnClickListener(ShotOnClickListener listener){
        this.shotOnClickListener = listener;
    }

    private void openPhotoAlbum(){
        Intent intent = new Intent(context, SelectPicActivity.class);
        // Request code 6 with SELECT_PIC_TYPE 1; the activity's onActivityResult must use the same
        // codes. The context must be a BaseActivity or the cast fails.
        intent.putExtra("SELECT_PIC_TYPE", 1);
        ((BaseActivity)context).startActivityForResult(intent, 6);
    }

    private void takePhoto(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output path is built from the cache folder plus the current time in milliseconds,
        // and stored on the shared CCPAppinit instance, where it can be read back after the camera
        // returns.
        CCPAppinit.getInstance(context).setTakePhotoUrl(Constants.STORAGE_PATH_CACHE_THUMBNAIL + "" + System.currentTimeMillis() + ".jpg");
        // mkdirs also creates any missing parent folders; the folder has to exist for the camera
        // app to write the file into it.
        if (!new File(Constants.STORAGE_PATH_CACHE_THUMBNAIL).exists()) {
            new File(Constants.STORAGE_PATH_CACHE_THUMBNAIL).mkdirs();
        }
        File photo = new File(CCPAppinit.getInstance(context).getTakePhotoUrl());
        // From API 24 a file Uri may not be handed to another app, so the file is shared through a
        // FileProvider whose authority is the package name plus .fileprovider; that authority must
        // match the provider the app declares.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photo) : Uri.fromFile(photo));
        // Starting an intent no activity can handle would throw, so the match list is checked
        // first and a toast is shown when it is null or empty.
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if(infos != null && infos.size() != 0){
            ((BaseActivity)context).startActivityForResult(intent, 1);
        }else{
            ((BaseActivity)context).showToast(R.string.str_toast_no_support_app);
        }
    }

    private void takeVideo(){
        // On API 11 and above the in-app RecVideoActivity records; older versions fall back to the
        // system recorder, with the same request code 2.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            Intent intent = new Intent(context, RecVideoActivity.class);
            ((BaseActivity)context).startActivityForResult(intent, 2);
        }else {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.1);//录像画质 0:低画质  1：高画质
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,30 * 1000);//限制录像时间
            List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if(infos != null && infos.size() != 0){
                ((BaseActivity)context).startActivityForResult(intent, 2);
            }else{
                ((BaseActivity)context).showToast(R.string.str_toast_no_support_app);
            }
        }
    }

    private void openVideoAlbum(){
        Intent intent = new Intent(context, SelectPicShowImageActivity.class);
        // Type 3 with request code 3 for videos, against type 1 with request code 6 for the photo
        // album.
        intent.putExtra("SELECT_PIC_TYPE", 3);
        ((BaseActivity)context).startActivityForResult(intent, 3);
    }

    /**
     * Independent of the dialog: a null or empty path does nothing; otherwise the path is parsed
     * as a Uri and offered to any app that views video. FLAG_ACTIVITY_NEW_TASK lets this start
     * from a context that is not an activity.
     */
    public static void startVideoPlayer(Context context,String filepath){
        if(!TextUtils.isEmpty(filepath)){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.parse(filepath);
            intent.setDataAndType(uri, "video/*");//使用intent调用系统提供的播放器
            context.startActivity(intent);
        }
    }

    /**
     * Callback for the dialog's shot entry, invoked after the dialog is dismissed.
     */
    public interface ShotOnClickListener{
        public void onShot();
    }
}
