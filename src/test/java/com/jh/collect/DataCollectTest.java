/*
 * Checks how DataCollectManager batches usage records: records are stored in DataCollectDao, and
 * DataCollectTask, run through ConcurrenceExcutor, sends them to the server, where each batch
 * becomes one JsonObject in State.collectLogs. Each test first waits until no collect task is
 * pending and empties the table, so counts start from a known state. It then reads the log count
 * relative to its starting value.
 */
package com.jh.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.collect.task.DataCollectTask;
import com.jh.collect.db.DataCollectDao;
import com.jh.collect.manager.DataCollectManager;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.State;
import standin.test.Robo;

/** Usage statistics: records are stored and sent in batches of ten to MDAddress?log=. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class DataCollectTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/**
	 * Reads the server's log list under the State object's monitor, the same lock every read of
	 * collectLogs here takes.
	 */
	private static int logs() {
		State s = State.get();
		synchronized (s) {
			return s.collectLogs.size();
		}
	}

	@Test
	public void tenRecordsAreUploadedAsOneBatch() {
		LoginTest.anonymousLoginDone();
		// The anonymous login may leave a collect task running; waiting for it keeps its upload
		// out of the counts below.
		Robo.waitUntil(() -> !ConcurrenceExcutor.getInstance().hasTask(DataCollectTask.getInstance()));
		// records other screens left in the (process-wide) table
		DataCollectDao.getInstance().deleteAll();
		int before = logs();
		for (int i = 0; i < 9; i++) {
			DataCollectManager.collectData("news", "0x0001", "0x0004", "item" + i);
		}
		// nine stay stored, the tenth completes a batch
		Robo.waitUntil(() -> !ConcurrenceExcutor.getInstance().hasTask(DataCollectTask.getInstance()));
		// Nine records stay below the batch size, so no new log appears.
		assertEquals(before, logs());
		DataCollectManager.collectData("news", "0x0001", "0x0004", "item9");
		// The tenth record completes a batch, and exactly one new log must arrive.
		Robo.waitUntil(() -> logs() == before + 1);
		JsonObject log;
		State s = State.get();
		synchronized (s) {
			// The new batch is at index before, since the list grew from before to before + 1.
			log = s.collectLogs.get(before);
		}
		assertEquals("10", log.getAsJsonObject("header").get("count").getAsString());
		JsonArray content = log.getAsJsonArray("content");
		assertEquals(10, content.size());
		// Content keeps the insertion order, so entry i carries item_id "item" + i, the operation
		// type given, and the signed-in user's id.
		for (int i = 0; i < 10; i++) {
			JsonObject base = content.get(i).getAsJsonObject().getAsJsonObject("base_info");
			assertEquals("item" + i, base.get("item_id").getAsString());
			assertEquals("0x0004", base.get("oper_type").getAsString());
			assertEquals(ContextDTO.getCurrentUserId(), base.get("user_id").getAsString());
		}
		// After the upload, the sent records are removed, and the DAO reports null when nothing is
		// stored.
		Robo.waitUntil(() -> DataCollectDao.getInstance().getDBCollectDataInfo() == null);
	}

	@Test
	public void recordsWithoutServiceTypeAreDropped() {
		LoginTest.anonymousLoginDone();
		Robo.waitUntil(() -> !ConcurrenceExcutor.getInstance().hasTask(DataCollectTask.getInstance()));
		DataCollectDao.getInstance().deleteAll();
		// With no current service type, collectDataByCurrentServiceType is expected to drop each
		// record instead of storing it.
		DataCollectManager.setCurrentServiceType(null);
		for (int i = 0; i < 10; i++) {
			DataCollectManager.collectDataByCurrentServiceType("0x0004", "dropped" + i);
		}
		// Checked at once, with no wait: nothing was written to the table.
		assertEquals(null, DataCollectDao.getInstance().getDBCollectDataInfo());
		Robo.waitUntil(() -> !ConcurrenceExcutor.getInstance().hasTask(DataCollectTask.getInstance()));
		State s = State.get();
		synchronized (s) {
			// After any task has finished, no uploaded log may contain a dropped record's item id.
			assertFalse(s.collectLogs.toString().contains("dropped"));
		}
	}
}
