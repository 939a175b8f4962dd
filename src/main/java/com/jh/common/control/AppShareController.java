/*
 * Coordinates sharing to other apps. share() runs an UploadShareTask that gets a short URL and
 * uploads the share record. When the short URL arrives, it asks the view callback for the final
 * text, selected by a content id from 2000 to 2003, and caches the ShareDto in shareMap under the
 * target package name. The static shareToX methods then read that cached dto through the
 * singleton. So getInstance must have run and share must have cached an entry for the package
 * before they are called. getShortUrlByLongUrl is a separate path that posts a long URL to the
 * short-link service.
 */
package com.jh.common.control;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.bean.ContextDTO;
import com.jh.common.dto.ShareDto;
import com.jh.common.dto.UploadShareInfo;
import com.jh.common.share.ShareToLW;
import com.jh.common.share.ShareToQQ;
import com.jh.common.share.ShareToRenRen;
import com.jh.common.share.ShareToSinaWB;
import com.jh.common.share.ShareToTencentWB;
import com.jh.common.share.ShareToWeixin;
import com.jh.common.share.ShareToYX;
import com.jh.common.share.ShareUtil;
import com.jh.common.share.UploadShareTask;
import com.jh.common.utils.ShareUrls;
import com.jh.component.getImpl.ImplerControl;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.publicshareinterface.interfaces.IshareView;
import com.jh.qrcodecomponentinterface.IQREncodeDialog;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 分享到第三方站点入口
 */
public class AppShareController {
    /**
     * Created on the first getInstance call. The static share methods read this field directly
     * instead of calling getInstance.
     */
    private static AppShareController control = null;
    /**
     * Evaluated once, when the class loads, and used as the endpoint by getShortUrlByLongUrl.
     */
    public static final String URL_NEWS_SHARE= ShareUrls.shortUrl();
    public static AppShareController getInstance(){
        if(control==null){
            control = new AppShareController();
        }
        return control;
    }
    //以包名为键保存各目标应用的分享信息
    private Map<String,ShareDto> shareMap = new HashMap<String, ShareDto>();

    public void share(final ShareDto mShareDto, final Context context, UploadShareInfo snsDto, final Handler shareProgressHandler, final IshareView.IShareShortUrlContent shortUrlContentCallback, String startClassName, final SnsTaskCallBack lastCallBack) {
        // True when an earlier short-URL success has already cached a dto for this target package.
        boolean hasGetLongUrl = shareMap.containsKey(mShareDto.getShareToAppName());
        if(hasGetLongUrl){
            // The cached object is the same dto that onTaskSuccess marks. So a second share to the
            // same package after a successful upload only closes the loading dialog and reports
            // finish, and it starts no new task.
            if(shareMap.get(mShareDto.getShareToAppName()).isHasShareSuccess()){
                shareProgressHandler.sendEmptyMessage(0);
                lastCallBack.onFinish(null);
                return;
            }
        }
        // For a repeat share, the short URL cached from the earlier call is reused. Otherwise the
        // caller's dto supplies it.
        UploadShareTask uploadShareTask = new UploadShareTask(snsDto, hasGetLongUrl?shareMap.get(mShareDto.getShareToAppName()).getShortUrl():mShareDto.getShortUrl(),
                new UploadShareTask.UploadShareInfoCallBack() {
                    // Set by onShortUrlSuccess for this task only. It lets onTaskFail tell the two
                    // cases apart: a failure after the short URL arrived still finishes the flow,
                    // while an earlier failure shows a toast.
                    boolean hasShortUrl = false;
                    @Override
                    public void onTaskSuccess() {
                        if(lastCallBack!=null){
                            lastCallBack.onFinish(null);
                        }
                        // Set after onFinish. It is this flag that makes the early return above
                        // skip later shares to the same package.
                        mShareDto.setHasShareSuccess(true);
                    }
                    @Override
                    public void onTaskFail() {
                        if(hasShortUrl){
                            if(lastCallBack!=null){
                                lastCallBack.onFinish(null);
                            }
                        }else{
                            BaseToastV.getInstance(context).showToastLong("分享失败");
                        }
                    }
                    @Override
                    public String onGetShareContent() {
                        // The text for the upload comes from the caller's SnsTaskCallBack and is
                        // not taken from the dto.
                        return lastCallBack.onGetShareContent();
                    }
                    @Override
                    public void onShortUrlTaskFail() {
                        // The failure path also dismisses the loading dialog, so it cannot stay
                        // open after a short-URL error.
                        shareProgressHandler.sendEmptyMessage(0);
                        BaseToastV.getInstance(context).showToastLong("分享失败");
                    }
                    @Override
                    public void onShortUrlSuccess(String shortUrl) {
                        shareProgressHandler.sendEmptyMessage(0);//关闭分享loading框
                        hasShortUrl = true;
                        if(shortUrlContentCallback!=null){
                            // Chooses the content id. One of the four listed targets with an empty
                            // appId gets 2000, one with an appId gets 2001, "com.sina.weibo" gets
                            // 2002, and any other target gets 2003. For example, "com.tencent.mm"
                            // with no appId traces to 2000.
                            boolean isText = false;
                            if(mShareDto.getShareToAppName().equals("com.tencent.mobileqq")||
                                    mShareDto.getShareToAppName().equals("com.tencent.mm")||
                                    mShareDto.getShareToAppName().equals("im.yixin")||
                                    mShareDto.getShareToAppName().equals(2002)){
                                isText = true;
                            }
                            String contentToShare;//分享实际内容
                            if(TextUtils.isEmpty(mShareDto.getAppId())&&isText){
                                contentToShare = getContentById(shortUrl,mShareDto,shortUrlContentCallback,2000);
                            }else if(!TextUtils.isEmpty(mShareDto.getAppId())&&isText){
                                contentToShare = getContentById(shortUrl,mShareDto,shortUrlContentCallback,2001);
                            }else if(mShareDto.getShareToAppName().equals("com.sina.weibo")){
                                contentToShare = getContentById(shortUrl,mShareDto,shortUrlContentCallback,2002);
                            } else{
                                contentToShare = getContentById(shortUrl,mShareDto,shortUrlContentCallback,2003);
                            }
                            // This text replaces the dto's content. The static shareToX methods
                            // later check it for emptiness before sharing.
                            mShareDto.setShareContent(contentToShare);
                        }
                        mShareDto.setShortUrl(shortUrl);//回调短地址
                        // Caching happens only after a short URL exists, and it overwrites any
                        // earlier entry for the same package. This map is what every static share
                        // method reads.
                        shareMap.put(mShareDto.getShareToAppName(),mShareDto);
                    }
                });
        // The task runs on the shared executor, and the callbacks above are invoked from that
        // task.
        ConcurrenceExcutor.getInstance().executeTaskIfNotExist(uploadShareTask);
    }

