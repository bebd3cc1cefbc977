/*
 * Checks the ways a request is stopped or answered with a failure: altered or missing manifest
 * meta-data, a uuid the server never issued, a stopped server, and show with nothing prepared.
 * Each case asserts the exact code that reaches the recorder. Meta-data edits are made in place,
 * so they hold for the rest of that test.
 */
package com.galrovel.android.sdk.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.galrovel.android.sdk.promo.utils.other.ErrorCode;
import com.galrovel.android.sdk.promo.utils.other.UUIDHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * What stops a request or answers it with a failure. No test here lets an ad be prepared, so
 * that show finds none.
 */
public class RequestChecksTest extends PromoTestBase {

	/**
	 * This is the live meta-data Bundle held by Robolectric's package manager, so the puts and
	 * removes below persist for later calls in the same test.
	 */
	private Bundle metaData() {
		return shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData;
	}

	/** the failure codes of rewards, task list and task report, in that order */
	private String dataJobFailures() {
		// Each call is awaited before the next one starts, so the three "onFail" records come back
		// in call order.
		sdk.getRewards(activity, recorder);
		String rewards = await("onFail");
		sdk.getTaskList(activity, recorder);
		String taskList = await("onFail");
		sdk.reportingTasks(activity, "login", recorder);
		return rewards + ", " + taskList + ", " + await("onFail");
	}

	@Test
	public void missingSettingsAreReportedAndNothingIsSent() {
		String secret = metaData().getString("Galrovel_AppSecret");
		// Dropping the first character leaves a secret that is present but altered.
		metaData().putString("Galrovel_AppSecret", secret.substring(1));
		sdk.init(activity, recorder);
		assertEquals("onInitFail " + ErrorCode.NOT_GALROVEL_APPSECRET, await("onInitFail"));
		// The secret is still altered here, yet the expected code names the channel.
		metaData().remove("Galrovel_AppChannel");
		sdk.init(activity, recorder);
		assertEquals("onInitFail " + ErrorCode.NOT_GALROVEL_CHANNEL, await("onInitFail"));

		String noUuid = "onFail " + ErrorCode.INIT_NOT_WORK;
		// No init has succeeded and no uuid is stored, so all three data calls expect
		// INIT_NOT_WORK.
		assertEquals(noUuid + ", " + noUuid + ", " + noUuid, dataJobFailures());
		sdk.requestRecommend(activity);
		assertEquals("onPreparedFail 2001", await("onPreparedFail"));

		// With a uuid stored, the data calls get past the uuid check and fail on the altered
		// secret instead.
		UUIDHandler.saveUUID(activity, "a-uuid-of-an-earlier-init");
		String badSecret = "onFail " + ErrorCode.NOT_GALROVEL_APPSECRET;
		assertEquals(badSecret + ", " + badSecret + ", " + badSecret, dataJobFailures());

		// With the key gone as well, the key code is expected from both init and the data calls.
		metaData().remove("Galrovel_AppKey");
		sdk.init(activity, recorder);
		assertEquals("onInitFail " + ErrorCode.NOT_GALROVEL_APPKEY, await("onInitFail"));
		String noKey = "onFail " + ErrorCode.NOT_GALROVEL_APPKEY;
		assertEquals(noKey + ", " + noKey + ", " + noKey, dataJobFailures());

		// Each of these paths having no body shows that every failure above happened before a
		// request was sent.
		for (String path : new String[] { "device/uuid", "ad/getAd", "order/getAward", "task/getList", "task/finish" }) {
			assertNull(path, server.lastBody(path));
		}
	}

	@Test
	public void aServerErrnoIsPassedOn() {
		// This uuid was never registered through device/uuid, so the server answers errno "2", and
		// the test expects it to be passed on unchanged.
		UUIDHandler.saveUUID(activity, "a-uuid-the-server-never-gave");
		sdk.requestRecommend(activity);
		assertEquals("onPreparedFail 2", await("onPreparedFail"));
		sdk.getRewards(activity, recorder);
		assertEquals("onFail 2", await("onFail"));
	}

	@Test
	public void aTransportFailureIsReported() {
		// The server is stopped before any call, so every request fails to connect.
		server.stop();
		sdk.init(activity, recorder);
		assertEquals("onInitFail " + ErrorCode.REQUEST_DATA_FAIL, await("onInitFail"));
		UUIDHandler.saveUUID(activity, "a-uuid-of-an-earlier-init");
		sdk.getRewards(activity, recorder);
		assertEquals("onFail " + ErrorCode.REQUEST_DATA_FAIL, await("onFail"));
		sdk.requestRecommend(activity);
		assertEquals("onPreparedFail 2006", await("onPreparedFail"));
	}

	@Test
	public void showBeforeAnythingIsPreparedFails() {
		sdk.show(activity);
		assertEquals("onShowFail 2011", await("onShowFail"));
		assertNull(ShadowDialog.getLatestDialog());
	}
}
