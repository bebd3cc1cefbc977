/*
 * Acts as a sample game. onCreate installs an ad listener that shows each ad the moment it is
 * prepared, then calls init. A successful init starts a nested chain: task list, then a report of
 * "login", then rewards. Each step starts only from the previous step's onSuccess. The public
 * flags let ExamplePromoGameRunner see when the run is done.
 */
package com.galrovel.promo.example;

import android.app.Activity;
import android.os.Bundle;

import com.galrovel.android.sdk.promo.GalrovelPromoSDK;
import com.galrovel.android.sdk.promo.callback.GalrovelAdvEventListener;
import com.galrovel.android.sdk.promo.callback.GalrovelInitCallBack;
import com.galrovel.android.sdk.promo.callback.GalrovelSDKGetTaskCallback;
import com.galrovel.android.sdk.promo.callback.GalrovelSDKReportTasksCallback;
import com.galrovel.android.sdk.promo.callback.GalrovelSDKRewardsCallback;

/**
 * An example game: it uses the promo SDK as a game would and prints every callback. Its
 * AndroidManifest.xml (src/test) carries the Galrovel_* meta-data.
 */
public class ExamplePromoGameActivity extends Activity {

	/** set once the ad was seen, and once the rewards came: the example waits for both */
	public boolean exposed = false;
	/**
	 * Set on both success and failure of rewards, so the runner stops waiting either way. A
	 * failure earlier in the chain never sets it, and the runner then waits out its limit.
	 */
	public boolean rewardsArrived = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final GalrovelPromoSDK sdk = GalrovelPromoSDK.getInstance();
		sdk.setDebug(true);
		// Set before init, so an ad prepared as part of init already reaches this listener.
		sdk.setAdvEventListener(new GalrovelAdvEventListener() {
			public void onPrepared() {
				print("onPrepared: showing the ad");
				// Show is called inside onPrepared, so every prepared ad is shown at once, with no
				// user step.
				sdk.show(ExamplePromoGameActivity.this);
			}

			public void onPreparedFail(String code) {
				print("onPreparedFail " + code);
			}

			public void onShowFail(String code) {
				print("onShowFail " + code);
			}

			public void onExposure() {
				print("onExposure");
				exposed = true;
			}

			public void onClicked(String code) {
				print("onClicked " + code);
			}

			public void onClosed() {
				print("onClosed");
			}
		});
		sdk.init(this, new GalrovelInitCallBack() {
			public void onInitSuccess() {
				print("init success, device id " + sdk.getGalrovelDeviceID(ExamplePromoGameActivity.this));
				// The chain starts only after init succeeds, so a failed init prints its code and
				// does nothing more.
				playLevel(sdk);
			}

			public void onInitFail(String code) {
				print("init failed " + code);
			}
		});
	}

	/** the tasks, one finished, then the rewards it earned */
	private void playLevel(final GalrovelPromoSDK sdk) {
		sdk.getTaskList(this, new GalrovelSDKGetTaskCallback() {
			public void onSuccess(String data) {
				print("task list " + data);
				// "login" is one of the eventids PromoServerStandIn accepts; an unknown one would
				// come back as errno "3".
				sdk.reportingTasks(ExamplePromoGameActivity.this, "login", new GalrovelSDKReportTasksCallback() {
					public void onSuccess() {
						print("task login reported");
						// Rewards are fetched only after the report succeeds, so with the local
						// server the list includes login and its award of 10.
						sdk.getRewards(ExamplePromoGameActivity.this, new GalrovelSDKRewardsCallback() {
							public void onSuccess(String data) {
								print("rewards " + data);
								rewardsArrived = true;
							}

							public void onFail(String code) {
								print("rewards failed " + code);
								rewardsArrived = true;
							}
						});
					}

					public void onFail(String code) {
						print("task report failed " + code);
					}
				});
			}

			public void onFail(String code) {
				print("task list failed " + code);
			}
		});
	}

	private static void print(String line) {
		// The "[example]" prefix sets these lines apart from the runner's "[host]" lines and the
		// Robolectric log, which share stdout.
		System.out.println("[example] " + line);
	}
}
