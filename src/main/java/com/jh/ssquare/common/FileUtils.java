/*
 * Static helpers for the square module's media and list work: saving and re-encoding bitmaps into
 * the external cache folders, copying files, sizing and formatting byte counts, building thumbnail
 * URLs on the file server, Base64 and rounded-corner bitmap conversions, and attaching an
 * empty-list overlay. The saveToSDCard bitmap overloads all funnel into the four-argument form,
 * which names the file from the current time. compressBitmap and compressPic reuse that form after
 * decoding a scaled bitmap through ImageFactory. No state is kept between calls; the toast helper
 * and compressPic read the application context from AppSystem.
 */
package com.jh.ssquare.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.ImageFactory;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.AppView;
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
 * The class-level annotations silence lint's NewApi check and mark the class for API level 8,
 * covering every method below.
 */
@SuppressLint("NewApi")
@TargetApi(8)
public class FileUtils {
    /**
     * Same folder as SquareConstants.STORAGE_PATH_CACHE, exposed here under another name.
     */
    public static final String CCP_PATH = SquareConstants.STORAGE_PATH_CACHE;

    /**
     * Thresholds used by getFileLength, each 1024 times the previous one: a size below SIZE_BT is
     * shown in bytes, below SIZE_KB in whole KB (divided by SIZE_BT), below SIZE_MB in whole MB
     * (divided by SIZE_KB), and so on.
     */
    public static final long SIZE_BT = 1024L;
    public static final long SIZE_KB = 1048576L;
    public static final long SIZE_MB = 1073741824L;
    public static final long SIZE_GB = 1099511627776L;
    public static final long SIZE_TB = 1125899906842624L;
    /**
     * Number of decimal places kept when getFileLength divides for the GB and TB labels.
     */
    public static final int SACLE = 2;

