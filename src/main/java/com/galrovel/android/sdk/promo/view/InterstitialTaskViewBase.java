package com.galrovel.android.sdk.promo.view;

import android.app.Activity;

import com.galrovel.android.sdk.promo.callback.GalrovelAdvEventListener;
import com.galrovel.android.sdk.promo.constants.Constants;

/**
 * Interstitial task promo (resourceType "3"). Its ads carry the same fields as the interstitial
 * ones and are loaded, shown and reported in the same dialog.
 */
public class InterstitialTaskViewBase extends InterstitialViewBase {

    public InterstitialTaskViewBase(Activity activity,
                                    GalrovelAdvEventListener advEventListener) {
        super(activity, advEventListener);
        viewResourceType = Constants.RESOURCEType_TASK;
    }
}
