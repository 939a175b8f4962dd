/*
 * Static helpers for files and bitmaps: saving bitmaps as timestamped JPEGs on external storage,
 * downscaling images through ImageLoader and saving them again, copying files, building thumbnail
 * URLs for the file server, converting bitmaps to and from Base64, rounding corners, formatting
 * byte counts and asking the media scanner to index a file. The compress path runs from
 * compressBitmap or compressPic into saveToSDCard and writes into
 * Constants.STORAGE_PATH_CACHE_THUMBNAIL. Most methods print and swallow I/O errors and hand back
 * a path, null or false; the two-path saveToSDCard throws instead.
 */
package com.jh.ccp.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.jh.ccp.CCPAppinit;
import com.jh.ccp.Constants;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.pelmedor.commonlib.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

/**
 *
 * 文件操作
 *
 */
public class FileUtils {
	public static final String CCP_PATH = Constants.STORAGE_PATH_CACHE;

	/**
	 * Uses the application context from AppSystem, so it needs no Activity; res is a string
	 * resource id.
	 */
	private static void showToast(int res){
		Context con = AppSystem.getInstance().getContext();
		Toast.makeText(con, con.getString(res), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Free space on external storage in whole megabytes, rounded down; 1000 free blocks of 4096
	 * bytes give 4,096,000 bytes, which is 3 MB.
	 */
	public static long getSDFreeSize() {
		// 取得SD卡文件路径
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// 返回SD卡空闲大小
		return (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
	}

	public static  String saveToSDCard(Bitmap bmp){
		return saveToSDCard(Constants.STORAGE_PATH_CACHE_THUMBNAIL, bmp, null);
	}



	public static String getImageThumbnail(String imgUrl,int width,int heigh){
		String temp = "GetFile?fileURL=";
		// The file name is whatever follows the GetFile?fileURL= marker; if the marker is absent,
		// indexOf yields -1 and the substring starts at offset 15.
		int index = imgUrl.indexOf(temp);
		String imgName = imgUrl.substring(index+temp.length());


		String format = "/Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/GetImageThumbnail?imgURL=%s&width=%s&height=%s";
		// The server address is looked up in AddressConfig under CCPFileServerAddress, and the
		// extracted name is put into the query as it is.
		String thumbnail = AddressConfig.getInstance().getAddress("CCPFileServerAddress") + String.format(format,imgName,width,heigh);
		return thumbnail;

	}

	/**
	 * Asks for a square a quarter of the screen width on each side; a 1080-pixel screen requests
	 * 270 by 270.
	 */
	public static String  getImageThumbnail(String imgUrl){
		int width = CCPAppinit.screenWidth;
		int heigh = CCPAppinit.screenWidth;
		return getImageThumbnail(imgUrl,width/4,heigh/4);
	}

	public static String saveToSDCard(String path, Bitmap bmp,String fileName) {
		return saveToSDCard(path,bmp,fileName,false);
	}


	/**
	 * Writes bmp as a JPEG at quality 70 and returns the target path in every case, including when
	 * storage is not mounted or the write threw. path must end with a separator, because the
	 * timestamp name is appended to it directly.
	 */
	public static String saveToSDCard(String path, Bitmap bmp,String fileName, boolean isThumbnail){
		String destName;
		String state = Environment.getExternalStorageState();
		if(TextUtils.isEmpty(fileName)){
			fileName = TimeUtils.formatTime(new Date())+".jpg";
		}
		// The saved name is a timestamp plus only the extension of fileName (".jpg" when it has
		// none); the name itself is dropped.
		destName = path+TimeUtils.formatTime(new Date())+ (fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg");
		// When external storage is not mounted nothing is written and only a toast is shown.
		if(state.equals(Environment.MEDIA_MOUNTED))
		{
			if(isThumbnail){
				bmp = ThumbnailUtils.extractThumbnail(bmp, bmp.getWidth(), bmp.getHeight());
			}
			FileOutputStream fout;
			try {
				// Creating missing parent directories first lets createNewFile succeed in a fresh
				// cache directory.
				File dire = new File(path);
				File dest;
				if(!dire.exists())
				{
					dire.mkdirs();
				}
				dest = new File(destName);
				dest.createNewFile();
				fout = new FileOutputStream(dest);
				bmp.compress(Bitmap.CompressFormat.JPEG, 70, fout);
				fout.flush();
				fout.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			showToast( R.string.str_toast_no_storage_hide);
		}
		return destName;
	}

	/**
	 * Copies the file at path into savePath under its last path segment, so /a/b/pic.png with
	 * savePath /c/ becomes /c/pic.png; savePath must end with a separator, and errors reach the
	 * caller.
	 */
	public static String saveToSDCard(String path,String savePath) throws Exception {
		int index = path.lastIndexOf("/");
		String newPath = savePath + path.substring(index + 1);
		File file = new File(newPath);
		BufferedInputStream inBuff = new BufferedInputStream(new FileInputStream(path));
		BufferedOutputStream outBuff = new BufferedOutputStream(new FileOutputStream(file));
		int len = -1;
		// A 5 MB buffer: 1024*5*1024 is 5,242,880 bytes.
		byte[] buffer = new byte[1024*5*1024];
		while((len=inBuff.read(buffer))!=-1){
			outBuff.write(buffer,0,len);
		}
		inBuff.close();
		outBuff.close();
		return newPath;
	}

	/**
	 * 比较文件的大小
	 *
	 * @param path
	 *            文件路径
	 * @param size
	 *            与path所指文件比较的大小(MB)
	 * @return 文件不存在或大于size时返回true
	 */
	public static boolean compareFileSize(String path,int size){
		File file = new File(path);
		// size*1024 is an int, and the double 1024.0 makes the product a double; size 2 gives
		// 2,097,152 bytes, and a file of exactly that length returns false.
		if(!file.exists()||file.length()>size*1024*1024.0){
			return true;
		}else{
			return false;
		}
	}

  /**
   * Saves the bitmap, then decodes that saved file within 768 by 1024 and saves the result, so
   * when decoding succeeds two files land in the thumbnail directory and the second path is
   * returned.
   */
  public  static String compressBitmap(Bitmap bitmap){
      String filepath = saveToSDCard(Constants.STORAGE_PATH_CACHE_THUMBNAIL,bitmap,null);
      return compressPic(filepath);
  }


  public static String compressPic(String imgUrl){
      return compressPic(imgUrl, 768, 1024);
  }

	public static String compressPic(String imgUrl,int widthPixels,int heightPixels) {
		return compressPic(imgUrl,widthPixels,heightPixels,false);
	}

  /**
   * The new JPEG is named with a timestamp plus imgUrl's extension; if decodeFile returns null,
   * the original imgUrl comes back unchanged.
   */
  public static String compressPic(String imgUrl,int widthPixels,int heightPixels,boolean isThumbnail) {
      Bitmap bm = ImageLoader.decodeFile(new File(imgUrl),widthPixels,heightPixels);
      if(bm != null){
		  return saveToSDCard(Constants.STORAGE_PATH_CACHE_THUMBNAIL,bm,imgUrl,isThumbnail);
	  }
      return imgUrl;
  }



	// 缩放比例:小
	public static final int SACLE = 2;

	/**
	 * 获取视频文件截图
	 * @param path
	 *            视频文件的路径
	 * @param width
	 *            指定输出视频缩略图的宽度
	 * @param height
	 *            指定输出视频缩略图的高度度
	 * @return 指定大小的视频缩略图
	 */
	public static Bitmap getVideoThumbnail(String path, int width, int height) {
		// Returns null when no frame can be taken from the video; otherwise the frame is cropped
		// and scaled to width by height, with SACLE passed as extractThumbnail's options flag.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, 3);
		if (bitmap == null)
			return null;
		// 缩放试图
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, SACLE);
		return bitmap;
	}
	
	/**
     * 把一个字符串转化为bitmap
     */
    public static Bitmap string2Bitmap(String string) {
    	// Stays null if the text is not valid Base64 or the bytes do not decode as an image; the
    	// exception is only printed.
    	Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
	    	bitmapArray = Base64.decode(string, Base64.DEFAULT);
	    	bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
	                bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return bitmap;
    }

    /**
     *  把一个bitmap转化为string
     */
	public static String bitmap2String(Bitmap bitmap){
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so string2Bitmap gets back the same
        // pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte b[]=baos.toByteArray();
        String string = Base64.encodeToString(b, Base64.DEFAULT); 
        return string;
    } 

	
	/**
	 * 获得圆角图片
	 */
	public static Bitmap getRoundCornerBitmap(Bitmap bitmap ) {
		// Draws an opaque rounded rectangle with a 6-pixel corner radius as a mask, then draws the
		// source with SRC_IN so only pixels inside the mask are kept, which leaves the corners
		// transparent in a new bitmap of the same size.
		int width = bitmap .getWidth();
		int height = bitmap .getHeight();
		Bitmap output = Bitmap
				.createBitmap(width, height, Bitmap.Config. ARGB_8888);
		Canvas canvas = new Canvas(output );
		Paint paint = new Paint();
		final Rect rect = new Rect( 0, 0, width, height);
		final RectF rectF = new RectF(rect);
        float roundPx = 6F;
		paint.setColor(0xff424242);
		paint.setAntiAlias(true );
		canvas.drawARGB( 0, 0, 0, 0);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff. Mode.SRC_IN));
		canvas.drawBitmap(bitmap , rect, rect, paint);
		return output;
	}

	/**
	 * Returns true only when every byte was read and the output flushed; a failure while closing
	 * afterwards is printed and leaves the result true. An existing destFile is overwritten.
	 */
	public static boolean copyFile(File srcFile,File destFile){

		boolean isSuccess = false;
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try {
			 inBuff=new BufferedInputStream(
					new FileInputStream(srcFile));

			outBuff=new BufferedOutputStream(
					new FileOutputStream(destFile)
					);

			byte [] b=new byte [5*1024];
			int len;
			while ((len=inBuff.read(b)) !=-1) {
				outBuff. write(b, 0, len);
			}

			outBuff.flush();

			isSuccess=true;

		} catch (FileNotFoundException e) {
			isSuccess=false;
			e.printStackTrace();
		} catch (IOException e) {
			isSuccess=false;
			e.printStackTrace();
		}finally{
			try {
				if(inBuff!=null)
				inBuff.close();
				if(outBuff!=null)
				outBuff. close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return isSuccess;
	}

	/**
	 * Thresholds for getFileLength, each the first size shown in the next unit up: SIZE_BT is
	 * where bytes become KB.
	 */
	public static final long SIZE_BT = 1024;// 1024L Bytes

	public static final long SIZE_KB = 1024 * 1024;// 1024L * 1024L Bytes

	public static final long SIZE_MB = 1024 * 1024 * 1024;// 1024L * 1024L * 1024L Bytes

	public static final long SIZE_GB = 1024 * 1024 * 1024L * 1024L;// 1024L * 1024L * 1024L * 1024L Bytes

	public static final long SIZE_TB = 1024 * 1024 * 1024L * 1024L * 1024L;// 1024L * 1024L * 1024L * 1024L * 1024L Bytes

	/**
	 * A path that does not exist is reported as 0B rather than failing.
	 */
	public static String toFileSizeString( String filePath) {

		String size ;
		File file = new File(filePath );
		if (!file.exists()) {

			size = "0B" ;

		} else {

			long lenth = file.length();



			size = getFileLength(lenth);

		}

		return size ;

	}

	/**
	 * B, KB and MB values are whole numbers rounded down, so 5000 bytes is 5000 / 1024 = 4KB and
	 * 2,000,000 bytes is 1MB. GB and TB get two decimals rounded half up, so 3,221,225,472 bytes
	 * gives 3.00GB. A negative length falls into no earlier range and reaches the TB branch.
	 */
	public static  String getFileLength( long lenth ) {
		String size;
		if (lenth >= 0 && lenth < SIZE_BT) {

			size = lenth + "B" ;

		} else if (lenth >= SIZE_BT && lenth < SIZE_KB) {

			size = (lenth / SIZE_BT) + "KB" ;

		} else if (lenth >= SIZE_KB && lenth < SIZE_MB) {

			size = (lenth / SIZE_KB) + "MB" ;

		} else if (lenth >= SIZE_MB && lenth < SIZE_GB) {

			// The length passes through a Double string such as 3.221225472E9, which BigDecimal
			// accepts, before the division to scale 2.
			BigDecimal lnBd = new BigDecimal(Double. valueOf(lenth + "")
					.toString());

			BigDecimal spaceDb = new BigDecimal(Double. valueOf(SIZE_MB + "")

					.toString());

			String spaceValue = lnBd.divide(spaceDb, 2, BigDecimal.ROUND_HALF_UP)

					.toString();

			size = spaceValue + "GB" ;

		} else {

			BigDecimal lnBd = new BigDecimal(Double. valueOf(lenth + "")
					.toString());

			BigDecimal spaceDb = new BigDecimal(Double. valueOf(SIZE_GB + "")

					.toString());

			String spaceValue = lnBd.divide(spaceDb, 2, BigDecimal.ROUND_HALF_UP)

					.toString();

			size = spaceValue + "TB" ;

		}

		return size;

	}

	/**
	 * Broadcasts a scan request so the media scanner indexes the file and galleries can list it;
	 * the file's existence is not checked here.
	 */
	public static void scanImage(String filePath, Context context){
		// scan image
		Intent intentScan = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

		File intentFile = new File(filePath);
		Uri intentUri = Uri.fromFile( intentFile );

		intentScan.setData(intentUri );

		context. sendBroadcast( intentScan );
	}

	/**
	 * The same mounted check that saveToSDCard makes before writing.
	 */
	public static boolean hasSD() {
		return Environment. getExternalStorageState().equals(
				Environment. MEDIA_MOUNTED);
	}

}
