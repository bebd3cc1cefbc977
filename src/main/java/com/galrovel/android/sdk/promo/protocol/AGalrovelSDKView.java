package com.galrovel.android.sdk.promo.protocol;

/**
 * The view an action may own; GalrovelAdvertisement shows its ads in dialogs and has none.
 */
public abstract class AGalrovelSDKView {
}
