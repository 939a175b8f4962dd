package com.jh.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.share.Control.ShareAppContentController;
import com.jh.common.app.application.AppSystem;
import com.jh.component.getImpl.ImplerControl;
import com.jh.exception.JHException;
import com.jh.net.JHConnectionException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.StandinServer;
import standin.test.Robo;

/** The rules every job rests on: tasks reach fail(...) on HTTP errors, JSON keeps the DTOs' names, component lookup. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	static class PostTask extends BaseTask {
		final String url;
		JHException failed;
		String body;

		PostTask(String url) {
			this.url = url;
		}

		@Override
		public void doTask() throws JHException {
			body = new JHHttpClient().request(url, "{}");
		}

		@Override
		public void fail(JHException e) {
			failed = e;
		}
	}

	@Test
	public void httpErrorAndUnreachableServerReachFail() {
		PostTask notFound = new PostTask(StandinServer.baseUrl() + "NewsAddress/No.Such.svc/Call");
		PostTask unreachable = new PostTask("http://127.0.0.1:1/NewsAddress/Any.svc/Call");
		ConcurrenceExcutor.getInstance().appendTask(notFound);
		ConcurrenceExcutor.getInstance().appendTask(unreachable);
		Robo.waitUntil(() -> notFound.failed != null && unreachable.failed != null);
		assertTrue(notFound.failed instanceof JHHttpClient.ResponseErrorException);
		assertEquals(404, ((JHHttpClient.ResponseErrorException) notFound.failed).getResponseCode());
		assertTrue(unreachable.failed instanceof JHConnectionException);
		assertNull(notFound.body);
	}

	@Test
	public void gsonKeepsTheServersFieldNames() {
		String json = "[{\"ADId\":\"a1\",\"ImageUrl\":\"http://x/1.png\",\"URL\":\"http://x\",\"IsPublicAd\":true}]";
		List<AdvertiseResponseDTO> ads = GsonUtil.parseList(json, AdvertiseResponseDTO.class);
		assertEquals("a1", ads.get(0).getADId());
		assertTrue(ads.get(0).isIsPublicAd());
		String back = GsonUtil.format(ads.get(0));
		assertTrue(back, back.contains("\"ImageUrl\":\"http://x/1.png\""));
	}

	@Test
	public void componentLookup() {
		AppSystem.getInstance().setContext(RuntimeEnvironment.getApplication());
		assertTrue(ImplerControl.getInstance().getImpl("share", "IShareAppContentController", null) instanceof ShareAppContentController);
		assertNull(ImplerControl.getInstance().getImpl("share", "INoSuchInterface", null));
		assertNull(ImplerControl.getInstance().getImpl("noSuchComponent", "IGetView", null));
	}
}
