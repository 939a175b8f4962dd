/*
 * Full-screen viewer that pages through a list of image URLs and can save the shown image to the
 * device gallery. The URL list and starting index live in static fields, set either by
 * startViewPic before launch or from intent extras in onCreate. The adapter's page creation and
 * the page listener both call getImage, which loads the picture into that page's PhotoView and
 * makes a tap on it close the screen. Saving runs as a background task that downloads the image,
 * copies it into a folder on external storage and registers the copy with the media store. The
 * save button stays disabled while that task runs. onDestroy releases the page views and stops
 * downloads for the listed URLs.
 */
package com.jh.common.image.imageswitch;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.collect.manager.DataCollectManager;
import com.jh.common.app.util.CommonUtils;
import com.jh.common.cache.FileCache;
import com.jh.common.cache.SaveToLocalSync;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.download.DownloadService;
import com.jh.common.image.ImageLoader;
import com.jh.exception.JHException;
import com.jh.net.NetworkUtils;
import com.jh.persistence.file.FileUtil;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ImageShowActivity extends BaseCollectActivity implements
        View.OnClickListener {
    private static final int DEGREES = 90;
    private Button  include_nav_save_button_save=null;
	private ImageView imageback;
	private TextView currentTextView;// 当前第几张
	private TextView allTextView;// 总共多少张
	private TextView line;// 分隔符
	private TextView newsTitleText;// 标题
	private boolean isShow;
	private HackyViewPager viewPager;// 左右滑动控件
	private String newsTitle;
	private Context context;
    private ViewPagerAdapter imageAdapter;
    /**
     * Static so startViewPic can hand the list to the new instance without putting it in the
     * intent; a later launch or onCreate's extras replace it for every instance.
     */
    private static List<String> paths = null;
    /**
     * Zero-based page index; the counter on screen shows it plus one.
     */
    static int currentIndex = 0;
    private String currentUrl = null;
    private String columnName = null;
    /**
     * Written by the save task's doTask and read by its success; when it is empty there, success
     * reports failure instead of inserting into the gallery.
     */
    private String imageFileName;
    
    /**
     * Attached to each loaded PhotoView so tapping the picture closes the viewer.
     */
    private View.OnClickListener finishActivity = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    
    /**
     * The intent gets no extras, so onCreate skips its extras branch and uses the static list and
     * position stored here.
     */
    public static void startViewPic(Context context, List<String> paths, int postion) {
        Intent intent = new Intent();
        intent.setClass(context, ImageShowActivity.class);
        ImageShowActivity.paths = paths;
        ImageShowActivity.currentIndex = postion;
        context.startActivity(intent);
        
    }
    
    /**
     * Builds the destination under a PhotoWallFalls folder at the external storage root, creating
     * the folder if missing; the name is the current time in milliseconds plus ".jpg".
     */
    private String getImagePath(String imageUrl){
    	String imageName = System.currentTimeMillis()+".jpg";
    	String path=Environment.getExternalStorageDirectory().getPath() + "/PhotoWallFalls/";
    	File file = new File(path);
    	if(!file.exists())
    		file.mkdirs();
    	path = path + imageName;
    	return path;
    }
    
    /**
     * doTask downloads the URL to a local file named from a timestamp, then copies it to the
     * gallery folder. Any exception is turned into a JHException, so the fail override re-enables
     * the button and shows the failure toast.
     */
    private void saveImageToAlbum(final String urlString){
    	BaseTask baseTask = new BaseTask(){

			@Override
			public void doTask() throws JHException {
				try{
		            SimpleDateFormat name = new SimpleDateFormat("yyyyMMddhhmmssSSS");
		            String fileName = name.format(new Date())+".jpg";
		            SaveToLocalSync task = new SaveToLocalSync(urlString, fileName, context, new String[] { "image/*", "application/octet-stream" });
		            String oldPath = task.getFile();
		            imageFileName = getImagePath(urlString);
		            FileUtil.copyFile(oldPath, imageFileName);
				}catch(Exception e){
					throw new JHException();
				}
			}
			
			@Override
			public void success() {
				super.success();
				try{
	        		if(!TextUtils.isEmpty(imageFileName)){
	        		   // The media store row points its data column at the copied file, which
	        		   // makes the picture appear in the gallery.
	        		   ContentResolver cr = getContentResolver();
	                   ContentValues values = new ContentValues(4);
	                   values.put("datetaken", Long.valueOf(System.currentTimeMillis()));
	                   values.put("mime_type", "image/png");
	                   values.put("orientation", Integer.valueOf(0));
	                   values.put("_data", imageFileName);
	                   cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	        		
	        		   Toast.makeText(ImageShowActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
	        		}else{
	        			Toast.makeText(ImageShowActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
	        		}
	        		// Re-enables the button that onClick disabled before starting the save.
	        		include_nav_save_button_save.setClickable(true);
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(ImageShowActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void fail(JHException exception) {
				super.fail(exception);
				include_nav_save_button_save.setClickable(true);
				Toast.makeText(ImageShowActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
			}
    	};
    	
    	excuteTask(baseTask);
    }

    @Override
    public void init() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_switcher);
        context = this;
        findViewById(R.id.all_back).setBackgroundColor(Color.BLACK);
        currentTextView = (TextView)findViewById(R.id.iv_news_showphoto_title_tv1);
        allTextView = (TextView)findViewById(R.id.iv_news_showphoto_title_tv3);
        line = (TextView)findViewById(R.id.iv_news_showphoto_title_tv2);
        newsTitleText = (TextView) findViewById(R.id.tv_news_showphoto_newstitle);
        include_nav_save_button_save=(Button)findViewById(R.id.include_nav_save_button_save);
        Intent intent = getIntent();
        // When extras exist, the "paths" extra replaces the static list, and the start page is the
        // position of the "image" URL in it; a URL not in the list gives -1, and the counter then
        // reads 0.
        if(intent!=null&&intent.getExtras()!=null){
        	paths = intent.getStringArrayListExtra("paths");
        	newsTitle = intent.getStringExtra("news_title");
        	currentUrl = intent.getStringExtra("image");
        	columnName = intent.getStringExtra("column_name");
        	isShow = intent.getBooleanExtra("show", true);
        	if(!TextUtils.isEmpty(newsTitle))
        		newsTitleText.setText(newsTitle);
        	currentIndex = paths.indexOf(currentUrl);
        }
        
        // One-based display: index 2 shows "3".
        currentTextView.setText(currentIndex + 1 + "");
        imageback = (ImageView)findViewById(R.id.imageback);
        imageback.setOnClickListener(this);
        allTextView.setText(paths.size() + "");
        // The "show" extra defaults to true; false hides the "current / total" counter.
        if (isShow) {
            currentTextView.setVisibility(View.VISIBLE);
            allTextView.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            currentTextView.setVisibility(View.GONE);
            allTextView.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        viewPager=(HackyViewPager)findViewById(R.id.vp);
        // Loading in instantiateItem fills neighbouring pages as the ViewPager creates them, not
        // only the selected one.
        imageAdapter = new ViewPagerAdapter(paths, this,R.layout.image_switcher_item)
        {
			public Object instantiateItem(View container, int position)
			{
				Object object = super.instantiateItem(container, position);
				getImage(position);
				return object;
			}
        };
        viewPager.setAdapter(imageAdapter);
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        viewPager.setCurrentItem(currentIndex);
        include_nav_save_button_save.setOnClickListener(this);
    }

    @Override
    protected void onDestroy()
    {
        // Each view the adapter recycled is cast to PhotoView and destroyed to free its resources.
        if(imageAdapter != null && imageAdapter.getRecycleViews() != null)
        {
            for(View itemView : imageAdapter.getRecycleViews())
            {
                ((PhotoView) itemView).destroy();
            }
        }
        
        if(paths != null)
        {
            for(String url : paths)
            {
                // Stops downloads still running for the listed URLs so they do not continue after
                // the screen closes.
                DownloadService.getInstance().stopDownload(url);
            }
        }
        
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.include_nav_save_button_save){
            DataCollectManager.collectDataByCurrentServiceType("0x0024", null); // 保存按钮点击
            // Saves the page currently shown, not the one the viewer opened on.
            String srcUrl = paths.get(viewPager.getCurrentItem());
            if (NetworkUtils.isNetworkAvailable(this)) {
            	// Disabled until the save task's success or fail callback turns it back on, so
            	// repeated taps cannot start parallel saves.
            	include_nav_save_button_save.setClickable(false);
            	saveImageToAlbum(srcUrl);
            }
            else {
                Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            }
        }
		else if (view == imageback){
			finish();
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(final int position) {
			// Loads again on selection; getImage does nothing when the adapter has no view for the
			// position yet.
			getImage(position);
			int index = position + 1;
			currentTextView.setText(index + "");
		}
	}
	
	
	private PhotoView getImageView(int position){
	    // Null when the adapter holds no view for this position.
	    return imageAdapter.getView(position) == null ? null : (PhotoView) imageAdapter.getView(position);
    }
    
    private void getImage(int position) {
        PhotoView imageView = getImageView(position);
        if(imageView != null){
        	imageView.setOnClickListener(finishActivity);
        	String path = paths.get(position);
        	Log.i("imagePath", path);
        
        	CommonUtils.Screen screen = CommonUtils.getScreenPix(this);
            // The decode limit is four times the screen size, capped at 4096 per side: a 720x1280
            // screen gives 2880 wide and 4096 high (5120 capped).
            ImageLoader.getInstance(context).load1(imageView, path, R.drawable.default_news_photo, Math.min(screen.widthPixels * 4, 4096), Math.min(screen.heightPixels * 4, 4096));
            
        }
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the exit record in onPause, so each visible period is logged between them.
        DataCollectManager.collectDataEntrancePager("0x0016"); // 打开查看图片页面属于用户行为记录界面
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        DataCollectManager.collectDataExitPager("0x0016"); // 关闭查看图片页面属于用户行为记录界面
    }
	
	
	  /**
	   * Saves an image into the FileCache temporary area instead of the gallery and reports the
	   * path in a toast.
	   */
	  private class ImageSaveTask extends BaseTask{
	        
	        private String urlString;
	        private String newPath;
	        int result ;
	        public ImageSaveTask(String url){
	            this.urlString=url;
	        }
	        
	        
	        @Override
	        public void doTask() throws JHException {
	            FileCache cache = FileCache.getInstance(context);
	            // The destination path is derived from the URL by FileCache, so one URL always
	            // maps to the same file.
	            newPath = cache.getLocalFileAbsoluteName(urlString, FileCache.FileEnum.TEMP);

		        SimpleDateFormat name = new SimpleDateFormat("yyyyMMddhhmmssSSS");
	            String fileName = name.format(new Date())+".jpg";
	        	SaveToLocalSync task = new SaveToLocalSync(urlString, fileName, context, new String[] { "image/*", "application/octet-stream" });
	        	String oldPath = task.getFile();
	        	result = FileUtil.copyFile(oldPath, newPath);
	        }
	        
	        @Override
	        public void fail(String errorMessage) {
	            BaseToastV.getInstance(context).showToastShort
	            (context.getString(R.string.file_save_fail));
	        }
	        
	        @Override
	        public void success() {
	            super.success();
	            
				// copyFile's result picks the toast: 1 shows the saved path, 0 shows the failure
				// text, and 2 shows nothing.
				if (result == 1) {
					BaseToastV
							.getInstance(context)
							.showToastShort(
									context.getString(R.string.file_save_to)
											+ newPath);
				} else if (result == 0) {
					BaseToastV.getInstance(context).showToastShort(
							context.getString(R.string.file_save_fail));
				} else if (result == 2) {
				}
	            
	        }
	    }
}