    /**
     * Uses the application context from AppSystem, so it can be called without an activity.
     */
    private static void showToast(int res) {
        Context con = AppSystem.getInstance().getContext();
        Toast.makeText(con, con.getString(res), Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取SD卡可用大小
     * @return
     */
    public static long getSDFreeSize() {
        // 取得SD卡文件路径
        File path = Environment.getExternalStorageDirectory();
        // Free space comes from StatFs on the external storage root and is returned in whole
        // megabytes. For example, 5000 free blocks of 4096 bytes is 20,480,000 bytes; dividing by
        // 1024 twice gives 19.
        StatFs sf = new StatFs(path.getPath());
        // 获取单个数据块的大小(Byte)
        long blockSize = sf.getBlockSize();
        // 空闲的数据块的数量
        long freeBlocks = sf.getAvailableBlocks();
        // 返回SD卡空闲大小
        return (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
    }

    /**
     * 保存图片到SD卡中
     * 
     * @param bitmap
     */
    public static String saveToSDCard(Bitmap bitmap) {
        // No source path is given, so the file gets a time-based .jpg name in the thumbnail cache
        // folder.
        return saveToSDCard(SquareConstants.STORAGE_PATH_CACHE_THUMBNAIL, bitmap, null);
    }

    /**
     * 获取服务器上图片的缩略图
     * @param url
     * @param width
     * @param height
     * @return
     */
    public static String getImageThumbnail(String url, int width, int height) {
        // Everything after the GetFile?fileURL= marker is taken as the image reference. If the
        // marker is absent, indexOf gives -1, so the cut starts 15 characters into url.
        String str = "GetFile?fileURL=";
        String imgName = url.substring(url.indexOf(str) + str.length());
        String format = "/Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/GetImageThumbnail?imgURL=%s&width=%s&height=%s";
        // The file server base comes from AddressConfig under the CCPFileServerAddress key, and
        // width and height are substituted as decimal strings.
        String thumbnail = AddressConfig.getInstance().getAddress("CCPFileServerAddress")
                + String.format(format, imgName, width, height);
        return thumbnail;
    }
    
    /**
     * Requests a square thumbnail a quarter of the screen width on each side. The string is passed
     * on as the url, so it is cut at the GetFile marker like any other.
     */
    public static String getImageThumbnail(Context context,String imgName) {
        int width = com.jh.common.image.ImageLoader.getInstance(context).getScreenWidth() / 4;
        int height = com.jh.common.image.ImageLoader.getInstance(context).getScreenWidth() / 4;
        return getImageThumbnail(imgName, width, height);
    }

    /**
     * 保存图片到SD卡中
     * 
     * @param savePath
     *            保存路径
     * @param bitmap
     *            要保存的Bitmap
     * @param filePath
     *            文件原路径
     * @return
     */
    public static String saveToSDCard(String savePath, Bitmap bitmap, String filePath) {
        // Delegates with produceThumbnail false, so the bitmap is saved as given.
        return saveToSDCard(savePath, bitmap, filePath, false);
    }

    /**
     * The returned path is built before any writing and is returned even when storage is unmounted
     * or the write fails, so it does not prove the file exists.
     */
    public static String saveToSDCard(String savePath, Bitmap bitmap, String filePath, boolean produceThumbnail) {
        String state = Environment.getExternalStorageState();
        if (TextUtils.isEmpty(filePath)) {
            // Without a source path, a time-based .jpg name is used; here it only supplies the
            // extension.
            filePath = TimeUtils.formatTime(new Date()) + ".jpg";
        }
        // The name is savePath, then the current time, then the extension of filePath (".jpg" when
        // it has none). savePath must end with a separator.
        String fileName = savePath + TimeUtils.formatTime(new Date()) + (filePath.lastIndexOf(".") >= 0 ? filePath.substring(filePath.lastIndexOf(".")) : ".jpg");

        // 如果SD卡已挂载
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // When requested, the bitmap is passed through ThumbnailUtils at its own width and
            // height before saving.
            if (produceThumbnail) {
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(), bitmap.getHeight());
            }
            // Creates savePath, including any missing parents, before the file is opened.
            File file = new File(savePath);
            if (!file.exists()) {
                file.mkdirs();
            }

            try {
                File imageFile = new File(fileName);
                imageFile.createNewFile();
                FileOutputStream fout = new FileOutputStream(imageFile);
                // The bytes are always JPEG at quality 70, even when the chosen extension is
                // something else such as .png.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fout);
                fout.flush();
                fout.close();

            } catch (FileNotFoundException e) {
                // Failures are only logged, and the method still returns fileName.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Without mounted storage nothing is written and a toast is shown, but the path is
            // still returned.
            showToast(R.string.square_str_toast_no_storage_hide);
        }
        return fileName;
    }

    /**
     * 复制文件到指定文件夹
     * @param filepath
     * @param targetpath
     * @return
     * @throws Exception
     */
    public static String saveToSDCard(String filepath, String targetpath) throws Exception {
        // Copies filepath into targetpath, keeping its name: /a/b/c.jpg copied into /x/ becomes
        // /x/c.jpg. targetpath must end with a separator because it is joined directly. I/O errors
        // are thrown to the caller.
        int start = filepath.lastIndexOf("/");
        String uuid = targetpath + filepath.substring(start + 1);
        File file = new File(uuid);
        BufferedInputStream inBuff = new BufferedInputStream(new FileInputStream(filepath));
        BufferedOutputStream outBuff = new BufferedOutputStream(new FileOutputStream(file));
        // Reads through a 5 MB buffer.
        byte[] buffer = new byte[1024 * 1024 * 5];
        int len = 0;
        while ((len = inBuff.read(buffer)) != -1) {
            outBuff.write(buffer, 0, len);
        }
        inBuff.close();
        outBuff.close();
        return uuid;
    }

    /**
     * Returns true when the file is missing or larger than size megabytes. For size 2 the limit is
     * 2,097,152 bytes, and a file of exactly that length returns false.
     */
    public static boolean compareFileSize(String filePath, int size) {
        File file = new File(filePath);
        if (!file.exists() || file.length() > size * 1024 * 1024.0) {
            return true;
        }
        return false;
    }

    /**
     * 压缩并保存图片
     * @param bitmap
     * @return
     */
    public static String compressBitmap(Bitmap bitmap) {
        // The bitmap is saved once, then re-decoded and saved again scaled. Two files end up in
        // the thumbnail folder, and the second path is returned.
        String filepath = saveToSDCard(SquareConstants.STORAGE_PATH_CACHE_THUMBNAIL, bitmap, null);
        return compressPic(filepath);
    }

    /**
     * 压缩图片
     * @param filepath
     * @return
     */
    public static String compressPic(String filepath) {
        // Default bounds are 768 wide by 1024 high.
        return compressPic(filepath, 768, 1024);
    }

    /**
     * 压缩图片
     * @param filepath
     * @return
     */
    public static String compressPic(String filepath, int width, int height) {
        return compressPic(filepath, width, height, false);
    }

    /**
     * 压缩图片
     * @param filepath
     * @return
     */
    public static String compressPic(String filepath, int width, int height, boolean withThumbTag) {
        // ImageFactory receives height before width. If it returns null, the original path comes
        // back unchanged. Otherwise the result is a new time-named copy in the thumbnail folder
        // that keeps the source's extension, and withThumbTag becomes the produceThumbnail flag.
        Bitmap bitmap = ImageFactory.getFileBitmap(filepath, height, width, AppSystem.getInstance().getContext());
        if (bitmap != null) {
            return saveToSDCard(SquareConstants.STORAGE_PATH_CACHE_THUMBNAIL, bitmap, filepath, withThumbTag);
        }
        return filepath;
    }

    /**
     * 获取视频缩略图
     * @param videoPath
     * @param width
     * @param height
     * @return
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static Bitmap getVideoThumbnail(String videoPath, int width, int height) {
        // Takes the micro-kind frame of the video, then crops and scales it to width by height;
        // OPTIONS_RECYCLE_INPUT recycles the intermediate frame.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /** 
     * String转bitmap
     * @param string 
     * @return bitmap 
     */
    public static Bitmap string2Bitmap(String string) {
        Bitmap bitmap = null;
        try {
            // Malformed Base64 throws and is caught here, and bytes that are not an image make
            // decodeByteArray return null, so a null result covers both failures.
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /** 
     * bitmap转String
     * @param bitmap 
     * @return string
     */
    public static String bitmap2String(Bitmap bitmap) {
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // PNG keeps every pixel, so the quality value of 100 has no effect. The DEFAULT flag wraps
        // the Base64 text with line breaks.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
        byte[] bytes = bStream.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size with corners of radius 6 pixels cut away;
     * the input bitmap is not changed.
     */
    public static Bitmap getRoundCornerBitmap(Bitmap tempBitmap) {
        int width = tempBitmap.getWidth();
        int height = tempBitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(rect);

        // Only the opaque alpha of this mask color matters; its RGB never reaches the output
        // because of the SRC_IN pass.
        paint.setColor(0xFF424242);
        paint.setAntiAlias(true);
        // Starts from a fully transparent canvas so areas outside the rounded rectangle stay
        // clear.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, 6f, 6f, paint);

        // SRC_IN draws source pixels only where the mask already has alpha, so the bitmap takes
        // the rounded shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(tempBitmap, rect, rect, paint);
        return output;
    }

    /**
     * 复制文件
     * @param originFile
     * @param targetFile
     * @return 是否复制成功
     */
    public static boolean copyFile(File originFile, File targetFile) {
        // Returns true only after every byte has been written and flushed; any open or I/O failure
        // is logged and yields false. An existing targetFile is overwritten.
        BufferedInputStream inBuff = null;
        BufferedOutputStream outBuff = null;
        try {
            inBuff = new BufferedInputStream(new FileInputStream(originFile));
            outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));
            // 缓冲数组
            byte[] buffer = new byte[5 * 1024];
            int len = 0;
            while ((len = inBuff.read(buffer)) != -1) {
                outBuff.write(buffer, 0, len);
            }
            // 刷新此缓冲的输出流
            outBuff.flush();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing happens here on every exit from the try block, and a failed close is only
            // logged.
            try {
                // 关闭流
                if (inBuff != null)
                    inBuff.close();
                if (outBuff != null)
                    outBuff.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 计算文件大小.
     * 
     * @param fileName
     *            文件路径
     * @return String
     */
    public static String toFileSizeString(String fileName) {
        File file = new File(fileName);
        if (!file.exists()) {
            // A missing path reports 0B rather than failing.
            return "0B";
        }
        long size = file.length();
        return getFileLength(size);
    }

    /**
     * 计算文件大小.
     * 
     * @param size
     *            byte
     * @return String
     */
    public static String getFileLength(long size) {
        // The range picks the unit: 500 gives 500B, 5000 gives 4KB, and 2,000,000 gives 1MB. Whole
        // KB and MB figures come from integer division, so they are truncated, not rounded.
        if (size >= 0 && size < SIZE_BT) {
            return size + "B";
        } else if (size >= SIZE_BT && size < SIZE_KB) {
            return (size / SIZE_BT) + "KB";
        } else if (size >= SIZE_KB && size < SIZE_MB) {
            return (size / SIZE_KB) + "MB";
        } else if (size >= SIZE_MB && size < SIZE_GB) {
            // GB and TB figures keep two decimals with half-up rounding, so 1,610,612,736 bytes
            // divided by SIZE_MB gives 1.50GB. The last branch also receives any negative size.
            BigDecimal b1 = new BigDecimal(Double.valueOf(size + "").toString());
            BigDecimal b2 = new BigDecimal(Double.valueOf(SIZE_MB + "").toString());
            String getQueue = b1.divide(b2, SACLE, BigDecimal.ROUND_HALF_UP).toString();
            return getQueue + "GB";
        } else {
            BigDecimal b1 = new BigDecimal(Double.valueOf(size + "").toString());
            BigDecimal b2 = new BigDecimal(Double.valueOf(SIZE_GB + "").toString());
            String getQueue = b1.divide(b2, SACLE, BigDecimal.ROUND_HALF_UP).toString();
            return getQueue + "TB";
        }
    }
    
    /**
     * 
     * 扫描图片
     * 
     * @param fileName
     * @param context
     */
    public static void scanImage(String fileName, Context context) {
        // Asks the media scanner to index the file so it appears in MediaStore queries.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(fileName);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }
    
    
    /** 
     * 判断是否包含SD卡 
     *  
     * @return 状态 
     */  
    public static boolean hasSD() { 
        String status = Environment.getExternalStorageState();  
        // True only when external storage is mounted read-write; MEDIA_MOUNTED_READ_ONLY counts as
        // absent.
        if (status.equals(Environment.MEDIA_MOUNTED)) {  
            return true;  
        }  
        return false;  
    }
    
    /**
     * 当list无数据时显示遮罩
     * @param context
     * @param absListView
     * @param listener
     */
    public static void setNoDataView(Context context, AbsListView absListView, View.OnClickListener listener) {
        // Uses the default no-data text.
        setNoDataView(context, absListView, context.getString(R.string.square_str_no_data), listener);
    }

    /**
     * 当list无数据时显示遮罩
     * @param context
     * @param absListView
     * @param listener
     * @param hint
     */
    public static void setNoDataView(Context context, AbsListView absListView, String hint, View.OnClickListener listener) {
        // Shows the icon by default.
        setNoDataView(context, absListView, hint, true, listener);
    }

    /**
     * 当list无数据时显示遮罩
     * @param context
     * @param absListView
     * @param listener
     * @param hint
     */
    public static void setNoDataView(Context context, AbsListView absListView, String hint, boolean shouldIcon,
            View.OnClickListener listener) {
        // Inflates the overlay and sizes it to fill its parent.
        RelativeLayout view = (RelativeLayout) View.inflate(context, R.layout.ss_view_no_data, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tv = (TextView) view.findViewById(R.id.tv_no_data_hint);
        ImageView icon = (ImageView) view.findViewById(R.id.iv_no_data_icon);

        if (!shouldIcon) {
            icon.setVisibility(View.GONE);
        }

        // A null hint falls back to the default no-data text.
        String s = hint == null ? context.getString(R.string.square_str_no_data) : hint;
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(s);
        tv.setText(spanBuilder);

        if (listener != null) {
            view.setOnClickListener(listener);
        }

        // The list must already sit in a ViewGroup parent. The overlay is added beside it, and
        // setEmptyView makes the list show it only while the adapter is empty. Each call adds
        // another overlay to the parent.
        ViewGroup parent = (ViewGroup) absListView.getParent();
        parent.addView(view);
        absListView.setEmptyView(view);
    }
    
    public static void startAppByPackageName(Context context,String packageName) throws PackageManager.NameNotFoundException {
        // Launches the installed app through AppView and reports an absent package by throwing
        // NameNotFoundException instead of returning a flag.
        if (AppView.hadInstall(context, packageName)) {
            AppView.startApp(context, packageName);
        } else {
            throw new PackageManager.NameNotFoundException();
        }
    }
}
