package com.jh.news.forum.callback;

import android.content.Context;
import android.text.TextUtils;

import com.BrateBex.ShareReflection;
import com.BrateBex.ShareReflectionNormal;
import com.jh.app.util.BaseToastV;
import com.jh.collect.manager.DataCollectManager;
import com.jh.common.cache.FileCache;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.news.com.view.ProgressDialog;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.publicshareinterface.interfaces.IshareView;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.util.HashMap;

/**
 * 分享实现类
 *
 */
public class ForumShareImpl implements IForumShare {

    private Context context;
    /**
     * Expected to be set through setView before shareForum, since it receives the share URL, the
     * content map and the short-URL callback.
     */
    private IshareView view;

    public ForumShareImpl(Context context) {
        this.context = context;
    }
    protected void dismissShareLayout() {
    }
    protected void showShareLayout() {
    }

    public IshareView getView() {
        return view;
    }

    public void setView(IshareView view) {
        this.view = view;
    }
    
    ReturnNewsDTO news;// 缓存新闻

    String shareMessage;// 综合消息分享内容
    String imageUrl;// 分享图片
    protected ProgressDialog shareDialog;// 分享等待对话框

    // 判断分享内容是否加载完毕
    int loadImgStatus; // 0 为未加载
    // 1为加载完毕
    int loadShortUrlStatus;
    /**
     * Taken from the news item in shareForum and used as the link whenever no short URL is used.
     */
    private String shareUrl;

    /**
     * 分享 小图
     */
    DownloadListener webviewPicDownLoadListener = new DownloadListener() {

        // Success and failure both mark the image as done, so a failed download still lets the
        // dialog close.
        public void success(String src, String dest2) {
            loadImgStatus = 1;// 加载完毕
            dissmissShareDialog(shareDialog);
        }

        public void setDownloadedSize(float downloadedSize) {
        }

        public void setDownAllSize(float downLoadAllSize) {
        }

        public void failed(String src, Exception e) {
            loadImgStatus = 1;// 加载完毕
            dissmissShareDialog(shareDialog);
        }
    };
    
    /**
     * 分享
     */
    public void shareForum(final ReturnNewsDTO news, final String imageUrl) {
        showShareLayout();
        System.err.println("newscontent-------------" + news.getContent()+", newstitle========"+news.getTitle() );
        this.news = news;
        this.imageUrl = imageUrl;
        this.shareMessage = news.getContent();
        boolean b = ShareReflection.executeCheckSupportShare(view);
        if (b == false) {
            BaseToastV.getInstance(context).showToastShort(
                    context.getString(R.string.no_share_app));
            return;
        }
        try {
            // The dialog is created and shown only while the field is still null.
            if (shareDialog == null) {
                shareDialog = new ProgressDialog(context, true);
                shareDialog.show();
            }
            // 图片
            if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("http://")) {// 分享小图
                
                String saveLocation = FileCache.getInstance(context).getLocalFileAbsoluteName(imageUrl, FileCache.FileEnum.IMAGE);
                File imagefile = new File(saveLocation);
                if (imagefile != null && imagefile.exists() && imagefile.length() > 0) {
                    loadImgStatus = 1;
                    // At this point loadShortUrlStatus is normally still 0, so the dialog stays
                    // open until setShareContentMap sets it and calls this again.
                    dissmissShareDialog(shareDialog);
                } else {
                    DownloadService.getInstance().executeDownloadTask(imageUrl, saveLocation, webviewPicDownLoadListener);
                }
            }
            shareUrl = news.getShareUrl();
            ShareReflectionNormal.setSquareShareUrl(view, shareUrl);
            setShareContentMap();
            // Runs when the view asks for text for a chosen app. It records a data-collection
            // event keyed by that app's package and the news ID, then delegates building the text.
            view.setGetShortUrlContent(new IshareView.IShareShortUrlContent() {
                @Override
                public String getShareShortUrlContent(String shortUrl, String shareImageUrl, String shareTitle, String shareContent, String shareMessage,
                        String shareAppUrl, int isUrlShortIn) {
                    DataCollectManager.collectDataByCurrentServiceType(DataCollectManager.getShareAppCollectCode(view.getShareAppPackName()), news.getNewsId());
                   return ShareReflection.getShareContentStrByShareIdForNews(shortUrl, shareTitle, shareContent, shareMessage, shareAppUrl, isUrlShortIn);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 关闭分享对话框
     */
    public void dissmissShareDialog(ProgressDialog shareDialog) {
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("http://")) {// 分享小图
            if (loadImgStatus == 1 && loadShortUrlStatus == 1) {
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                    loadImgStatus = 0;
                    loadShortUrlStatus = 0;
                }
            }
        } else {// 不分享小图
            if (loadShortUrlStatus == 1) {
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                    loadImgStatus = 0;
                    loadShortUrlStatus = 0;
                }
            }
        }
    }
    /**
     * 设置分享的文字内容
     */
    private void setShareContentMap() {
        // Set first, so the dissmissShareDialog call at the end sees the text as ready.
        loadShortUrlStatus = 1;// 加载完毕
        String shareTitle = news.getTitle();// 分享标题
        // An empty title falls back to the platform string, and a longer one keeps its first 30
        // characters, so a 45-character title becomes 30.
        if (TextUtils.isEmpty(shareTitle)) {// 分享标题长度最多发30个，超出截取
            shareTitle = context.getString(R.string.platform);
        } else if (shareTitle.length() > 30) {
            shareTitle = shareTitle.substring(0, 30);
        }
        // --Content
        String shareContent = news.getContent();
        // Content is cut the same way at 140 characters, and empty content becomes an empty
        // string.
        if (TextUtils.isEmpty(shareContent)) {// 分享内容长度最多发140个，超出截取
            shareContent = "";
        } else if (shareContent.length() > 140) {
            shareContent = shareContent.substring(0, 140);
        }
        
        String sharMessage = "";
        
        // shareMessage holds the full, untruncated news content set in shareForum; when it is
        // empty, the possibly shortened title is used instead.
        if (!TextUtils.isEmpty(shareMessage)) {
            sharMessage = shareMessage;
        } else {
            sharMessage = shareTitle;
        }
        
        String shareImageUrl = null;
        if (!TextUtils.isEmpty(imageUrl)) {
            shareImageUrl = imageUrl;
            // A literal "null" in any letter case is treated as no image.
            if (shareImageUrl.toLowerCase().equals("null")) {
                shareImageUrl = "";
            }
        }
        String shareAppUrl = context.getString(R.string.platform);
        String shareWeb = "";
        // The short URL is used only when the news reports a result and the short URL is
        // non-empty; otherwise the share URL from shareForum is used.
        if (news.isResult()) {// 有短连接
            if (!TextUtils.isEmpty(news.getShortUrl())) {
                shareWeb = news.getShortUrl();
            } else {
                shareWeb = shareUrl;
            }
        } else {
            shareWeb = shareUrl;
        }

        // The same link, with "&source=share" appended, goes to both the content map and the view.
        HashMap<Integer, String> shareContentMap =
                ShareReflection.executeGetShareContentForNews(shareWeb + "&source=share", shareTitle, shareContent, sharMessage, shareAppUrl);

        ShareReflection.executeSetShareContentMap(view, shareWeb + "&source=share", shareTitle, shareContentMap, shareImageUrl,
                sharMessage, shareAppUrl, 3, 3);
        dissmissShareDialog(shareDialog);

    }
    
    
    /**
     * 关闭分享
     */
    public void dismissShare() {
        dismissShareLayout();
    }
}
