/*
 * Starts the local server, points HOST_HT at it, sends the Robolectric log to stdout and creates
 * the activity, whose onCreate starts the whole chain. It then pumps the main looper until the ad
 * dialog is showing, the ad is exposed and the rewards have arrived, or until about 10 seconds
 * pass. It asserts nothing.
 */
package com.galrovel.promo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.galrovel.android.sdk.promo.constants.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import promoserver.PromoServerStandIn;

/**
 * Runs the example game: does the host's part (the stand-in promo server, the activity, the main
 * looper) and no more. Left out of the plain test run: mvn -q test -Dtest=ExamplePromoGameRunner
 */
@RunWith(RobolectricTestRunner.class)
public class ExamplePromoGameRunner {

	@Test
	public void runExample() throws Exception {
		PromoServerStandIn server = new PromoServerStandIn();
		Constants.url.HOST_HT = server.baseUrl();
		ShadowLog.stream = System.out;
		ExamplePromoGameActivity game = Robolectric.buildActivity(ExamplePromoGameActivity.class).setup().get();
		boolean shown = false;
		// The loop ends on all three conditions or after 1000 rounds; running out of rounds does
		// not fail the test.
		for (int i = 0; i < 1000 && !(shown && game.exposed && game.rewardsArrived); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// shown latches at the first showing dialog, so the host line is printed only once.
			if (!shown && dialog != null && dialog.isShowing()) {
				shown = true;
				System.out.println("[host] the ad dialog is shown");
			}
		}
		// One last idle runs anything posted during the final round before the server stops.
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}
}
