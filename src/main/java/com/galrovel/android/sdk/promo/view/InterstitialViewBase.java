/*
 * Shows a full-screen promotional interstitial in an Android Dialog and reports its display and
 * clicks to a server. analysisAdsList reads one ad description from JSON and downloads its three
 * images in a chain, telling the listener once all have arrived. show later builds a landscape or
 * portrait dialog from those bitmaps, chosen by the orientation held in the static showType.
 * Showing a dialog posts a signed show report. Tapping the image or the confirm button posts a
 * signed click report, opens the ad link and closes, while cancel reports and closes. close
 * dismisses the dialogs and drops the bitmaps, so analysisAdsList must run again before the next
 * show.
 */
package com.galrovel.android.sdk.promo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrovel.android.sdk.promo.callback.GalrovelAdvEventListener;
import com.galrovel.android.sdk.promo.constants.Constants;
import com.galrovel.android.sdk.promo.utils.Encrypter;
import com.galrovel.android.sdk.promo.utils.HttpHelper;
import com.galrovel.android.sdk.promo.utils.IHttpHelperListener;
import com.galrovel.android.sdk.promo.utils.IdentifierGetter;
import com.galrovel.android.sdk.promo.utils.PhoneInfoUtils;
import com.galrovel.android.sdk.promo.utils.Utils;
import com.galrovel.android.sdk.promo.utils.json.JSONParser;
import com.galrovel.android.sdk.promo.utils.other.PhoneInfoHandler;
import com.galrovel.android.sdk.promo.utils.other.UUIDHandler;

import org.json.JSONObject;

/**
 * An instance holds one ad at a time: each analysisAdsList call overwrites the URLs, link and id,
 * and each dialog it builds rebinds the view fields that onClick matches against.
 */
public class InterstitialViewBase implements View.OnClickListener,DialogInterface.OnDismissListener,DialogInterface.OnKeyListener{

    /**
     * Rebound every time a dialog is built. onClick compares by identity, so only the views of the
     * most recently built dialog trigger any action.
     */
    private ImageView bgImage, confirm, cancel;
    /**
     * One dialog per orientation, each replaced by a new Dialog on every show of that orientation.
     */
    public Dialog dialog_portrait,dialog_landscape;
    private RelativeLayout layout = null;
    /**
     * Taken from the "pushKey" value and sent as the "push" parameter in both the show and click
     * reports.
     */
    private String curAppID = null;
    private String resourceType = null;
    /**
     * Taken from the "download" value. download() opens it only when it starts with "http".
     */
    private String link = null;
    private String bgImgURL = null;
    private String confirmImgURL = null;
    private String cancelImgURL = null;

    /**
     * Set one by one inside the chained download callbacks. draw shows nothing unless all three
     * are non-null, and onGalrovelRelease clears them.
     */
    private Bitmap bgImg = null;
    private Bitmap confirmImg = null;
    private Bitmap cancelImg = null;
    private GalrovelAdvEventListener advEventListener = null;
    private Activity activity;
    /**
     * Static, so every instance shares it and each constructor overwrites it. In draw "1" selects
     * the landscape dialog and "2" the portrait one; any other value shows nothing and reports
     * nothing. The initial "1" holds until the first instance is built.
     */
    private static String showType = "1";
    /**
     * The resourceType whose images analysisAdsList loads: "1" here, "3" in
     * InterstitialTaskViewBase.
     */
    protected String viewResourceType = Constants.RESOURCEType_IMAGE;

    public InterstitialViewBase(Activity activity,
                                GalrovelAdvEventListener advEventListener) {
        this.activity= activity;
        this.advEventListener = advEventListener;
        // Orientation is read once here. show() uses this value, not the orientation at the time it
        // runs.
        showType = PhoneInfoHandler.getScreenOrientation(activity);
    }

    public void setAdvEventListener(GalrovelAdvEventListener advEventListener) {
        this.advEventListener = advEventListener;
    }

