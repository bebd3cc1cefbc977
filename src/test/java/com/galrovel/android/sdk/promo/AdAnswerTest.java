package com.galrovel.android.sdk.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.galrovel.android.sdk.promo.constants.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Answering the ad. On its own in its JVM: the link opens through the first activity the SDK
 * was given, which must be this test's.
 */
public class AdAnswerTest extends PromoTestBase {

	@Test
	public void okOpensTheLinkAndCancelCloses() {
		initSDK();
		sdk.show(activity);
		await("onExposure");
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue("back is swallowed", dialog.isShowing());

		adView("galrovel_push_ok").performClick();
		assertEquals("onClicked 0", await("onClicked"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString(), intent.getDataString().startsWith(server.baseUrl() + "app"));
		assertFalse(dialog.isShowing());
		waitFor(() -> server.lastBody("ad/doClick") != null);
		assertTrue(server.lastBody("ad/doClick").startsWith("buttonType=ok&"));

		preloadAndShow();
		dialog = ShadowDialog.getLatestDialog();
		// while the portrait ad shows, a task ad is prepared in landscape
		RuntimeEnvironment.setQualifiers("+land");
		server.resourceType = Constants.RESOURCEType_TASK;
		sdk.requestRecommend(activity);
		await("onPrepared");
		adView("galrovel_push_cancel").performClick();
		await("onClosed");
		assertFalse(dialog.isShowing());
		waitFor(() -> server.lastBody("ad/doClick").startsWith("buttonType=cancel&"));
	}
}
