/*
 * Shows a grid of pictures or videos and returns the user's pick to the calling activity, with the
 * mode read once from the SELECT_PIC_TYPE extra into type. For type 3 a background thread scans
 * the device's video store into mGruopMap and posts SCAN_OK to mHandler, which builds the
 * thumbnail list and adapter on the main thread; other types take their path list directly from
 * the intent. Modes other than 2 answer through grid item clicks, while type 2 keeps chosen
 * positions in mSelectList, updated by ImageSelectReceiver after startImageShow opens the preview
 * screen, and sends them through the menu button. finish() unregisters any registered receiver and
 * clears the image loader's local cache.
 */
package com.jh.ccp.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;
import android.provider.MediaStore.Video.Thumbnails;
import android.provider.MediaStore.Video.VideoColumns;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jh.ccp.adapter.SelectPicChildAdapter;
import com.jh.ccp.bean.SelectPicImageBean;
import com.jh.ccp.bean.VideoInfo;
import com.jh.ccp.utils.FileUtils;
import com.jh.ccp.utils.ImageLoader;
import com.jh.ccp.utils.ListViewScrollListener;
import com.jh.ccp.utils.NotifcationUtils;
import com.jh.ccp.view.AlertView;
import com.jh.common.dialog.ProgressDialog;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 图片/视频预览选择
 */
@SuppressLint({"ResourceAsColor","HandlerLeak"})
public class SelectPicShowImageActivity extends BaseActivity {
        private GridView mGridView;
    public static final int ALBUM = 0;
    // Default cap on multi-select, used when the MAX_SELECT extra is absent.
    public static final int MAX_SELECT = 9;
    /** 选择类型：1 确认后返回单张图片，2 多选图片，3 视频，10 直接返回单张图片 */
    private int type;
    private IntentFilter filter;
    private ImageSelectReceiver receiver;
    private TextView btnSend;
    //显示图片
    private SelectPicChildAdapter adapter;
    /** item 图片地址 */
    private ArrayList<String> list;
    /** 已选图片地址 */
    private ArrayList<String> mSelectList = new ArrayList<String>();
    /** 最大可选图片数 */
    private int maxSelect;
    private static final int SCAN_OK = 1;
    private ProgressDialog mProgressDialog;

