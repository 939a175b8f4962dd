/*
 * Routes chat, service-list, ad-list, red-packet and news-detail navigation requests to concrete
 * screens, implementing CCStartChatInterface. Most methods pass their arguments straight to a
 * static starter on ContactDetailActivity, sometimes adding a fixed value or a derived display
 * name. The other methods either build an Intent from the application-wide context from AppSystem
 * or reach another module's class by name through reflection or BrateBex. One eagerly created
 * instance is handed out by getInstance, and none of the shown methods reads state left by an
 * earlier call.
 */
package com.jh.contact.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.component.getImpl.ImplerControl;
import com.jh.contact.ContactDetailActivity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.ProductInfo;
import com.jh.contact.task.GetSceneUserTask;
import com.jh.brateBex.BrateBex;
import com.jh.publicContactinterface.CCStartChatInterface;
import com.jh.redpaperinterface.constants.RedpaperConstants;
import com.jh.redpaperinterface.interfaces.IStartRedPaperHtml;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StartActivityUtils implements CCStartChatInterface {

    /**
     * Created when the class loads. Together with the private constructor, this means getInstance
     * always returns this same object.
     */
    private static StartActivityUtils instance = new StartActivityUtils();
    private ConcurrenceExcutor excutor = new ConcurrenceExcutor(10);

    private StartActivityUtils() {

    }

    public static StartActivityUtils getInstance() {
        return instance;
    }


    /**
     * 跳转到群聊天
     *
     * @param mContext
     * @param grouId
     * @param groupName
     */
    @Override
    public void startGroupChat(Context mContext, String grouId, String groupName) {
        ContactDetailActivity.startActivity(mContext, grouId, groupName);
    }


    /**
     * @param mContext
     * @param mChatId
     * @param chatName
     * @param isSpecialApp 是否只发特定应用
     */
    @Override
    public void startGroupChat(Context mContext, String mChatId, String chatName,
                               boolean isSpecialApp) {
        ContactDetailActivity.startActivity(mContext, mChatId, chatName, isSpecialApp);
    }

    /**
     * @param mContext    上下文
     * @param userId      userID
     * @param appId       appID
     * @param name        用户名称
     * @param imageLink   用户头像
     */
    @Override
    public void startSingleChat(Context mContext, final String userId, String appId,
                                String name, String imageLink) {
        ContactDetailActivity.startActivity(mContext, userId, appId, name, imageLink);
    }

    /**
     * Uses the seven-argument starter, unlike the five-argument startSingleChat above. The fixed
     * id string goes in the slot where the scene variant of startSingleChat passes sceneId, and
     * productInfo is passed through unparsed.
     */
    @Override
    public void chatToAuthor(Context mContext, final String userId, String appId,
                             String name, String imageLink, String productInfo) {
        ContactDetailActivity.startActivity(mContext, userId, appId, name, imageLink,
                "1920af7d-2aae-416c-a5e7-bcd108f91455", productInfo);
    }


    /**
     * @param mContext
     * @param userId
     * @param appId
     * @param name
     * @param yourName    对方在本场景的名称
     * @param yourPosition
     * @param imageLink
     * @param sceneName
     * @param sceneId
     */
    @Override
    public void startSingleChat(Context mContext, final String userId, String appId,
                                String name, String yourName, String yourPosition, String imageLink, String sceneName,
                                String sceneId) {
        // The ContactDTO is built only so GetSceneUserTask.getUserName can derive the name shown
        // for this scene from the display name, position and plain name. imageLink follows that
        // name, then sceneId, with null in the product-info slot.
        ContactDTO contactInfo = new ContactDTO();
        contactInfo.setDisplayName(yourName);
        contactInfo.setPosition(yourPosition);
        contactInfo.setName(name);
        ContactDetailActivity.startActivity(mContext, userId, appId, GetSceneUserTask.getUserName(contactInfo, sceneName),
                imageLink, sceneId, null);
    }

    @Override
    public void startServiceList(Activity mActivity, String appId, String productInfoJson) {
        // If GsonUtil throws on malformed JSON, the exception is printed and swallowed.
        // productInfo stays null, and the service screen still opens without it.
        ProductInfo productInfo = null;
        try {
            productInfo = GsonUtil.fromJson(productInfoJson, ProductInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ContactDetailActivity.startServiceActivity(mActivity, appId, null, true, productInfo);
    }


    /**
     * Built from the application context rather than an Activity, so the returned Intent carries
     * FLAG_ACTIVITY_NEW_TASK. It returns null when getImpl yields no IStartRedPaperHtml, so
     * callers must check the result before starting it.
     */
    public Intent getStartRedPacketInstent(String id, String userId) {
        Context context = AppSystem.getInstance().getContext();
        Intent intent = null;
        IStartRedPaperHtml iStartRedPaperHtml = (IStartRedPaperHtml) ImplerControl.getInstance().getImpl(RedpaperConstants.REDPAPERCOMPONENTNAME,
                "IStartRedPaperHtml", null);
        if (iStartRedPaperHtml != null) {
            intent = iStartRedPaperHtml.getStartRedPaperHtmlInstent(context, id, userId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            LogUtil.println("--ContactReflection.java setRootActivity error ");
        }
        return intent;
    }

    /**
     * The target Activity is resolved by name at runtime. If that class is not present,
     * Class.forName throws, the catch prints the error, and no screen opens.
     */
    @Override
    public void startAdList() {
        try {
            Intent intent = new Intent();
            Context context = AppSystem.getInstance().getContext();

            Class<?> clazz = Class.forName("com.jh.market.contact.activity.AdvertisiterListActivity");
            intent.setClass(context, clazz);
            // NEW_TASK is required because startActivity is called on the application context, not
            // on an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除目标Activity之上的Activity
            intent.putExtra("scene_type", "20e19515-81a9-4e43-9c62-5fb3dd4e3895");
            intent.putExtra("scene_name", "红包");
            intent.putExtra("user_status", 0);
            intent.putExtra("fromType", 1);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The values passed to execute must line up, in order, with the seven parameter types given to
     * getMethod: activity as Object, json, 0, the title string, an empty string, then two nulls.
     * The receiver argument is null.
     */
    public void startNewsContentActivity(Activity activity, String json) {
        String clzName = "com.jh.news.com.utils.NewsApplication"; // 类名
        String methodName = "gotoNewsNewsContent";  // 方法名
        BrateBex manage = BrateBex.newInstance();
        Method method = manage.getMethod(clzName, methodName, Object.class, String.class, int.class, String.class, String.class, Integer.class, String.class);
        manage.execute(null, method,  activity,json, 0, "详情", "", null, null);
    }

    /**
     * getDeclaredField searches only the runtime class of obj, not its superclasses. A missing
     * field or a type mismatch is printed and swallowed, leaving obj unchanged.
     */
    private void setFiledValue(Object obj, String filedName, Object value) {
        try {
            Class clzz = obj.getClass();
            Field field = clzz.getDeclaredField(filedName);
            field.setAccessible(true);
            field.set(obj, value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void startBuildGroupChat(Context context, String id, String name, boolean isContract, String fromType) {
        ContactDetailActivity.startActivity(context, id, name, isContract, fromType);
    }
}
