/*
 * Uploads stored records one batch at a time. doTask requires a network, reads one batch from
 * DataCollectDao and, only when it holds exactly 10 messages, builds a request whose header
 * carries service, table and count. It serializes that request to JSON, URL-encodes it into the
 * log query parameter and sends it with a GET. After the call it deletes that batch by id, waits 5
 * seconds and calls itself again while deletes succeed, so batches drain one after another; a
 * failed delete clears all stored data. A batch with fewer than 10 messages is left stored for a
 * later run.
 */
package com.jh.collect.task;

import android.os.SystemClock;

import com.jh.app.util.BaseTask;
import com.jh.collect.db.DataCollectDao;
import com.jh.collect.dto.DataCollectDTO;
import com.jh.collect.dto.DataCollectHeaderDTO;
import com.jh.collect.dto.DataDBCollectDTO;
import com.jh.collect.manager.DataCollectManager;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetStatus;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.collectdata.CollectDataRule;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DataCollectTask extends BaseTask {
	
	private static DataCollectTask qgpDataCollectTask = null;

	// 限制为私有
	private DataCollectTask() {
	}

	// 为类创建唯一的写对象
	public static DataCollectTask getInstance() {
		if (qgpDataCollectTask == null) {
			qgpDataCollectTask = new DataCollectTask();
		}
		return qgpDataCollectTask;
	}

	@Override
	public void doTask() throws JHException {
		// Aborting here happens before the database is read, so stored records are kept.
		if(!NetStatus.hasNet(AppSystem.getInstance().getContext())) {
		    //如果没有网络则不执行本地文件上传
			throw new JHException("没有网络");
		}
        try {
            DataDBCollectDTO dbDto = DataCollectDao.getInstance().getDBCollectDataInfo();
            // Only full batches are sent; null or short lists end the task without error.
            if (dbDto != null && dbDto.getMsgList() != null && dbDto.getMsgList().size() == 10){
                DataCollectDTO reqdto = new DataCollectDTO();
                DataCollectHeaderDTO headerdto = new DataCollectHeaderDTO();

                headerdto.setService(CollectDataRule.getCollectServiceServer(DataCollectManager.getAppType()));
                headerdto.setTable(CollectDataRule.getCollectTableServer(DataCollectManager.getAppType()));
                reqdto.setHeader(headerdto);

                // Count equals the list size, so it is always "10" here.
                headerdto.setCount(dbDto.getMsgList().size() + "");

                reqdto.setContent(dbDto.getMsgList());
                String encoderUrl;

                try {
                    encoderUrl = URLEncoder.encode(
                            GsonUtil.format(reqdto), "utf-8");

                    String url = getMDUrl();
                    // Plain substring match on the configured address; any match sends to the
                    // fixed collector instead.
                    if(url.contains("test") || url.contains("dev") || url.contains("pre")){
                        url = "http://203.0.113.27:8000/?log=";//测试，开发，预发环境统一上传到给的服务器
                    }
                    // The encoded JSON follows the "?log=" already ending either address.
                    url += encoderUrl;
                    JHHttpClient client = ContextDTO.getWebClient();
                    client.getData(url);
                    // The batch is removed only after getData has returned.
                    boolean isDeleteSuccess = DataCollectDao.getInstance().deleteById(dbDto.getId() + ""); // 传递成功，则删除
                    // Blocks the running thread for 5 seconds between batches.
                    SystemClock.sleep(5000L);
                    if(isDeleteSuccess){
                        // Each pass rechecks the network and reads the next batch, adding one
                        // stack frame per uploaded batch.
                        doTask();
                    }else{
                        DataCollectDao.getInstance().deleteAll();
                    }
                } catch (UnsupportedEncodingException e) {
                    throw new JHException(e.toString());
                }
            }
        } catch (ContextDTO.UnInitiateException e) {
            // ContextDTO failures from getWebClient are rethrown as JHException like the encoding
            // failure above.
            throw new JHException(e.toString());
        }
	}

	@Override
	public void success() {
		super.success();
	}

	@Override
	public void fail(String errmsg) {
		super.fail(errmsg);
	}
	
	/**
	 * Address configured under "MDAddress" with "?log=" appended.
	 */
	private static String getMDUrl(){
		return AddressConfig.getInstance().getAddress("MDAddress") + "?log=";
	}
	
}
