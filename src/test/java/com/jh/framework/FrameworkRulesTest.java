/*
 * Checks that a BaseTask whose doTask throws has fail(...) called with that exception. PostTask
 * records the exception and the response body. Two instances are queued on ConcurrenceExcutor, one
 * at a path the server does not serve and one at a closed local port. The test polls until both
 * have failed, then tells the two kinds of failure apart by exception class.
 */
package com.jh.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.exception.JHException;
import com.jh.net.JHConnectionException;
import com.jh.net.JHHttpClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandinServer;
import standin.test.Robo;

/** Background tasks reach fail(...) on HTTP errors and on an unreachable server. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/**
	 * Its fields are written on the executor's thread and read by the test's wait.
	 */
	static class PostTask extends BaseTask {
		final String url;
		JHException failed;
		String body;

		PostTask(String url) {
			this.url = url;
		}

		@Override
		public void doTask() throws JHException {
			// body stays null when request throws, which the last assertion relies on.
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
		// Port 1 on the loopback address is expected to have nothing listening, so the connection
		// itself fails rather than returning a status.
		PostTask unreachable = new PostTask("http://127.0.0.1:1/NewsAddress/Any.svc/Call");
		ConcurrenceExcutor.getInstance().appendTask(notFound);
		ConcurrenceExcutor.getInstance().appendTask(unreachable);
		Robo.waitUntil(() -> notFound.failed != null && unreachable.failed != null);
		assertTrue(notFound.failed instanceof JHHttpClient.ResponseErrorException);
		// The 404 status travels on the exception and is read back through getResponseCode.
		assertEquals(404, ((JHHttpClient.ResponseErrorException) notFound.failed).getResponseCode());
		assertTrue(unreachable.failed instanceof JHConnectionException);
		assertNull(notFound.body);
	}
}
