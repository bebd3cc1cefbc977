/*
 * Points the SDK at a fresh local PromoServerStandIn for each test, builds a resumed activity and
 * registers one Recorder as the ad event listener. The helpers then drive the SDK and pump the
 * main looper until the awaited callback shows up on the recorder. The recorder's events list is
 * the state the tests share with the callbacks. Because await takes each event off the list, two
 * awaits with the same prefix match two separate callbacks. startGame must run before any SDK
 * call, because it sets HOST_HT to this test's server.
 */
package com.galrovel.android.sdk.promo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.galrovel.android.sdk.promo.callback.GalrovelAdvEventListener;
import com.galrovel.android.sdk.promo.callback.GalrovelInitCallBack;
import com.galrovel.android.sdk.promo.callback.GalrovelSDKGetTaskCallback;
import com.galrovel.android.sdk.promo.callback.GalrovelSDKReportTasksCallback;
import com.galrovel.android.sdk.promo.callback.GalrovelSDKRewardsCallback;
import com.galrovel.android.sdk.promo.constants.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import promoserver.PromoServerStandIn;

/**
 * A game's side of the tests: the stand-in promo server, the game's activity, and one recorder
 * that the game hands the SDK as every listener and callback. The SDK keeps the first activity
 * of the process for its ads, so each test class runs in a JVM of its own (see pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PromoTestBase {

	protected final GalrovelPromoSDK sdk = GalrovelPromoSDK.getInstance();
	/**
	 * JUnit makes a new test object for every test method, so each test starts with an empty
	 * recorder.
	 */
	protected final Recorder recorder = new Recorder();
	protected PromoServerStandIn server;
	protected Activity activity;

	@Before
	public void startGame() throws Exception {
		server = new PromoServerStandIn();
		// Each server gets a free port of its own, so the host is set again before every test
		// rather than once per class.
		Constants.url.HOST_HT = server.baseUrl();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The listener is set before init because initSDK expects an onPrepared from init itself,
		// with no requestRecommend call.
		sdk.setAdvEventListener(recorder);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** init that succeeds, and the ad it then prepares */
	protected void initSDK() {
		sdk.init(activity, recorder);
		// The two awaits go in order and each removes its event, so a later await in the test
		// cannot match these.
		await("onInitSuccess");
		await("onPrepared");
	}

	/** a new ad, prepared and shown */
	protected void preloadAndShow() {
		// The ad must be prepared before show is called, or show finds no ad and reports
		// onShowFail instead of onExposure.
		sdk.requestRecommend(activity);
		await("onPrepared");
		sdk.show(activity);
		await("onExposure");
	}

	/** Lets the main looper run until condition holds, for 10 seconds at most. */
	protected void waitFor(BooleanSupplier condition) {
		// There are at most 1000 rounds of 10 ms, which gives the 10-second cap. The condition is
		// checked before each sleep, so a condition that already holds returns without idling.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// The sleep gives background work time to finish; idle then runs what has been posted
			// to the main looper, so callbacks delivered there get recorded.
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!condition.getAsBoolean()) {
			// The message lists only the events still on record; those already taken by await are
			// gone.
			fail("timed out; callbacks: " + recorder.events);
		}
	}

	/** Waits for the first callback that starts with prefix, takes it off the record and gives it. */
	protected String await(final String prefix) {
		waitFor(() -> recorder.find(prefix) != null);
		String event = recorder.find(prefix);
		// find gives the earliest match, and remove drops the first equal string, which is that
		// same entry. For example, with ["onPrepared", "onFail 2"], await("onFail") returns
		// "onFail 2" and leaves ["onPrepared"].
		recorder.events.remove(event);
		return event;
	}

	/** a view of the ad dialog shown last, by its id's name */
	protected static <T extends android.view.View> T adView(String name) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog.findViewById(dialog.getContext().getResources().getIdentifier(name, "id",
				dialog.getContext().getPackageName()));
	}

	/** every callback, as its name and argument */
	protected static class Recorder implements GalrovelInitCallBack, GalrovelAdvEventListener,
			GalrovelSDKRewardsCallback, GalrovelSDKGetTaskCallback, GalrovelSDKReportTasksCallback {

		final List<String> events = new ArrayList<String>();

		String find(String prefix) {
			for (String event : events) {
				if (event.startsWith(prefix)) {
					return event;
				}
			}
			return null;
		}

		/**
		 * Each callback records its name, then a space and its argument if it has one. The tests
		 * compare against this form, for example "onFail 2".
		 */
		public void onInitSuccess() { events.add("onInitSuccess"); }
		public void onInitFail(String code) { events.add("onInitFail " + code); }
		public void onPrepared() { events.add("onPrepared"); }
		public void onPreparedFail(String code) { events.add("onPreparedFail " + code); }
		public void onShowFail(String code) { events.add("onShowFail " + code); }
		public void onExposure() { events.add("onExposure"); }
		public void onClicked(String code) { events.add("onClicked " + code); }
		public void onClosed() { events.add("onClosed"); }
		public void onSuccess(String data) { events.add("onSuccess " + data); }
		public void onSuccess() { events.add("onSuccess"); }
		public void onFail(String code) { events.add("onFail " + code); }
	}
}