    /**
     * Always returns true, even for null or unparseable input. Success or failure arrives later
     * through the listener. Only this view's viewResourceType starts a download; any other type,
     * or a null json, finishes with no callback at all.
     */
    public boolean analysisAdsList(String json) {
        // With a null json no field changes and no callback fires.
        if (null != json) {
            try {
                JSONObject obj = JSONParser.buildJSON(json);
                if (null != obj) {
                    // All fields are assigned before the type check, so an ad of another
                    // resourceType still replaces link and curAppID while the earlier bitmaps stay
                    // in place.
                    link = JSONParser.getValueFromJSONObject(obj,
                            "download");
                    bgImgURL = JSONParser.getValueFromJSONObject(obj,
                            "show");
                    confirmImgURL = JSONParser.getValueFromJSONObject(obj,
                            "buttonOk");
                    cancelImgURL = JSONParser.getValueFromJSONObject(obj,
                            "buttonCancel");
                    curAppID = JSONParser.getValueFromJSONObject(obj,
                            "pushKey");
                    resourceType = JSONParser.getValueFromJSONObject(obj,
                            "resourceType");
                    // Background, confirm and cancel images are fetched one after another
                    if (resourceType != null && resourceType.equals(viewResourceType)) {
                        // Each download starts only from the previous one's onSuccess. A failure
                        // at any stage therefore stops the chain and reports "2002" once, and
                        // onPrepared fires only after the cancel image arrives.
                        HttpHelper.createHttpHelper().getContentFromUrl(
                                bgImgURL, false, new IHttpHelperListener() {
                                    public void onSuccess(byte[] responseBody) {
                                        // BitmapFactory.decodeByteArray returns null for bytes it
                                        // cannot decode. Such a null is not checked here, but it
                                        // makes draw report "2012" at show time.
                                        bgImg = BitmapFactory.decodeByteArray(
                                                responseBody, 0,
                                                responseBody.length);
                                        HttpHelper.createHttpHelper()
                                                .getContentFromUrl(
                                                        confirmImgURL,
                                                        false,
                                                        new IHttpHelperListener() {
                                                            public void onSuccess(
                                                                    byte[] responseBody) {
                                                                confirmImg = BitmapFactory
                                                                        .decodeByteArray(
                                                                                responseBody,
                                                                                0,
                                                                                responseBody.length);
                                                                HttpHelper
                                                                        .createHttpHelper()
                                                                        .getContentFromUrl(
                                                                                cancelImgURL,
                                                                                false,
                                                                                new IHttpHelperListener() {
                                                                                    public void onSuccess(
                                                                                            byte[] responseBody) {
                                                                                        cancelImg = BitmapFactory
                                                                                                .decodeByteArray(
                                                                                                        responseBody,
                                                                                                        0,
                                                                                                        responseBody.length);
                                                                                        if (advEventListener != null) {
                                                                                            advEventListener
                                                                                                    .onPrepared();
                                                                                        }
                                                                                    }

                                                                                    public void onFail(
                                                                                            byte[] responseBody) {
                                                                                        if (advEventListener != null) {
                                                                                            advEventListener
                                                                                                    .onPreparedFail("2002");
                                                                                        }
                                                                                    }
                                                                                });
                                                            }

                                                            public void onFail(
                                                                    byte[] responseBody) {
                                                                if (advEventListener != null) {
                                                                    advEventListener
                                                                            .onPreparedFail("2002");
                                                                }
                                                            }
                                                        });
                                    }

                                    public void onFail(byte[] responseBody) {
                                        if (advEventListener != null) {
                                            advEventListener
                                                    .onPreparedFail("2002");
                                        }
                                    }
                                });
                    }
                }
            } catch (Exception e) {
                // "2003" covers any exception raised within this call, such as from building the
                // JSON or reading its values.
                if (advEventListener != null) {
                    advEventListener
                            .onPreparedFail("2003");
                }
            }
        }
        return true;
    }

    public void close() {
        // The dialogs this view made are dismissed, whatever showType another view has set since.
        if (dialog_landscape != null) {
            dialog_landscape.dismiss();
        }
        if (dialog_portrait != null) {
            dialog_portrait.dismiss();
        }
        // The bitmaps are cleared after the dismiss, so a later show without a new analysisAdsList
        // reports "2012".
        onGalrovelRelease();
    }

    private void draw(Activity activity) {
        // All three images must be present. A missing one reports "2012" rather than showing a
        // partial dialog.
        if (bgImg != null && confirmImg != null && cancelImg != null) {
            if (showType != null && showType.equals("1")) {
                showLandscapeDialog(activity);
            } else if (showType != null && showType.equals("2")) {
                showDialog(activity);
            }
        } else {
            if (advEventListener != null) {
                advEventListener
                        .onShowFail("2012");
            }
        }
    }

