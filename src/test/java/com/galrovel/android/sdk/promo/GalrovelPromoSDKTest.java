package com.galrovel.android.sdk.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.galrovel.android.sdk.promo.constants.Constants;
import com.galrovel.android.sdk.promo.utils.Utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * One test a job, through GalrovelPromoSDK as a game calls it, and the rules they rest on that
 * need an initialised device.
 */
public class GalrovelPromoSDKTest extends PromoTestBase {

	@Test
	public void initSavesTheDeviceIdThenPreparesAnAd() {
		assertEquals("", sdk.getGalrovelDeviceID(activity));
		sdk.init(activity, recorder);
		await("onInitSuccess");
		String uuid = sdk.getGalrovelDeviceID(activity);
		assertTrue(uuid, uuid.matches("[0-9a-f]{" + Constants.UUID_LENGTH + "}"));
		await("onPrepared");
		assertTrue(server.lastBody("ad/getAd").contains("&uuid=" + uuid + "&"));
	}

	@Test
	public void interstitialAdShowsItsThreeImages() {
		initSDK();
		preloadAndShow();
		assertThreeImagesShown();
	}

	@Test
	public void interstitialTaskAdShowsItsThreeImages() {
		initSDK();
		server.resourceType = Constants.RESOURCEType_TASK;
		preloadAndShow();
		assertThreeImagesShown();
	}

	private void assertThreeImagesShown() {
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertBitmap("galrovel_push_bg", 298, 480);
		assertBitmap("galrovel_push_ok", 96, 96);
		assertBitmap("galrovel_push_cancel", 96, 96);
		assertTrue(server.lastBody("ad/reportShow").contains("push=push"));
	}

	private static void assertBitmap(String view, int width, int height) {
		Bitmap bitmap = ((BitmapDrawable) PromoTestBase.<ImageView>adView(view).getDrawable()).getBitmap();
		assertEquals(view, width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
	}

	@Test
	public void aLinkThatIsEmptyOrNotHttpIsOnlyReported() {
		initSDK();
		String[][] cases = { { "", "2004" }, { "market://details?id=game", "2005" } };
		for (String[] link : cases) {
			server.download = link[0];
			preloadAndShow();
			adView("galrovel_push_ok").performClick();
			assertEquals("onClicked " + link[1], await("onClicked"));
		}
	}

	@Test
	public void taskListGivesTheServersTasks() throws Exception {
		initSDK();
		sdk.getTaskList(activity, recorder);
		JSONArray tasks = new JSONArray(await("onSuccess ").substring(10));
		assertEquals(3, tasks.length());
		assertEquals(false, tasks.getJSONObject(0).getBoolean("finished"));
	}

	@Test
	public void rewardsOfAFreshDeviceAreEmpty() {
		initSDK();
		sdk.getRewards(activity, recorder);
		assertEquals("onSuccess []", await("onSuccess"));
	}

	@Test
	public void aReportedTaskIsFinishedAndRewarded() throws Exception {
		initSDK();
		sdk.reportingTasks(activity, "level5", recorder);
		assertEquals("onSuccess", await("onSuccess"));
		sdk.getTaskList(activity, recorder);
		JSONArray tasks = new JSONArray(await("onSuccess ").substring(10));
		assertEquals(true, tasks.getJSONObject(1).getBoolean("finished"));
		sdk.getRewards(activity, recorder);
		assertEquals("onSuccess [{\"eventid\":\"level5\",\"award\":50}]", await("onSuccess "));
		sdk.reportingTasks(activity, "no-such-task", recorder);
		assertEquals("server errno", "onFail 3", await("onFail"));
	}

	@Test
	public void debugLogOnlyWhileOn() {
		initSDK();
		sdk.setDebug(true);
		sdk.getTaskList(activity, recorder);
		await("onSuccess");
		assertEquals(1, taskListLogLines());
		sdk.setDebug(false);
		sdk.getTaskList(activity, recorder);
		await("onSuccess");
		assertEquals(1, taskListLogLines());
	}

	private static long taskListLogLines() {
		return ShadowLog.getLogsForTag(Utils.TAG).stream().filter(log -> log.msg.startsWith("GetTaskListSuccess")).count();
	}

	@Test
	public void requestsAreSignedWithKeyTimeAndSecret() throws Exception {
		initSDK();
		sdk.getRewards(activity, recorder);
		await("onSuccess");
		String body = server.lastBody("order/getAward");
		String signed = body.substring(0, body.indexOf("&sign="));
		String time = signed.replaceAll(".*time=(\\d+).*", "$1");
		String secret = Utils.getMetaDataValueFromManifest(activity, "Galrovel_AppSecret");
		String sign = md5(md5(signed + "&encryptkey=" + Utils.getServerKey()) + time + secret);
		assertEquals(signed + "&sign=" + sign, body);
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