    /**
     * 插入后的分享内容
     * @param shortUrl
     * @param mShareDto
     * @param shortUrlContentCallback
     * @param id
     * @return
     */
    private String getContentById(String shortUrl, ShareDto mShareDto, IshareView.IShareShortUrlContent shortUrlContentCallback, int id) {
        // Passes the short URL, the dto's image, title, content, message and source app name,
        // together with the chosen id, to the view callback. The returned string is whatever that
        // callback builds for the id.
        String contentToShare = shortUrlContentCallback.getShareShortUrlContent(shortUrl,mShareDto.getShareImageUrl(), mShareDto.getShareTitle(),
                mShareDto.getShareContent(), mShareDto.getShareMessage(), mShareDto.getFromAppName(),id);
        return contentToShare;
    }

    /**
     * 使用微信默认分享界面的微信分享
     */
    public void shareToWeiXin(Context context) {
        // Delegates to the static overload with the default target class name.
        shareToWeiXin(context, "com.tencent.mm.ui.tools.ShareImgUI");
    }

    /**
     *
     * @param startClassName 准备传给微信的class名字
     */
    public static void shareToWeiXin(Context context,String startClassName){
        // The dto is used without a null check, so an entry for this package must already be
        // cached by share.
        ShareDto shareDto = control.getShareMap().get("com.tencent.mm");
        ShareToWeixin.getInstance(context,shareDto.getAppId()).setContext(context);
        // When the content is empty, nothing is shared and nothing is reported.
        if(!TextUtils.isEmpty(shareDto.getShareContent())){
            ShareToWeixin.getInstance(context,shareDto.getAppId()).doShareToWeiXin(startClassName, shareDto.getShortUrl(),
                    shareDto.getShareTitle(), shareDto.getShareContent(), shareDto.getShareImageUrl());
        }
    }

    /**
     * QQ分享
     */
    public static void shareToQQ(Context context){
        ShareDto shareDto = control.getShareMap().get("com.tencent.mobileqq");
        ShareToQQ.getInstance(context,shareDto.getAppId()).setContext(context);
        if(!TextUtils.isEmpty(shareDto.getShareContent())){
            ShareToQQ.getInstance(context,shareDto.getAppId()).doShareToQQ(shareDto.getShareTitle(),
                    shareDto.getShareContent(), shareDto.getShareImageUrl(), shareDto.getShortUrl(), shareDto.getFromAppName());
        }else{
            // When the QQ content is empty, this branch falls back to ShareToTencentWB with the
            // entry stored under id 2003 in the dto's content map.
            ShareToTencentWB.doShareToTencentWB(shareDto.getShareTitle(),shareDto.getShareContentMap().get(2003),context);
        }
    }

