/*
 * Downloads the scene list for an app id and owner id and tags each scene with the app id. When
 * the app id is this app's own id, it also stores the scenes in the local database. doTask runs
 * the request, and success and fail pass the scene list to the optional callback. The static
 * getScenes entry point resolves the owner in the background and queues an instance with no
 * callback on the shared executor, so that result only reaches the database.
 */
package com.jh.contact.task;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.org.AppIdOwnerIdTypeDTO;
import com.jh.common.org.GetOrgAndCreator;
import com.jh.common.org.GetOrgAndCreatorCallBack;
import com.jh.contact.domain.SceneDTO;
import com.jh.contact.model.db.SceneDBHelper;
import com.jh.contact.util.HttpUtils;
import com.jh.contact.util.NetUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

import java.util.List;

public class GetSceneTask extends BaseTask {

    /**
     * Read once when the class is initialized, then compared with each task's appId to decide
     * whether results are persisted.
     */
    static final String APP_ID = AppSystem.getInstance().getAppId();
    private String result;
    private List<SceneDTO> scenes;
    private String appId;
    private String appMaster;
    private ICallBack<List<SceneDTO>> callBack;
    /**
     * A single executor shared by every instance. It runs both the persistence tasks and the tasks
     * queued by getScenes.
     */
    static ConcurrenceExcutor mExcutor = new ConcurrenceExcutor(5);

    public GetSceneTask(String appId, String appMaster, ICallBack<List<SceneDTO>> callBack) {
        this.appId = appId;
        this.appMaster = appMaster;
        this.callBack = callBack;
    }

    @Override
    public void doTask() throws JHException {
        try {
            JHHttpClient client = ContextDTO.getWebClient();
            // The JSON body is assembled by hand. With appId "a1" and appMaster "m1" it becomes
            // {"appId":"a1","subId":"m1"}.
            result = client.request(HttpUtils.getScenesURL(), "{\"appId\":\"" + appId + "\",\"subId\":\"" + appMaster
                    + "\"}");
            RetDTO retDTO = GsonUtil.parseMessage(result, RetDTO.class);
            if (retDTO == null) {
                return;
            }

            scenes = retDTO.Content;
            if (scenes == null) {
                return;
            }
            for (SceneDTO scene : scenes) {
                // Each scene is stamped with the requested appId before it is returned or stored.
                scene.setAppId(appId);
            }
            if (APP_ID.equals(appId)) {
                // Persistence is queued rather than run inline, so the callback can fire before
                // the database write finishes. insertAllAndClearDB receives the same list object
                // that success hands out.
                mExcutor.appendTask(new BaseTask() {

                    @Override
                    public void doTask() throws JHException {
                        SceneDBHelper.getInstance().insertAllAndClearDB(scenes);

                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new JHException();
        }
    }

    class RetDTO {
        List<SceneDTO> Content;
    }

    @Override
    public void success() {
        super.success();
        if (callBack != null) {
            callBack.success(scenes);
        }
    }

    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
        if (callBack != null) {
            // scenes may be null or may hold the parsed list, depending on how far doTask got.
            callBack.fail(scenes);
        }
    }

    /**
     * 异步获得场景，不反馈给界面
     */
    public static void getScenes() {
        mExcutor.appendTask(new BaseTask() {

            @Override
            public void doTask() throws JHException {

                // Without a network connection nothing is queued and the scenes are not refreshed.
                if (NetUtils.isNetworkConnected(AppSystem.getInstance().getContext())) {
                    GetOrgAndCreatorCallBack getOrgAndCreatorCallBack = new GetOrgAndCreatorCallBack() {

                        @Override
                        public void success(AppIdOwnerIdTypeDTO appIdOwnerIdType, String creatorId,
                                boolean fromLocal) {
                            String appMaster = "";
                            // An owner type of 0 uses the owner id and any other type uses the
                            // creator id. A null result becomes an empty string, so this path
                            // sends an empty subId rather than null.
                            if (appIdOwnerIdType.getOwnerType() == 0) {
                                appMaster = appIdOwnerIdType.getOwnerId();
                            } else {
                                appMaster = creatorId;
                            }
                            if (appMaster == null) {
                                appMaster = "";
                            }
                            mExcutor.appendTask(new GetSceneTask(APP_ID, appMaster, null));
                        }

                        @Override
                        public void fail() {
                        }
                    };
                    GetOrgAndCreator getOrgAndCreator = new GetOrgAndCreator(getOrgAndCreatorCallBack);
                    getOrgAndCreator.start();
                }

            }

        });

    }

}
