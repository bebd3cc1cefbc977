package com.galrovel.android.sdk.promo.protocol;

import android.app.Activity;

import com.galrovel.android.sdk.promo.callback.GalrovelAdvEventListener;
import com.galrovel.android.sdk.promo.callback.GalrovelSDKGetTaskCallback;
import com.galrovel.android.sdk.promo.callback.GalrovelSDKReportTasksCallback;
import com.galrovel.android.sdk.promo.callback.GalrovelSDKRewardsCallback;

/**
 * An action the SDK manager creates once per ID and routes the SDK's calls to.
 */
public interface IGalrovelSDKAction {

	int getID();

	AGalrovelSDKView getView();

	void onGalroVelCreate(Activity activity, AGalrovelSDKActionCallback callback);

	void onGalrovelRequest(Activity activity);

	void onGalrovelRelease(Activity activity, AGalrovelSDKActionCallback callback);

	void onGalrovelRewards(Activity activity, GalrovelSDKRewardsCallback callback);

	void onGalrovelGetTaskList(Activity activity, GalrovelSDKGetTaskCallback callback);

	void onGalrovelReportTask(Activity activity, String tasknode, GalrovelSDKReportTasksCallback callback);

	void onSetAdvEventListener(GalrovelAdvEventListener advEventListener);

	void onGalrovelShow(Activity activity);
}