    /**
     * 来往分享
     * @param context mActivity
     */
    public static void shareToLW(Context context){
        ShareDto shareDto = control.getShareMap().get("com.alibaba.android.babylon");
        if(!TextUtils.isEmpty(shareDto.getShareContent())){
            ShareToLW.doShareToLW(shareDto.getShareTitle(), shareDto.getShareContent(), context);
        }
    }

    /**
     *
     * @param context
     * @param rrApiKey  rrApiKey
     * @param rrSecretKey rrSecretKey
     */
    public static void shareToRenRen(Context context , String rrApiKey, String rrSecretKey) {
        ShareDto shareDto = control.getShareMap().get("com.renren.mobile.android");
        // The client is initialised with the dto's appId and the given keys before the share edit
        // is opened.
        ShareToRenRen.getInstance(context).initRennClient(shareDto.getAppId(), rrApiKey, rrSecretKey);
        if(!TextUtils.isEmpty(shareDto.getShareContent())){
            ShareToRenRen.getInstance(context).doShareEdit(shareDto.getShareMessage(), shareDto.getShareTitle(), shareDto.getShareContent(),
                    shareDto.getFromAppName(),shareDto.getShareImageUrl(),shareDto.getShortUrl());
        }
    }

    /**
     * 分享到易信
     * @param context
     */
    public static void shareToYiXin(Context context) {
        // Delegates with the default class name that is passed on to ShareToYX.
        shareToYiXin(context, "im.yixin.activity.share.ShareToSnsActivity");
    }

    /**
     *
     * @param yxClassName 准备传给易信的classNmae
     */
    public static void shareToYiXin(Context context,String yxClassName){
        ShareDto shareDto = control.getShareMap().get("im.yixin");
        ShareToYX.getInstance(context,shareDto.getAppId()).setContext(context);
        if(!TextUtils.isEmpty(shareDto.getShareContent())){
            // Same pattern as the WeChat path: the instance is keyed by the dto's appId and is
            // used only when content is non-empty.
            ShareToYX.getInstance(context,shareDto.getAppId()).doShareToYX(yxClassName,shareDto.getShortUrl(),
                    shareDto.getShareTitle(), shareDto.getShareContent(), shareDto.getShareImageUrl());
        }
    }

    /**
     * 分享到sina微博
     * @param context
     */
    public static void shareToSinaWB(Context context) {
        ShareDto shareDto = control.getShareMap().get("com.sina.weibo");
        ShareToSinaWB.getInstance(context,shareDto.getAppId()).setContext(context);
        // The Weibo dto is cached with content id 2002, as chosen in share().
        if(!TextUtils.isEmpty(shareDto.getShareContent())){
            ShareToSinaWB.getInstance(context,shareDto.getAppId()).doShareToSinaWB(shareDto.getShortUrl(),
                    shareDto.getShareTitle(), shareDto.getShareContent(), shareDto.getShareImageUrl());
        }
    }

    /**
     * 分享到tencent微博
     * @param context
     */
    public static void shareToTencentWB(Context context) {
        ShareDto shareDto = control.getShareMap().get("com.tencent.WBlog");
        // Tencent Weibo gets only the title and the content. The short URL is not passed
        // separately here.
        if(!TextUtils.isEmpty(shareDto.getShareContent())){
            ShareToTencentWB.doShareToTencentWB(shareDto.getShareTitle(), shareDto.getShareContent(), context);
        }
    }

    /**
     * 二维码分享
     */
    public static void shareToQrcode(Context context, String appClassName) {
        // This is the only static share method that checks for a missing cached dto. It silently
        // does nothing when none exists.
        ShareDto shareDto = control.getShareMap().get(appClassName);
        if(shareDto!=null){
            String shortUrl = shareDto.getShortUrl();
            // The QR dialog comes from the "qrcode" component, looked up at run time. When that
            // implementation is not available, the user sees a failure toast instead.
            IQREncodeDialog impl = (IQREncodeDialog) ImplerControl.getInstance().getImpl("qrcode", "IQREncodeDialog", null);
            if (impl != null) {
                impl.showQREncodeDialog(context, "扫码分享", shortUrl, Integer.MAX_VALUE, true, R.drawable.icon);
            } else {
                BaseToastV.getInstance(context).showToastShort("分享失败");
            }
        }
    }