    public void show(final Activity activity) {
        // Dialogs and views must be touched on the UI thread, so draw is posted through
        // runOnUiThread and show can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                draw(activity);
            }
        });
    }
    private void showLandscapeDialog(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeigh = dm.heightPixels;
        // Scale factor against a 720-pixel-wide reference, used for the border and margins. On a
        // 1280-wide screen it is 1.778, so the 40 border becomes 71.1 pixels and the 10 margin
        // becomes (int)17.8 = 17.
        double screenWidth_720 = screenWidth/720d;

        double image_ratio = PhoneInfoUtils.IMAGE_RATIO;
        // Screen width over height. Comparing it with image_ratio decides whether height or width
        // limits the image.
        double screen_ration = screenWidth/(double)screenHeigh;

        dialog_landscape = new Dialog(activity, IdentifierGetter.getStyleIdentifier(
                activity,"galrovel_promo_dialogFull"));
        dialog_landscape.setOnKeyListener(this);
        LayoutInflater factory = LayoutInflater.from(activity);
        final View contentView = factory.inflate(IdentifierGetter
                .getLayoutIdentifier(activity, "galrovel_interstitial"), null);

        bgImage = contentView.findViewById(IdentifierGetter
                .getIDIdentifier(activity, "galrovel_push_bg"));
        RelativeLayout.LayoutParams bg_Params = (RelativeLayout.LayoutParams) bgImage
                .getLayoutParams();
        // Fit the background image into the screen while keeping its aspect ratio
        int image_height;
        // Screen wider than the image: the height is the screen height less the border, and the
        // width follows the ratio. With a ratio of 1.5 on 1920x1080, the border is 106.67, the
        // height (int)(1080 - 106.67) = 973 and the width (int)(973.33 * 1.5) = 1460.
        if (screen_ration>image_ratio){
            image_height=((int) (screenHeigh - 40d * screenWidth_720));
            bg_Params.height=(int) (screenHeigh - 40d * screenWidth_720);
            bg_Params.width=((int) ((screenHeigh - 40d * screenWidth_720) * image_ratio));
        }else {
            // Screen not wider than the image: the width is the screen width less a 40-unit border,
            // and the height follows the ratio. On 1280x800 this gives width (int)(1280 - 71.1) =
            // 1208 and height (int)(1208.9 / 1.602) = 754.
            image_height=((int) ((screenWidth - 40d * screenWidth_720) / image_ratio));
            bg_Params.height=((int) ((screenWidth - 40d * screenWidth_720) / image_ratio));
            bg_Params.width=((int) (screenWidth - 40d * screenWidth_720));
        }
        bgImage.setLayoutParams(bg_Params);
        bgImage.setImageBitmap(bgImg);
        bgImage.setScaleType(ImageView.ScaleType.FIT_XY);
        bgImage.setOnClickListener(this);

        confirm = contentView.findViewById(IdentifierGetter
                .getIDIdentifier(activity, "galrovel_push_ok"));
        RelativeLayout.LayoutParams confirm_Params = (RelativeLayout.LayoutParams) confirm
                .getLayoutParams();
        // Both buttons are square at a tenth of the image height, e.g. (int)(973 * 0.1) = 97
        // pixels.
        if (image_height != 0){
            confirm_Params.width=((int) (image_height * 0.1));
            confirm_Params.height=((int) (image_height * 0.1));
        }
        else{
            // Reached only if the computed height truncated to 0. Only the width is set, so the
            // height stays as the layout file defines it.
            confirm_Params.width=((int) (40d * screenWidth_720));
        }
        // Confirm gets right and bottom margins; cancel below gets left and bottom margins,
        // keeping both buttons off the image corners.
        confirm_Params.setMargins(0, 0, (int) (10d * screenWidth_720),
                (int) ((10d * screenWidth_720)));
        confirm.setLayoutParams(confirm_Params);
        confirm.setImageBitmap(confirmImg);
        confirm.setOnClickListener(this);

        cancel = contentView.findViewById(IdentifierGetter
                .getIDIdentifier(activity, "galrovel_push_cancel"));
        RelativeLayout.LayoutParams cancel_Params = (RelativeLayout.LayoutParams) cancel
                .getLayoutParams();
        if (image_height != 0) {
            cancel_Params.width=((int) (image_height * 0.1));
            cancel_Params.height=((int) (image_height * 0.1));
        }else{
            cancel_Params.width=((int) (40d * screenWidth_720));
        }
        cancel_Params.setMargins((int) (10d * screenWidth_720), 0, 0,
                (int) (10d * screenWidth_720));
        cancel.setImageBitmap(cancelImg);
        cancel.setLayoutParams(cancel_Params);
        cancel.setOnClickListener(this);
        dialog_landscape.setContentView(contentView);
        dialog_landscape.show();
        // The show report is posted only after the dialog is on screen. Its answer decides between
        // onExposure and onShowFail.
        galrovelReportedShow();
    }

    private void showDialog(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        double screenWidth_720 = screenWidth / 720d;
        dialog_portrait = new Dialog(activity, IdentifierGetter.getStyleIdentifier(
                activity, "galrovel_promo_dialogFull"));
        dialog_portrait.setOnKeyListener(this);
        LayoutInflater factory = LayoutInflater.from(activity);
        final View contentView = factory.inflate(IdentifierGetter
                .getLayoutIdentifier(activity, "galrovel_interstitial"), null);

        bgImage = contentView.findViewById(IdentifierGetter
                .getIDIdentifier(activity, "galrovel_push_bg"));
        RelativeLayout.LayoutParams bg_Params = (RelativeLayout.LayoutParams) bgImage
                .getLayoutParams();
        // getAdaptationSize supplies the portrait image size, read here as width at index 0 and
        // height at index 1.
        float[] attr = PhoneInfoUtils.getAdaptationSize(activity, showType);
        int image_width = (int) attr[0];
        bg_Params.height = (int) attr[1];
        bg_Params.width = (int) attr[0];

        bgImage.setLayoutParams(bg_Params);
        bgImage.setImageBitmap(bgImg);
        bgImage.setScaleType(ImageView.ScaleType.FIT_XY);
        bgImage.setOnClickListener(this);

        confirm = contentView.findViewById(IdentifierGetter
                .getIDIdentifier(activity, "galrovel_push_ok"));
        RelativeLayout.LayoutParams confirm_Params = (RelativeLayout.LayoutParams) confirm
                .getLayoutParams();
        // In portrait the buttons are a tenth of the image width, not of its height as in
        // landscape. A width that truncated to 0 falls back to a width-only size as in the
        // landscape dialog.
        if (image_width != 0) {
            confirm_Params.width=((int) (image_width * 0.1));
            confirm_Params.height=((int) (image_width * 0.1));
        }
        else{
            confirm_Params.width=((int) (40d * screenWidth_720));
        }
        confirm_Params.setMargins(0, 0, (int) (10d * screenWidth_720),
                (int) ((10d * screenWidth_720)));
        confirm.setLayoutParams(confirm_Params);
        confirm.setImageBitmap(confirmImg);
        confirm.setOnClickListener(this);

        cancel = contentView.findViewById(IdentifierGetter
                .getIDIdentifier(activity, "galrovel_push_cancel"));
        RelativeLayout.LayoutParams cancel_Params = (RelativeLayout.LayoutParams) cancel
                .getLayoutParams();
        if (image_width != 0) {
            cancel_Params.width=((int) (image_width * 0.1));
            cancel_Params.height=((int) (image_width * 0.1));
        }else{
            cancel_Params.width=((int) (40d * screenWidth_720));
        }
        cancel_Params.setMargins((int) (10d * screenWidth_720), 0, 0,
                (int) (10d * screenWidth_720));
        cancel.setImageBitmap(cancelImg);
        cancel.setLayoutParams(cancel_Params);
        cancel.setOnClickListener(this);
        dialog_portrait.setContentView(contentView);
        dialog_portrait.show();
        galrovelReportedShow();
    }

    public void onDismiss(DialogInterface arg0) {
        if (layout != null) {
            layout.removeAllViews();
            layout = null;
        }
    }

    public void onGalrovelRelease() {
        bgImg = null;
        confirmImg = null;
        cancelImg = null;
    }

    public void onClick(View v) {
        // The background image and the confirm button act the same: click report "ok", then the
        // link, then close.
        if (v == bgImage) {
            galrovelReportedClick("ok");
            download();
            close();
        } else if (v == confirm) {
            galrovelReportedClick("ok");
            download();
            close();
        } else if (v == cancel) {
            if (advEventListener != null) {
                advEventListener.onClosed();
            }
            galrovelReportedClick("cancel");
            close();
        }
    }

    public void galrovelReportedClick(String type) {

        // App key and secret come from the host app's manifest meta-data, and the uuid from
        // UUIDHandler.
        String appID = Utils.getMetaDataValueFromManifest(
                activity, "Galrovel_AppKey");
        String uuid = UUIDHandler.getUUID(activity);
        String appSecret = Utils.getMetaDataValueFromManifest(
                activity, "Galrovel_AppSecret");
        String key = Utils.getServerKey();
        // Seconds since the epoch. The same value must go both into the parameters and into the
        // second hash, or the sign will not match.
        long time = System.currentTimeMillis()/1000;
        // addValue appends to one buffer and returns it. Its toString after "uuid" is the
        // parameter string that is signed, and "sign" is appended only afterwards, so it is never
        // part of its own hash.
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.addValue("buttonType", type);
        httpHelper.addValue("master",appID);
        httpHelper.addValue("push",curAppID);
        httpHelper.addValue("time", time);
        String sign = httpHelper.addValue("uuid", uuid).toString();
        // sign = md5(md5(params + "&encryptkey=" + key) + time + appSecret)
        sign = Encrypter.doMD5EncodeWithLowercase(sign + "&encryptkey=" + key);
        sign = Encrypter.doMD5EncodeWithLowercase(sign + time + appSecret);
        StringBuffer param = httpHelper.addValue("sign", sign);
        // The response is only logged. A failed click report reaches no listener callback.
        HttpHelper.createHttpHelper().postContentFromUrl(
                Constants.url.getUpclick(), false, param.toString().getBytes(),
                new IHttpHelperListener() {
                    public void onSuccess(byte[] responseBody) {
                        Utils.log("ReportedClick success"
                                + HttpHelper.getStringFromBytes(responseBody));
                    }

                    public void onFail(byte[] responseBody) {
                        Utils.log("ReportedClick fail"
                                + HttpHelper.getStringFromBytes(responseBody));
                    }
                });
    }

    /**
     * Builds the same signed request as galrovelReportedClick without "buttonType", and posts it
     * to the show-report URL.
     */
    public void galrovelReportedShow() {

        String appID = Utils.getMetaDataValueFromManifest(
                activity, "Galrovel_AppKey");
        String uuid = UUIDHandler.getUUID(activity);
        String appSecret = Utils.getMetaDataValueFromManifest(
                activity, "Galrovel_AppSecret");
        String key = Utils.getServerKey();
        // As in galrovelReportedClick, this one time value feeds both the "time" parameter and the
        // second hash.
        long time = System.currentTimeMillis()/1000;
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.addValue("master",appID);
        httpHelper.addValue("push",curAppID);
        httpHelper.addValue("time", time);
        String sign = httpHelper.addValue("uuid", uuid).toString();
        // sign = md5(md5(params + "&encryptkey=" + key) + time + appSecret)
        sign = Encrypter.doMD5EncodeWithLowercase(sign + "&encryptkey="
                + key);
        sign = Encrypter.doMD5EncodeWithLowercase(sign + time + appSecret);
        StringBuffer param = httpHelper.addValue("sign", sign);
        HttpHelper.createHttpHelper().postContentFromUrl(
                Constants.url.getReportShowUrl(), false, param.toString().getBytes(),
                new IHttpHelperListener() {
                    public void onSuccess(byte[] responseBody) {
                        Utils.log("galrovelReportedShow success"
                                + HttpHelper.getStringFromBytes(responseBody));
                        // The server's "errno" decides the outcome. A value equal to
                        // Constants.CORRECT_CODE gives onExposure, and any other value is passed
                        // to onShowFail as the failure code.
                        String value = JSONParser.getValueFromJSONObject(
                                JSONParser.buildJSON(HttpHelper
                                        .getStringFromBytes(responseBody)), "errno");
                        if (value.equals(Constants.CORRECT_CODE)) {
                            if (advEventListener != null) {
                                advEventListener
                                        .onExposure();
                            }
                        } else {
                            if (advEventListener != null) {
                                advEventListener
                                        .onShowFail(value);
                            }
                        }
                    }
                    // "2013" marks a show report that failed at the transport level, as distinct
                    // from a server-side errno.
                    public void onFail(byte[] responseBody) {
                        Utils.log("galrovelReportedShow fail"
                                + HttpHelper.getStringFromBytes(responseBody));
                        if (advEventListener != null) {
                            advEventListener
                                    .onShowFail("2013");
                        }
                    }
                });
    }
    private void download() {
        // Codes passed to onClicked: "2004" when Utils.isNotNull rejects the link, "2005" when it
        // lacks the "http" prefix (which also admits "https"), and "0" when it is opened.
        if (Utils.isNotNull(link)) {
            if (!link.startsWith("http")) {
                if (advEventListener != null) {
                    advEventListener
                            .onClicked("2005");
                }
            } else {
                // The listener hears "0" before startActivity runs, so it is told even if no
                // activity then handles the link.
                if (advEventListener != null) {
                    advEventListener.onClicked("0");
                }
                Uri uri = Uri.parse(link);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        } else {
            if (advEventListener != null) {
                advEventListener
                        .onClicked("2004");
            }
        }
    }

    // Swallows the back key so the dialog can only be closed through its buttons
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first back event is consumed. Repeats with a count above zero and all other
        // keys return false and get the dialog's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return true;
        }
        return false;
    }
}