    // Group name to videos found by the scan; written on the scan thread and read by mHandler
    // after SCAN_OK. getVideos puts a single group keyed by the str_videos string.
    private HashMap<String, ArrayList<VideoInfo>> mGruopMap = new HashMap<String, ArrayList<VideoInfo>>();
    // Projection for the per-video thumbnail lookup in getVideos.
    private String[] thumbColumns = {Thumbnails.DATA, Thumbnails.VIDEO_ID};
    // Index order matters: getVideos reads columns[0] as path, columns[1] as duration and
    // columns[2] as size.
    private String[] columns = {VideoColumns.DATA, VideoColumns.DURATION, VideoColumns.SIZE};
    private List<SelectPicImageBean> listVideo = new ArrayList<SelectPicImageBean>();
    // Created on the main thread along with the activity, so handleMessage runs there and may
    // touch views and the adapter, which the scan thread must not.
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With one group this yields a single-entry list, or null when that group is empty;
            // either way the loading dialog shown by initData is closed next.
            listVideo = subGroupOfImage(mGruopMap);
            mProgressDialog.dismiss();
            switch (msg.what)
            {
                case SCAN_OK:
                    if (listVideo != null && listVideo.size() > 0) {
                        // The first group's list is fetched by its folder name; it is the list
                        // object held in mGruopMap, so the reverse below also reorders the stored
                        // list.
                        videoList = mGruopMap.get(listVideo.get(0).getFolderName());
                    } else {
                        videoList = new ArrayList<VideoInfo>();
                    }
                    //查看视频翻转
                    Collections.reverse(videoList);
                    // list holds thumbnails in the same order as videoList, so one grid position
                    // indexes both; selectOnlyOne relies on this for type 3.
                    list = new ArrayList<String>();
                    for (VideoInfo video : videoList) {
                        list.add(video.getThumbnail());
                    }
                    // maxSelect is still 0 here because only the non-video branch of initData
                    // reads it. The scroll listener is replaced so it refers to this new adapter.
                    adapter = new SelectPicChildAdapter(SelectPicShowImageActivity.this, list, maxSelect, mSelectList, type);
                    mGridView.setAdapter(adapter);
                    mGridView.setOnScrollListener(new ListViewScrollListener(mContext, adapter));
                    break;
                default:
                    break;
            }
        }

    };
    // Videos backing the grid for type 3, index-aligned with list.
    private ArrayList<VideoInfo> videoList;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.ccp_activity_selectpic_show_image);
    	mGridView = (GridView) findViewById(R.id.child_grid);
    	// A missing extra means multi-select (2).
    	type = getIntent().getIntExtra("SELECT_PIC_TYPE", 2);
    	initData();
    	mGridView.setOnScrollListener(new ListViewScrollListener(mContext, adapter));
    	// Type 2 gets no item-click listener; its selection changes arrive through
    	// ImageSelectReceiver and are sent by the menu button.
    	if(type != 2) {
    		mGridView.setOnItemClickListener(new MyOnItemClickListener());
    	}
        NotifcationUtils.setNoDataView(getApplicationContext(), mGridView, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    private void initData() {
        // Video mode shows a loading dialog and waits for the async scan; the adapter is only
        // created later in mHandler.
        if (type == 3) {
            mProgressDialog = new ProgressDialog(this, getString(R.string.str_loading));
            mProgressDialog.show();

            mActionBar.setTitle(getString(R.string.str_videos));

            getVideos();
        } else {
            String folderName = getIntent().getStringExtra("folderName");
            mActionBar.setTitle(folderName);
            
            Intent intent = getIntent();
            // Non-video modes receive ready-made image paths in the data extra, so the adapter can
            // be built at once.
            list = intent.getStringArrayListExtra("data");
            maxSelect = intent.getIntExtra("MAX_SELECT", MAX_SELECT);
            adapter = new SelectPicChildAdapter(this, list, maxSelect, mSelectList, type);
            mGridView.setAdapter(adapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {

        // Only multi-select gets the send button; it starts disabled and labelled with the count,
        // e.g. OK(0/9) for no picks and maxSelect 9, and setActionBarTitle enables it once
        // something is chosen.
        if (type == 2) {
        getSupportMenuInflater().inflate(R.menu.menu_publish_notice, menu1);
        LinearLayout ll = (LinearLayout)menu1.findItem(R.id.menu_publish_notice).getActionView();
        btnSend = (TextView) ll.findViewById(R.id.menu_btn_send);
        btnSend.setText( getString(R.string.str_ok)+"(" + mSelectList.size() + "/"
                    + maxSelect + ")");
            btnSend.setEnabled(false);
        btnSend.setOnClickListener(sendListener);
        }
        return true;
    }



    /**
     * 发送选好的图片
     */
    private void sendPic() {
        // 选取图片
        List<Integer> selectItems = getSelectItems();
        // With nothing selected the activity finishes without setResult, so the caller sees the
        // default result.
        if (selectItems.size() > 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            ArrayList<String> paths = new ArrayList<String>();
            for (int i = 0; i < selectItems.size(); i++) {
                // mSelectList stores grid positions, which are mapped back to paths through the
                // adapter.
                paths.add(adapter.getItem(selectItems.get(i)));
            }
            bundle.putStringArrayList("path", paths);
            intent.putExtras(bundle);
            // The result code is the type value itself (2 here), not RESULT_OK, so the caller must
            // match on that.
            setResult(type, intent);
        finish();
        } else {
            finish();
        }
    }

    /**
     * 获取选择的图片的位置集合
     * @return 已选图片位置
     */
    public List<Integer> getSelectItems() {
        // Each entry must be a decimal position string; "4" becomes 4, and a non-numeric entry
        // makes parseInt throw.
        List<Integer> list = new ArrayList<Integer>();
        for (String entry : mSelectList) {
            list.add(Integer.parseInt(entry));
        }
        return list;
    }

    public class ImageSelectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<String> stringArrayListExtra = intent
                    .getStringArrayListExtra("selected");
            boolean isSend = intent.getBooleanExtra("isSend", false);
            // Cleared and refilled in place rather than reassigned, so the list instance handed to
            // the adapter constructor is the one that changes.
            mSelectList.clear();
            mSelectList.addAll(stringArrayListExtra);
            // When the preview asks to send and something is picked, sendPic sets the result and
            // finishes; the button and adapter are still refreshed afterwards.
            if (isSend == true && mSelectList.size() > 0) {
                sendPic();
            }
            setActionBarTitle();
            
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 确定按钮
     */
    private View.OnClickListener sendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendPic();
        }
    };

    /**
     * 图片点击事件
     */
    class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          selectOnlyOne(position);
        }

        /**
         * Type 1 asks for confirmation first, type 10 returns the path at once, and any other
         * type, such as 3, returns the VideoInfo at that position.
         */
        private void selectOnlyOne(int position) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            if (type == 1) {
                showConfirmDialog(position);
            } else if(type == 10){
                setResultData(position);
            }else {
                // Relies on videoList, which only the type-3 scan fills; the cast requires
                // VideoInfo to implement Serializable.
                bundle.putSerializable("data", (Serializable) videoList.get(position));
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }


    private void getVideos() {
        // 判断SD卡是否挂载
        String storageState = Environment.getExternalStorageState();
        // The scan reads external storage, so it only runs when that is mounted.
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String parentName = getString(R.string.str_videos);
                    ArrayList<VideoInfo> chileList = new ArrayList<VideoInfo>();
                    // The group is registered before the query, so even a scan that finds nothing
                    // leaves one entry in the map.
                    mGruopMap.put(parentName,chileList);
                    // 获取视频的Uri
                    Uri mImageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

                    // 获取ContentResolver
                    ContentResolver mContentResolver = getContentResolver();

                    // 获取指定格式的视频
                    String where = MediaStore.Video.Media.MIME_TYPE + "=? or "
                            + MediaStore.Video.Media.MIME_TYPE + "=? or "
                            + MediaStore.Video.Media.MIME_TYPE + "=? or "
                            + MediaStore.Video.Media.MIME_TYPE + "=? or "
                            + MediaStore.Video.Media.MIME_TYPE + "=? ";
                    // Only these five MIME types are matched; videos of other types are not shown.
                    String[] whereArgs = new String[] { "video/mpeg", "video/mp4", "video/3gpp",
                            "video/3gpp2", "video/avi" };

                    // 获取cursor
                    Cursor mCursor = mContentResolver.query(mImageUri,
                            null, where, whereArgs,
                            Media.DATE_MODIFIED);
                    // 遍历
                    while (mCursor.moveToNext()) {
                        // 获取视频的路径
                        VideoInfo info = new VideoInfo();
                    	String path = mCursor.getString(mCursor.getColumnIndex(columns[0]));
                        String totalsize = mCursor.getString(mCursor.getColumnIndex(columns[2]));
                        String duration = mCursor.getString(mCursor.getColumnIndex(columns[1]));
                        // A size or duration that is missing or not a plain integer throws here
                        // and the row is dropped; e.g. a null duration makes parseInt throw.
                        try {
                            info.setTotalsize(Integer.parseInt(totalsize));
                            info.setDuration(Integer.parseInt(duration));
                        } catch (Exception e) {
                            continue;
                        }
                        info.setUrl(path);
                        
                        // The video's _ID is the key into the thumbnails table.
                        int id = mCursor.getInt(mCursor.getColumnIndexOrThrow(Media._ID));
                        String selection = Thumbnails.VIDEO_ID + "=?";
                        String[] selectionArgs = { id + "" }; 
                        Cursor thumbnailCursor = mContentResolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, selection, selectionArgs, null);
                        String thumbnail = ""; 
                        // Only the first matching thumbnail row is used; with none the path stays
                        // empty.
                        if (thumbnailCursor.moveToFirst()) { 
                            thumbnail = thumbnailCursor.getString(thumbnailCursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA)); 
                        } 
                        thumbnailCursor.close();
                        // A thumbnail is regenerated when the table has none or the stored file
                        // cannot be decoded at 100x100.
                        boolean flag = false;
                        if(TextUtils.isEmpty(thumbnail)){
                            flag = true;
                        }else if(ImageLoader.decodeFile(new File(thumbnail),100,100) == null){
                            flag = true;
                        }
                        
                        
                        // A fresh 110x130 frame is taken from the video and saved; a video whose
                        // frame cannot be extracted is left out of the grid entirely.
                        if(flag){
                                FileUtils.scanImage(path, mContext);
                            Bitmap bitmap = FileUtils.getVideoThumbnail(path, 110, 130);
                            if(bitmap==null){
                                continue;
                            }
                            thumbnail = FileUtils.saveToSDCard(bitmap);
                        }
                        info.setThumbnail(thumbnail);
                        
                        if(info!=null)
                        {
                        	mGruopMap.get(parentName).add(info);
                        }
                    }

                    // The loop has finished by now, so the SCAN_OK posted next lets mHandler read
                    // the completed group.
                    mCursor.close();

                    //通知Handler扫描完成
                    mHandler.sendEmptyMessage(SCAN_OK);

                }
            }).start();

        }else{
            Toast.makeText(this,getString(R.string.str_toast_no_external_storage), Toast.LENGTH_SHORT).show();
            // 不扫描也要关闭 initData 打开的加载框，它不可取消
            mProgressDialog.dismiss();
        }
    }

        /**
         * 组装分组数据源，扫描时将视频信息放在HashMap中，
         * 所以需要遍历HashMap将数据组装成List
         * @param mGruopMap 分组视频
         * @return List<SelectPicImageBean>
         */
        private List<SelectPicImageBean> subGroupOfImage(HashMap<String, ArrayList<VideoInfo>> mGruopMap){
            // Returns null when there are no groups, and also as soon as any group is empty, so
            // callers must handle null as well as a filled list.
            if(mGruopMap.size() == 0){
                return null;
            }
            List<SelectPicImageBean> list = new ArrayList<SelectPicImageBean>();

            Iterator<Map.Entry<String, ArrayList<VideoInfo>>>  it = mGruopMap.entrySet().iterator();
            while(it.hasNext()){
                Map.Entry<String, ArrayList<VideoInfo>> entry = it.next();
                SelectPicImageBean mImageBean = new SelectPicImageBean();
                String key = entry.getKey();
                List<VideoInfo> value = entry.getValue();

                if(value.size() == 0){
                    return null;
                }
                mImageBean.setFolderName(key);
                mImageBean.setImageCounts(value.size());
                // The last entry, the most recently modified before mHandler reverses the list,
                // becomes the cover; e.g. in a group of 3 the third video is used, its thumbnail
                // preferred and its URL the fallback.
                VideoInfo VideoInfo = value.get(value.size() - 1);
                String topImagePath;
                if (TextUtils.isEmpty(VideoInfo.getThumbnail()))
                {
                	topImagePath = VideoInfo.getUrl();
                }
                else
                {
                	topImagePath = VideoInfo.getThumbnail();
                }
                mImageBean.setTopImagePath(topImagePath);
                list.add(mImageBean);
            }
            return list;
        }
        
        // The dialog cannot be dismissed by tapping outside; only confirming leads to
        // setResultData.
        private void showConfirmDialog(final int position) {
            AlertView alertView = new AlertView(this);
            alertView.setTitle(R.string.str_prompt);
            alertView.setContent(R.string.str_sure_send);
            alertView.setOkText(R.string.str_confirm);
            alertView.setCanceledOnTouchOutside(false);
            alertView.setOnConfirmListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setResultData(position);
                }
            });
            alertView.show();
        }
        
        private void setResultData(int position){
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // When FileUtils.compareFileSize returns true for this path with limit 5, a toast is
            // shown and the activity stays open so another item can be picked.
            if(FileUtils.compareFileSize(list.get(position), 5)){
                showToast(R.string.str_toast_image_5M);
            }else {
                bundle.putString("path", list.get(position));
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        
        @Override
        public void finish() {
            // Clearing the fields keeps a second finish() from unregistering the same receiver
            // twice.
            if(receiver != null){
                unregisterReceiver(receiver);
                receiver = null;
                filter = null;
            }
            // Runs on every finish, including those from sendPic and setResultData.
            ImageLoader.getInstance(mContext).clearLocal();
            super.finish();
        }


    public void startImageShow(int position) {
        // Any earlier receiver is dropped first so only one listens for preview updates at a time.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        filter = new IntentFilter("com.jh.ccp.select.notice.pic");
        receiver = new ImageSelectReceiver();
        registerReceiver(receiver, filter);
            // The preview gets the whole path list, the current selection and the tapped index; it
            // reports back through the broadcast registered above.
            Intent intent1 = new Intent(this, PublishImgShowActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("maxSelect", maxSelect);
            bundle.putString("imgShow", "selectshowpic");
            bundle.putStringArrayList("selected", mSelectList);
            bundle.putStringArrayList("selectshowpic", list);
            bundle.putInt("index", position);
            intent1.putExtras(bundle);
            startActivity(intent1);
        }

    @Override
    protected void onDestroy() {
        // 扫描未完成就离开时随窗口关闭加载框，扫描结束后的再次关闭不再碰已销毁的窗口
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 设置标题
     */
    public void setActionBarTitle() {
        // Enabled only while something is picked; e.g. 3 picks with maxSelect 9 read OK(3/9).
        // btnSend is assigned only when the type-2 menu is created.
        if(mSelectList.size() == 0){
            btnSend.setEnabled(false);
        }else {
            btnSend.setEnabled(true);
        }
        btnSend.setText( getString(R.string.str_ok) +"(" + mSelectList.size() + "/"
                + maxSelect + ")");
    }
}