    /**
     * 第三方APP分享
     * @param context
     * @param appClassName
     */
    public static void shareToOtherApps(Context context, String appClassName) {
        ShareDto shareDto = control.getShareMap().get(appClassName);
        // Matches a package name of the form com.jh.APP followed by letters or digits and then
        // .contact. For example, "com.jh.APPab12.contact" matches, but "com.jh.APP.contact" does
        // not, because at least one character is required after APP.
        Pattern pattern = Pattern.compile("^com\\.jh\\.APP[A-Za-z0-9]+\\.contact$");
        Matcher matcher = pattern.matcher(appClassName);
        Pattern pattern1  = Pattern.compile("^com\\.jh\\.APP[A-Za-z0-9]+\\.appcustom$");//证客的包名
        Pattern pattern01  = Pattern.compile("^com\\.jh\\.APP[A-Za-z0-9]+\\.news$");//比客包名
        Pattern pattern3  = Pattern.compile("^com\\.jinher\\.commonlib$");
        Matcher matcher1 = pattern1.matcher(appClassName);
        Matcher matcher01 = pattern01.matcher(appClassName);
        Matcher matcher3 = pattern3.matcher(appClassName);
        // With empty content, contact packages get the title plus the short URL, and any other
        // package gets the title plus the empty content. With content present, contact packages
        // still get the short URL. Packages ending in appcustom or news, and com.jinher.commonlib,
        // get a contact-style intent built from the whole dto. Any other package gets the title
        // and content.
        if(shareDto!=null){
            if(TextUtils.isEmpty(shareDto.getShareContent())){
                if(matcher.find()){
                    ShareUtil.initShareIntent(context,appClassName, shareDto.getShareTitle(),shareDto.getShortUrl());
                }else{
                    ShareUtil.initShareIntent(context, appClassName,
                            shareDto.getShareTitle(), shareDto.getShareContent());
                }
            }else{
                if(matcher.find()){
                    ShareUtil.initShareIntent(context, appClassName, shareDto.getShareTitle(),shareDto.getShortUrl());
                } else if (matcher1.find()||matcher01.find()||matcher3.find()) {
                    ShareUtil.initShareToContactIntent(context,appClassName,shareDto);
                }else {
                    ShareUtil.initShareIntent(context, appClassName,
                            shareDto.getShareTitle(), shareDto.getShareContent());
                }
            }
        }
    }


    /**
     * Runs the request on the shared executor and reports the result through the callback. Here,
     * success means a non-empty string came back.
     */
    public void getShortUrlByLongUrl(final String longUrl, final ShortUrlCallback callback){
        BaseTask shortUrlTask =new BaseTask(){
            // Stays empty unless the service returns a body, and success() uses that emptiness to
            // decide whether to call onSuccess.
            String urlString = "";

            @Override
            public void doTask() throws JHException {
                try {
                    String tempUrl = longUrl;
                    JHHttpClient client = ContextDTO.getWebClient();
                    // Both the connect timeout and the read timeout are 10 seconds on the shared
                    // web client.
                    client.setConnectTimeout(10000);
                    client.setReadTimeout(10000);
                    JsonObject jsonObject = new JsonObject();
                    // The request body is the JSON object {"longUrl": value}.
                    jsonObject.addProperty("longUrl",tempUrl);
                    String colomns = client.request(URL_NEWS_SHARE, jsonObject.toString());
                    if (colomns != null) {
                        // A body wrapped in double quotes, such as "abc" with its quotes, is a
                        // JSON string: its length is over 2 and it starts and ends with a quote,
                        // so Gson unwraps it to abc. Any other body is used as it stands.
                        if(colomns.length()>2&&colomns.charAt(0)=='\"'&&colomns.charAt(colomns.length()-1)=='\"'){
                            urlString = GsonUtil.parseMessage(colomns,String.class);
                        }else{
                            urlString =colomns;
                        }
                    }
                } catch (ContextDTO.UnInitiateException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    // For any other exception, onFail is called here from inside doTask. doTask
                    // then returns normally, and because urlString is empty, success() makes no
                    // second call.
                    callback.onFail(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void success() {
                // onSuccess is called only when a callback exists and the result is non-empty.
                if (callback != null&&!TextUtils.isEmpty(urlString)) {
                    callback.onSuccess(urlString);
                }
                super.success();
            }

            @Override
            public void fail(JHException e) {
                // Forwards the task's JHException to the callback when one is set, then continues
                // with the base handling.
                if (callback != null) {
                    callback.onFail(e);
                }
                super.fail(e);
            }
        };
        ConcurrenceExcutor.getInstance().executeTaskIfNotExist(shortUrlTask);
    }

    /**
     * Returns the live cache itself, so changes a caller makes affect what later share calls and
     * static share calls see.
     */
    public Map<String, ShareDto> getShareMap() {
        return shareMap;
    }

    /**
     * Receives the outcome of getShortUrlByLongUrl. onFail may be called from inside the task or
     * from fail().
     */
    public interface ShortUrlCallback {
        public void onSuccess(String shortUrl);
        public void onFail(Exception e);

    }
}
