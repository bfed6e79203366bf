/*
 * Bridges a generic argument-and-result API to the promotion libraries. It shares an invite link
 * or a QR code image, fetches invitation campaign data, queries badge and view info, and opens
 * promotion views. Each static entry point validates its argument and pushes a completion handler
 * keyed by its API. It then starts an asynchronous library call whose callback (FnMercuryCB,
 * FnMercuryCBWithData or FnOfferwallCB) pops that handler with a result or an error. The static
 * fields callType, showType and badgeType tell those callbacks which request is in flight, so the
 * most recent Info or Show call decides how later callbacks are read. An instance must be
 * constructed, stored as C2SModule.promotion and initialized before the static calls can reach
 * libMercury and libOfferwall.
 */
package com.daldavel.module;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.daldavel.module.activeuser.ActiveUser;
import com.daldavel.module.mercury.Mercury;
import com.daldavel.module.offerwall.Offerwall;
import com.galvivo.HiveActivity;
import com.galvivo.Promotion;
import com.galvivo.ResultAPI;
import com.galvivo.configuration.ConfigurationImpl;
import com.galvivo.promotion.PromotionImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class C2SModulePromotion extends C2SModule {

    /**
     * Shared by every static API and every callback: Info sets it to badge or view mode and Show
     * sets it to show mode, and FnMercuryCB and FnMercuryCBWithData act only when it holds the
     * mode they handle. It is reset to null when Info or Show rejects its type.
     */
    static private String callType;
    final private static String CALL_TYPE_SHOW = "show";
    final private static String CALL_TYPE_BADGE_INFO = "badgeInfo";
    final private static String CALL_TYPE_VIEW_INFO = "viewInfo";

    final String SOCIAL_LOGIN = "social_login";
    final String SOCIAL_CAFE = "social_cafe";
    final String SOCIAL_INQUERY = "social_inquery";
    final String MERCURY_SHOW = "mercury_show";
    final String OFFERWALL_SHOW = "offerwall_show";
    final String SOCIAL_MESSAGE = "social_message";
    final String SOCIAL_INVITATION = "social_invitation";
    final String SOCIAL_SELECT = "social_select";
    final String GAME_ = "game_";
    final String GAME_IAPSTORE = "game_iapstore";
    final String GAME_POSTBOX = "game_postbox";

    /////////////////////////////////////////////////////////////////////////
    // Lifecycle for promotion
    /////////////////////////////////////////////////////////////////////////

    public C2SModulePromotion() {
        // Both libraries are bound to the activity that is current at construction time, and
        // initialize() expects them to already exist.
        libMercury = new Mercury(HiveActivity.INSTANCE.getRecentActivity());
        libOfferwall = new Offerwall(HiveActivity.INSTANCE.getRecentActivity());
    }

    /**
     * Must run after construction and after C2SModule.social is set, because it reads social.uid.
     * It is also the only place where FnMercuryCB and FnOfferwallCB are registered, so Show and
     * badge results reach handlers only after this call. It returns an empty error object without
     * checking what the libraries report.
     */
    public C2SModuleError initialize(C2SModuleArgument arg) {
        boolean useStaging = arg.getBoolean("useStaging");
        boolean showLog = arg.getBoolean("showLog");

        libMercury.setIsUsingStaging(useStaging);
        libMercury.setLogged(showLog);
        libMercury.setCallBack(new FnMercuryCB());

        C2SModuleSocial social = C2SModule.social;
        libOfferwall.setLogged(showLog);
        // Offerwall is initialized with the social uid as known right now; a later change of uid
        // is not passed on from this method.
        libOfferwall.initialize(social.uid, useStaging, new FnOfferwallCB());

        return new C2SModuleError();
    }

    @Override
    public void onStartInternal() {
    }

    @Override
    public void onRestartInternal() {
    }

    @Override
    public void onResumeInternal() {
    }

    @Override
    public void onPauseInternal() {
    }

    @Override
    public void onStopInternal() {
    }

    @Override
    public void onDestroyInternal() {
    }

    @Override
    public void onNewIntentInternal(final Intent intent) {
    }

    @Override
    public void onActivityResultInternal(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onWindowFocusChangedInternal(boolean hasFocus) {
    }

    /////////////////////////////////////////////////////////////////////////
    // Functions for main api
    /////////////////////////////////////////////////////////////////////////

    // Api static function
    public static C2SModuleError Acquisition(C2SModuleArgument arg) {
        // A null handler makes the invitation path report through C2SModule.delegate instead of a
        // caller callback.
        return Acquisition(arg, null);
    }

    /**
     * Dispatches on the "type" key. "linkShare", "qrcodeShare" and "qrcodeSave" finish
     * synchronously. Any other value, including a missing type, starts the asynchronous
     * invitation-data request. A null arg is replaced by an empty argument, so Acquisition(null)
     * falls through to the invitation request.
     */
    public static C2SModuleError Acquisition(C2SModuleArgument arg, C2SModuleCompletionHandler handler) {
        if (arg == null)
            arg = new C2SModuleArgument();

        String action = arg.getString("type");

        if ("linkShare".equals(action)) {
            String url = (String) arg.getObject("url");
            if (TextUtils.isEmpty(url))
                return new C2SModuleError("invite link url is missing", C2SModuleError.Code.InvalidArg);

            String subject = arg.getString("title");
            String message = arg.getString("message");
            StringBuffer shareText = new StringBuffer();
            if (!TextUtils.isEmpty(message)) {
                shareText.append(message);
                shareText.append("\n");
            }
            shareText.append(url);

            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);

            if (!TextUtils.isEmpty(subject))
                i.putExtra(Intent.EXTRA_SUBJECT, subject);
            i.putExtra(Intent.EXTRA_TEXT, shareText.toString());
            i.setType("text/plain");

            // The chooser lets the user pick a target app, and it is started from the most recent
            // activity, so that activity must still be alive.
            Intent promotionIntent = Intent.createChooser(i, "Share");
            HiveActivity.INSTANCE.getRecentActivity().startActivity(promotionIntent);

            return new C2SModuleError();
        } else if ("qrcodeShare".equals(action)) {

            // The data string is hex, as produced by byteArrayToHex, and is decoded back into the
            // raw image bytes before the bitmap is decoded.
            String qrcodeData = arg.getString("data");
            byte[] qrcodeByte = hexToByteArray(qrcodeData);

            if (TextUtils.isEmpty(qrcodeData))
                return new C2SModuleError("qrcode data is missing", C2SModuleError.Code.InvalidArg);

            // APIs 23버전 대응
            if (Build.VERSION.SDK_INT >= 23) {
                // permission 확인
                if (HiveActivity.INSTANCE.getRecentActivity().getApplicationContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    return new C2SModuleError("permission denied.", C2SModuleError.Code.PermissionDenied);
            } else {
                // Below API 23 Context has no checkSelfPermission, so checkCallingOrSelfPermission
                // is used for the same storage-permission check.
                if (HiveActivity.INSTANCE.getRecentActivity().getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    return new C2SModuleError("permission denied.", C2SModuleError.Code.PermissionDenied);
            }

            // The bytes must be an image format that BitmapFactory can decode; the result is
            // re-encoded as PNG at full quality.
            Bitmap bitmapImg = BitmapFactory.decodeByteArray(qrcodeByte, 0, qrcodeByte.length);
            // The file lives in the app-specific external Pictures folder under a fixed name, so
            // each share overwrites the previous image.
            File file = new File(HiveActivity.INSTANCE.getRecentActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "hive_share_qrcode.png");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bitmapImg.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
                return new C2SModuleError("qrcode share fail.", C2SModuleError.Code.FailOperation);
            } finally {
                // The stream is closed whether or not compression succeeded, and a close failure
                // is also reported as a share failure.
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return new C2SModuleError("qrcode share fail.", C2SModuleError.Code.FailOperation);
                }
            }

            Uri fileUri;
            if (Build.VERSION.SDK_INT >= 24) {
                fileUri = FileProvider.getUriForFile(HiveActivity.INSTANCE.getRecentActivity(), ConfigurationImpl.INSTANCE.getAppId() + ".provider", file);
            } else {
                fileUri = Uri.fromFile(file);
            }

            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("image/*");

            String subject = arg.getString("title");
            String text = arg.getString("message");

            if (!TextUtils.isEmpty(subject))
                i.putExtra(Intent.EXTRA_SUBJECT, subject);
            if (!TextUtils.isEmpty(text))
                i.putExtra(Intent.EXTRA_TEXT, text);
            // The image goes in EXTRA_STREAM. Subject and text are added only when non-empty, so
            // receivers may get an image with no caption.
            i.putExtra(Intent.EXTRA_STREAM, fileUri);

            Intent promotionIntent = Intent.createChooser(i, "Share");
            HiveActivity.INSTANCE.getRecentActivity().startActivity(promotionIntent);

            return new C2SModuleError();
        } else if ("qrcodeSave".equals(action)) {
            String qrcodeData = arg.getString("data");
            byte[] qrcodeByte = hexToByteArray(qrcodeData);

            if (TextUtils.isEmpty(qrcodeData))
                return new C2SModuleError("qrcode data is missing", C2SModuleError.Code.InvalidArg);

            // APIs 23버전 대응
            if (Build.VERSION.SDK_INT >= 23) {
                // permission 확인
                if (HiveActivity.INSTANCE.getRecentActivity().getApplicationContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    return new C2SModuleError("permission denied.", C2SModuleError.Code.PermissionDenied);
            } else {
                if (HiveActivity.INSTANCE.getRecentActivity().getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    return new C2SModuleError("permission denied.", C2SModuleError.Code.PermissionDenied);
            }

            Bitmap bitmapImg = BitmapFactory.decodeByteArray(qrcodeByte, 0, qrcodeByte.length);
            // Unlike the share path, this writes to the shared public Pictures folder under the
            // same fixed file name, replacing any earlier saved QR code there.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "hive_share_qrcode.png");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bitmapImg.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
                return new C2SModuleError("qrcode save fail.", C2SModuleError.Code.FailOperation);
            } finally {
                try {
                    if (out != null) {
                        out.flush();
                        out.close();
                        // After the file is flushed and closed, a media-scan broadcast asks the
                        // system to index it so it shows up in gallery apps.
                        HiveActivity.INSTANCE.getRecentActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return new C2SModuleError("qrcode save fail.", C2SModuleError.Code.FailOperation);
                }
            }
            return new C2SModuleError();
        } else {

            // When the caller gives no handler, the result goes to the module delegate under
            // PromotionAcquisition.
            C2SModuleCompletionHandler finishHandler = (handler == null) ? new C2SModuleCompletionHandler() {
                public void onComplete(C2SModuleArgument arg, C2SModuleError error) {
                    C2SModule.delegate.C2SModuleResult(C2SModuleApi.PromotionAcquisition, arg, error);
                }
            } : handler;

            C2SModuleSocial social = C2SModule.social;
            // The invitation request needs a logged-in virtual id; without one, NeedLogin is
            // returned and no handler is pushed.
            if (social.vid == null)
                return new C2SModuleError("virtual id is missing", C2SModuleError.Code.NeedLogin);

            String uid = social.uid;
            String dvid = ActiveUser.getDID();

            // When useHivePromotion is set, additionalInfo comes from PromotionImpl. Otherwise the
            // caller's value, with null or empty turned into "", is written into PromotionImpl so
            // the invitation request uses it.
            String additionalInfo;
            if (social.useHivePromotion)
                additionalInfo = PromotionImpl.getAdditionalInfo();
            else {
                additionalInfo = arg.getString("additionalInfo");

                if (TextUtils.isEmpty(additionalInfo)) {
                    additionalInfo = "";
                }

                PromotionImpl.INSTANCE.setAdditionalInfo(additionalInfo);
            }

            try {
                JSONObject jsonObject = new JSONObject(additionalInfo);
                String additionalInfoTemp = jsonObject != null ? jsonObject.toString() : null;
            } catch (JSONException e) {

            }

            // The handler is pushed before the request starts, so the listener below can pop it
            // under the same PromotionAcquisition key, whether the request succeeds or fails.
            C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionAcquisition, finishHandler);
            PromotionImpl.INSTANCE.getAppInvitationData(new Promotion.AppInvitationDataListener() {
                public void onAppInvitationData(ResultAPI rv, Promotion.AppInvitationData appInvitationData) {
                    // A successful code with null data is treated as a failure and goes to the
                    // error branch.
                    if (rv.getCode() == ResultAPI.Code.Success && appInvitationData != null) {
                        C2SModuleArgument result = new C2SModuleArgument();
                        result.put("inviteCommonLink", appInvitationData.getInviteCommonLink());
                        result.put("inviteHivemsgLink", appInvitationData.getInviteHivemsgLink());
                        // The QR code bytes are hex-encoded for transport, and qrcodeShare and
                        // qrcodeSave decode them again. Empty or null bytes give a null qrcode
                        // value.
                        result.put("qrcode", byteArrayToHex(appInvitationData.getQrcode()));

                        // Each campaign is flattened into title, desc, imgURL, item, count and
                        // limit keys, keeping the library's order.
                        LinkedList<C2SModuleArgument> eachCampaignsList = new LinkedList();
                        for (Promotion.AppInvitationCampaign campaign : appInvitationData.getEachCampaignList()) {
                            C2SModuleArgument each = new C2SModuleArgument();
                            each.put("title", campaign.getTitle());
                            each.put("desc", campaign.getDescription());
                            each.put("imgURL", campaign.getImageUrl());

                            C2SModuleArgument item = new C2SModuleArgument();
                            JSONObject itemObject = campaign.getItem();
                            if (itemObject != null) {
                                // The item JSON object is copied key by key into an argument map.
                                // If a read throws JSONException, copying stops, but the keys
                                // copied so far are still stored under "item".
                                Iterator<String> keys = itemObject.keys();
                                try {
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        Object value = itemObject.get(key);
                                        item.put(key, value);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                each.put("item", item);
                            } else {
                                // A campaign with no item gets an empty string rather than an
                                // empty map, so consumers must accept both shapes for "item".
                                each.put("item", "");
                            }
                            each.put("count", campaign.getCount());
                            each.put("limit", campaign.getLimit());

                            eachCampaignsList.add(each);
                        }
                        result.put("eachCampaigns", eachCampaignsList);

                        // Stage campaigns are flattened with exactly the same keys as the
                        // per-campaign list above.
                        LinkedList<C2SModuleArgument> stageCampaignsList = new LinkedList();
                        for (Promotion.AppInvitationCampaignStage campaign : appInvitationData.getStageCampaignList()) {
                            C2SModuleArgument each = new C2SModuleArgument();
                            each.put("title", campaign.getTitle());
                            each.put("desc", campaign.getDescription());
                            each.put("imgURL", campaign.getImageUrl());

                            C2SModuleArgument item = new C2SModuleArgument();
                            JSONObject itemObject = campaign.getItem();
                            if (itemObject != null) {
                                Iterator<String> keys = itemObject.keys();
                                try {
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        Object value = itemObject.get(key);
                                        item.put(key, value);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                each.put("item", item);
                            } else {
                                each.put("item", "");
                            }
                            each.put("count", campaign.getCount());
                            each.put("limit", campaign.getLimit());

                            stageCampaignsList.add(each);
                        }
                        result.put("stageCampaigns", stageCampaignsList);

                        C2SModule.completionHandlerList.Pop(C2SModuleApi.PromotionAcquisition, result, null);
                    } else {
                        // The error text joins the library message and its code, for example
                        // "timeout(5)".
                        C2SModule.completionHandlerList.Pop(C2SModuleApi.PromotionAcquisition, null, new C2SModuleError(rv.getErrorMessage() + "(" + rv.getErrorCode() + ")", C2SModuleError.Code.FailOperation));
                    }
                }
            });

            // This return only means the request was started; the real outcome arrives later
            // through the popped handler.
            return new C2SModuleError();
        }
    }

    /**
     * A null or empty JSON string leaves arg null, so the call takes the invitation-data path.
     * Malformed JSON returns InvalidJsonFormat with the parser's message, and nothing is started.
     */
    static public C2SModuleError Acquisition(String json) {
        C2SModuleArgument arg = null;

        if (json != null && !json.isEmpty()) {
            try {
                arg = C2SModule.gson.fromJson(json, C2SModuleArgument.class);
            } catch (Exception e) {
                return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
            }
        }

        return Acquisition(arg, null);
    }

    /**
     * Same parsing rules as the single-argument form, with the caller's handler passed through.
     */
    static public C2SModuleError Acquisition(String json, C2SModuleCompletionHandler handler) {
        C2SModuleArgument arg = null;

        if (json != null && !json.isEmpty()) {
            try {
                arg = C2SModule.gson.fromJson(json, C2SModuleArgument.class);
            } catch (Exception e) {
                return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
            }
        }

        return Acquisition(arg, handler);
    }

    /**
     * Reads the state from the live module instance. When the instance or its offerwall is missing
     * it returns -15, which getStringOfferwallResult maps to OFFERWALL_DEACTIVATION.
     */
    static public int GetOfferwallState() {
        if(C2SModule.promotion != null && C2SModule.promotion.libOfferwall != null)
            return C2SModule.promotion.libOfferwall.getOfferwallState();
        else
            return -15;
    }

    // Api static function
    public static C2SModuleError Info(C2SModuleArgument arg) {
        return Info(arg, null);
    }

    /**
     * Starts a badge or view-info query and stores the mode in callType, showType and badgeType.
     * The FnMercuryCB and FnMercuryCBWithData callbacks read these fields later, so a Show or Info
     * call made before the reply arrives changes how that reply is routed.
     */
    public static C2SModuleError Info(C2SModuleArgument arg, C2SModuleCompletionHandler handler) {
        if (arg == null)
            arg = new C2SModuleArgument();

        if (handler == null) {
            handler = new C2SModuleCompletionHandler() {
                public void onComplete(C2SModuleArgument arg, C2SModuleError error) {
                    C2SModule.delegate.C2SModuleResult(C2SModuleApi.PromotionInfo, arg, error);
                }
            };
        }

        // The login check comes before type parsing, so a missing vid wins over a bad type.
        C2SModuleSocial social = C2SModule.social;
        if (social.vid == null)
            return new C2SModuleError("virtual id is missing", C2SModuleError.Code.NeedLogin);

        String type = arg.getString("type");

        if ("badge".equals(type)) {
            callType = CALL_TYPE_BADGE_INFO;

            // A nonzero integer viewId selects a custom view whose id is itself the badge code.
            // Otherwise viewId is read as a name.
            int customType = arg.getInteger("viewId");
            if (customType != 0) {
                C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionInfo, handler);
                showType = "customWebview";
                badgeType = customType;
                // The handler is pushed before the request, and FnMercuryCB pops it only when a
                // callback code equals badgeType.
                C2SModule.promotion.libMercury.mercuryGetBadge(customType);
            } else {
                String viewId = arg.getString("viewId");
                // Named views map to fixed badge codes: fullBanner to -20, main, notice and event
                // all to -21, and noticeOnly to -22. The callback must report that same code for
                // the badge result to be delivered.
                if ("fullBanner".equals(viewId)) {
                    showType = "fullBanner";
                    badgeType = -20;
                } else if ("main".equals(viewId) || "notice".equals(viewId) || "event".equals(viewId)) {
                    showType = "main";
                    badgeType = -21;
                } else if ("noticeOnly".equals(viewId)) {
                    showType = "noticeOnly";
                    badgeType = -22;
                } else {
                    // On an unknown name the badge state is cleared and nothing is pushed, so no
                    // callback can pop a handler for this call.
                    badgeType = 0;
                    callType = null;
                    return new C2SModuleError("type is missing", C2SModuleError.Code.InvalidArg);
                }
                C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionInfo, handler);
                C2SModule.promotion.libMercury.mercuryGetBadge(badgeType);
            }
        } else if ("view".equals(type)) {
            // View mode fetches view data through FnMercuryCBWithData, which acts only while
            // callType stays CALL_TYPE_VIEW_INFO.
            callType = CALL_TYPE_VIEW_INFO;

            String uid = C2SModule.social.uid;
            int customType = arg.getInteger("viewId");
            if (customType != 0) {
                showType = "customWebview";
                badgeType = customType;
                C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionInfo, handler);
                // For a custom view, a request that does not return MERCURY_SUCCESS immediately
                // pops the just-pushed handler with an InvalidArg error, so the caller still gets
                // exactly one result.
                if (C2SModule.promotion.libMercury.mercuryGetCustomViewInfo(uid, customType, new FnMercuryCBWithData()) != Mercury.MERCURY_SUCCESS) {
                    C2SModule.completionHandlerList.Pop(C2SModuleApi.PromotionInfo, null, new C2SModuleError("type is missing", C2SModuleError.Code.InvalidArg));
                }
            } else {
                // Named views use fixed codes: fullBanner -11, notice -12, event -13 and
                // noticeOnly -16. These are the same codes Show passes to mercuryShowEx when not
                // forced. badgeType is not updated here, and the view result reports showType for
                // these names.
                String viewId = arg.getString("viewId");
                if ("fullBanner".equals(viewId)) {
                    showType = "fullBanner";
                    C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionInfo, handler);
                    C2SModule.promotion.libMercury.mercuryGetCustomViewInfo(uid, -11, new FnMercuryCBWithData());
                } else if ("notice".equals(viewId)) {
                    showType = "notice";
                    C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionInfo, handler);
                    C2SModule.promotion.libMercury.mercuryGetCustomViewInfo(uid, -12, new FnMercuryCBWithData());
                } else if ("event".equals(viewId)) {
                    showType = "event";
                    C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionInfo, handler);
                    C2SModule.promotion.libMercury.mercuryGetCustomViewInfo(uid, -13, new FnMercuryCBWithData());
                } else if ("noticeOnly".equals(viewId)) {
                    showType = "noticeOnly";
                    C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionInfo, handler);
                    C2SModule.promotion.libMercury.mercuryGetCustomViewInfo(uid, -16, new FnMercuryCBWithData());
                } else {
                    callType = null;
                    return new C2SModuleError("type is missing", C2SModuleError.Code.InvalidArg);
                }
            }
        } else {
            // An unknown type returns before callType is changed, so any earlier mode stays in
            // effect.
            return new C2SModuleError("type is missing", C2SModuleError.Code.InvalidArg);
        }

        return new C2SModuleError();
    }

    static public C2SModuleError Info(String json) {
        C2SModuleArgument arg = null;

        if (json != null && !json.isEmpty()) {
            try {
                arg = C2SModule.gson.fromJson(json, C2SModuleArgument.class);
            } catch (Exception e) {
                return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
            }
        }

        return Info(arg, null);
    }

    static public C2SModuleError Info(String json, C2SModuleCompletionHandler handler) {
        C2SModuleArgument arg = null;

        if (json != null && !json.isEmpty()) {
            try {
                arg = C2SModule.gson.fromJson(json, C2SModuleArgument.class);
            } catch (Exception e) {
                return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
            }
        }

        return Info(arg, handler);
    }

    // Api static function
    public static C2SModuleError Show(C2SModuleArgument arg) {
        return Show(arg, null);
    }

    /**
     * Opens a promotion view chosen by "type". Mercury views set callType to show mode and push
     * the handler, which FnMercuryCB pops on close, go-back, finish or network failure. review and
     * reviewEx push no handler. offerwall completes through FnOfferwallCB.
     */
    public static C2SModuleError Show(C2SModuleArgument arg, C2SModuleCompletionHandler handler) {
        if (arg == null)
            arg = new C2SModuleArgument();

        if (handler == null) {
            handler = new C2SModuleCompletionHandler() {
                public void onComplete(C2SModuleArgument arg, C2SModuleError error) {
                    C2SModule.delegate.C2SModuleResult(C2SModuleApi.PromotionShow, arg, error);
                }
            };
        }

        C2SModuleSocial social = C2SModule.social;
        if (social.vid == null)
            return new C2SModuleError("virtual id is missing", C2SModuleError.Code.NeedLogin);

        String type = arg.getString("type");
        // forced swaps in an alternate view code for notice (-14 instead of -12), event (-15
        // instead of -13) and noticeOnly (-17 instead of -16); fullBanner has no forced variant.
        boolean forced = arg.getBoolean("forced");
        String additionalInfo = arg.getString("additionalInfo");

        String fullBanner = arg.getString("fullBanner"); // unused

        // drop line breaks that lie outside quoted strings
        if(additionalInfo != null && additionalInfo.contains("\n")) {
            // The scan counts double quotes seen so far: an odd count means the position is inside
            // a quoted string. Escape sequences are not tracked, so an escaped quote also flips
            // the count.
            boolean bisInString = false;

            StringBuffer sb = new StringBuffer(additionalInfo);
            StringBuffer newStr = new StringBuffer();

            int jsonCloseIdx = 0;

            // For example, `{` newline `"a":"x` newline `y"}` keeps the second newline, seen after
            // three quotes, and drops the first, seen after none, giving `{"a":"x` newline `y"}`.
            for(int i = 0; i < sb.length(); i++) {

                String tmp = sb.toString().substring(i, i + 1);

                if(tmp.equals("\"")) {
                    jsonCloseIdx++;
                }

                bisInString = sb.toString().substring(i, i + 1).equals("\n");

                // A character is kept when inside quotes or when it is not a newline, so only
                // newlines outside strings are removed.
                if(jsonCloseIdx % 2 != 0 || bisInString != true) {
                    newStr.append(sb.charAt(i));
                }
            }

            String retStr = newStr.toString();
            additionalInfo = retStr;
        }

        // Set before type dispatch, so even review, reviewEx and offerwall calls switch
        // FnMercuryCB into show mode.
        callType = CALL_TYPE_SHOW;
        if ("notice".equals(type)) {
            C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionShow, handler);
            Mercury.setUid(C2SModule.social.uid);
            showType = "notice";
            // The uid is set globally on Mercury before each Mercury-backed view, and the handler
            // is pushed before the view opens so its close callback can pop it.
            C2SModule.promotion.libMercury.mercuryShowEx(C2SModule.social.uid, forced ? -14 : -12, additionalInfo);
        } else if ("event".equals(type)) {
            C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionShow, handler);
            Mercury.setUid(C2SModule.social.uid);
            showType = "event";
            C2SModule.promotion.libMercury.mercuryShowEx(C2SModule.social.uid, forced ? -15 : -13, additionalInfo);
        } else if ("fullBanner".equals(type)) {
            C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionShow, handler);
            Mercury.setUid(C2SModule.social.uid);
            showType = "fullBanner";
            C2SModule.promotion.libMercury.mercuryShowEx(C2SModule.social.uid, -11, additionalInfo);
        } else if ("noticeOnly".equals(type)) {
            C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionShow, handler);
            Mercury.setUid(C2SModule.social.uid);
            showType = "noticeOnly";
            C2SModule.promotion.libMercury.mercuryShowEx(C2SModule.social.uid, forced ? -17 : -16, additionalInfo);
        } else if ("customWebview".equals(type)) {
            // The caller's integer viewId is passed straight to mercuryShowEx as the view code.
            // showType becomes customWebview, so close results report that type.
            int viewId = arg.getInteger("viewId");

            String queryData;
            try {
                queryData = arg.getString("queryData");
            } catch (Exception e) {
                e.printStackTrace();
                queryData = "";
            }

            C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionShow, handler);
            Mercury.setUid(C2SModule.social.uid);
            showType = "customWebview";

            C2SModule.promotion.libMercury.mercuryShowEx(C2SModule.social.uid, viewId, additionalInfo);
        } else if ("review".equals(type)) {
            // The ids are captured into finals on the calling thread, and the popup is shown on
            // the UI thread. No handler is pushed, and the FnMercuryCB network-failure case skips
            // its pop while showType is "review".
            final String uid = C2SModule.social.uid;
            final String vid = C2SModule.social.vid;
            final String did = ActiveUser.getDID();

            showType = "review";
            HiveActivity.INSTANCE.getRecentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    C2SModule.promotion.libMercury.showReviewPopup(uid, vid, did);
                }
            });
        } else if ("reviewEx".equals(type)) {
            final String uid = C2SModule.social.uid;
            final String vid = C2SModule.social.vid;
            final String did = ActiveUser.getDID();

            showType = "reviewEx";
            HiveActivity.INSTANCE.getRecentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    C2SModule.promotion.libMercury.showNativeReviewPopup(uid, vid, did);
                }
            });
        } else if ("moreGames".equals(type)) {
            // moreGames, unlike the review popups, pushes a handler, so a close or network
            // callback for it has a handler to pop.
            C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionShow, handler);
            final String uid = C2SModule.social.uid;
            final String vid = C2SModule.social.vid;
            final String did = ActiveUser.getDID();

            showType = "moreGames";
            HiveActivity.INSTANCE.getRecentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    C2SModule.promotion.libMercury.showMoregamesPopup(uid, vid, did);
                }
            });
        } else if ("offerwall".equals(type)) {
            // The offerwall reuses the PromotionShow key. Its handler is popped by FnOfferwallCB
            // on close (-12) or network disconnect (-13); state changes go straight to the
            // delegate.
            C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionShow, handler);

            String queryDataJson = "";
            try {
                queryDataJson = arg.getString("queryData");
            } catch (Exception e) {
                e.printStackTrace();
            }

            C2SModule.promotion.libOfferwall.showEx(additionalInfo);
        } else {
            // An unrecognised type clears callType so stale Mercury callbacks are ignored, and
            // nothing is pushed.
            callType = null;
            return new C2SModuleError("type is missing", C2SModuleError.Code.InvalidArg);
        }

        return new C2SModuleError();
    }

    /**
     * Null or empty JSON yields an empty argument whose missing type leads to the InvalidArg
     * result, after the login check.
     */
    static public C2SModuleError Show(String json) {
        C2SModuleArgument arg = null;

        if (json != null && !json.isEmpty()) {
            try {
                arg = C2SModule.gson.fromJson(json, C2SModuleArgument.class);
            } catch (Exception e) {
                return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
            }
        }

        return Show(arg, null);
    }

    static public C2SModuleError Show(String json, C2SModuleCompletionHandler handler) {
        C2SModuleArgument arg = null;

        if (json != null && !json.isEmpty()) {
            try {
                arg = C2SModule.gson.fromJson(json, C2SModuleArgument.class);
            } catch (Exception e) {
                return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
            }
        }

        return Show(arg, handler);
    }

    /////////////////////
    // Util function
    /////////////////////
    static String byteArrayToHex(byte[] ba) {
        // Null or empty input returns null, not "", so callers see a missing value.
        if (ba == null || ba.length == 0) {
            return null;
        }

        // Each byte becomes exactly two lowercase hex digits, so the capacity is twice the byte
        // count.
        StringBuffer sb = new StringBuffer(ba.length * 2);
        String hexNumber;
        for (int x = 0; x < ba.length; x++) {
            // Masking with 0xff makes the byte unsigned before formatting: -1 becomes 255, giving
            // "ff". Prefixing "0" and keeping the last two characters pads small values, so 10
            // gives "a", then "0a".
            hexNumber = "0" + Integer.toHexString(0xff & ba[x]);
            sb.append(hexNumber.substring(hexNumber.length() - 2));
        }
        return sb.toString();
    }

    /**
     * Inverse of byteArrayToHex; null or empty input returns null.
     */
    static byte[] hexToByteArray(String s) {
        if (s == null || s.length() == 0) {
            return null;
        }

        // An odd-length string is left-padded with one zero, so "abc" decodes as "0abc" into the
        // two bytes 0x0a and 0xbc.
        if (s.length() % 2 != 0) {
            s = '0' + s;
        }

        try {
            byte[] b = new byte[s.length() / 2];
            int j = 0;
            for (int i = 0; i < s.length(); i += 2) {
                // Each pair is built as the high digit shifted left four bits plus the low digit.
                // For "bc", 11 << 4 gives 176, which wraps to -80 as a byte, and adding 12 gives
                // -68, the signed form of 0xbc.
                b[j] = (byte) Character.digit(s.charAt(i), 16);
                b[j] <<= 4;
                b[j] += (byte) Character.digit(s.charAt(i + 1), 16);
                j++;
            }
            return b;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The last requested view name (fullBanner, notice, customWebview, review and so on), which
     * the callbacks echo back as "type" or "viewId".
     */
    static private String showType;
    /**
     * The badge code or custom view id from the last Info or custom request. FnMercuryCB compares
     * incoming codes against it, and results report it as viewId when showType is customWebview.
     */
    static private int badgeType;

    /**
     * Maps Mercury callback codes to readable names. The odd codes 1 to 7 are opened events, the
     * even codes 2 to 8 are closed events, and 16 is a network disconnect. Any other code, such as
     * 10 or 14, gives an empty string.
     */
    private String getStringMercuryResult(int result) {

        String strMessage = "";

        switch (result) {
            case 1:
                strMessage = "MERCURY_FULL_BANNER_OPENED";
                break;

            case 2:
                strMessage = "MERCURY_FULL_BANNER_CLOSED";
                break;

            case 3:
                strMessage = "MERCURY_MAIN_PAGE_OPENED";
                break;

            case 4:
                strMessage = "MERCURY_MAIN_PAGE_CLOSED";
                break;

            case 5:
                strMessage = "MERCURY_NOTICE_ONLY_OPENED";
                break;

            case 6:
                strMessage = "MERCURY_NOTICE_ONLY_CLOSED";
                break;

            case 7:
                strMessage = "MERCURY_CUSTOM_OPENED";
                break;

            case 8:
                strMessage = "MERCURY_CUSTOM_CLOSED";
                break;

            case 16:
                strMessage = "MERCURY_NETWORK_DISCONNECTED";
                break;
            default:
                break;
        }

        return strMessage;
    }

    /**
     * Maps offerwall codes -11 to -15 to readable names and returns an empty string for any other
     * code.
     */
    private String getStringOfferwallResult(int result) {
        String strMessage = "";

        switch (result) {
            case -11:
                strMessage = "OFFERWALL_OPEN";
                break;

            case -12:
                strMessage = "OFFERWALL_CLOSE";
                break;

            case -15:
                strMessage = "OFFERWALL_DEACTIVATION";
                break;

            case -14:
                strMessage = "OFFERWALL_ACTIVATION";
                break;

            case -13:
                strMessage = "OFFERWALL_NETWORK_DISCONNECT";
                break;

            default:
                break;
        }

        return strMessage;
    }

    ///////////////////////////////////////////////////////////////////

    public Mercury libMercury = null;

    /**
     * Receives every Mercury callback registered in initialize() and acts only in show mode or
     * badge mode; in view mode or with a null callType it does nothing.
     */
    private class FnMercuryCB implements Mercury.MercuryCB {
        @Override
        public void mercuryCallBack(int enumMercury) {
            if (CALL_TYPE_SHOW.equals(callType)) {

                // Codes 2, 4, 6, 8 and 10 all finish a Show with state "close". The result is
                // built and popped on the UI thread and includes the current offerwall state when
                // available.
                switch (enumMercury) {
                    // full banner, main page, notice only and custom view closed
                    case 2:
                    case 4:
                    case 6:
                    case 8:
                    case 10: {
                        HiveActivity.INSTANCE.getRecentActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                C2SModuleArgument arg = new C2SModuleArgument();
                                arg.put("type", showType);
                                if (C2SModule.promotion != null && C2SModule.promotion.libOfferwall != null)
                                    arg.put("offerwallState", C2SModule.promotion.libOfferwall.getOfferwallState());
                                arg.put("state", "close");
                                C2SModule.completionHandlerList.Pop(C2SModuleApi.PromotionShow, arg, null);
                            }
                        });
                    }
                    break;
                    // Codes 14 and 15 pop the Show handler directly on the callback thread with
                    // finishApp set to 0 or -1. finishApp is added only when the promotion module
                    // and its Mercury exist.
                    case 14: {
                        C2SModuleArgument arg = new C2SModuleArgument();
                        arg.put("type", showType);
                        if (C2SModule.promotion != null && C2SModule.promotion.libMercury != null)
                            arg.put("finishApp", 0);
                        C2SModule.completionHandlerList.Pop(C2SModuleApi.PromotionShow, arg, null);
                    }
                    break;
                    case 15: {
                        C2SModuleArgument arg = new C2SModuleArgument();
                        arg.put("type", showType);
                        if (C2SModule.promotion != null && C2SModule.promotion.libMercury != null)
                            arg.put("finishApp", -1);
                        C2SModule.completionHandlerList.Pop(C2SModuleApi.PromotionShow, arg, null);
                    }
                    break;
                    // network disconnected
                    case 16:
                        // A network disconnect pops the Show handler with an error unless showType
                        // is "review", and then returns without reaching the rest of the method.
                        if(showType.equals("review") == false)
                        {
                            C2SModule.completionHandlerList.Pop(C2SModuleApi.PromotionShow, null, new C2SModuleError("MERCURY_NETWORK_DISCONNECT", C2SModuleError.Code.FailOperation));
                        }
                        return;
                    // Codes 17 and 18 report playback start and finish through the delegate under
                    // PromotionPlayback and do not pop the Show handler, so a later close still
                    // completes that Show.
                    case 17: {
                        final C2SModuleArgument delegateArg = new C2SModuleArgument();
                        delegateArg.put("state", "start");
                        HiveActivity.INSTANCE.getRecentActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                C2SModule.delegate.C2SModuleResult(C2SModuleApi.PromotionPlayback, delegateArg, null);
                            }
                        });
                    } break;
                    case 18: {
                        final C2SModuleArgument delegateArg = new C2SModuleArgument();
                        delegateArg.put("state", "finish");
                        HiveActivity.INSTANCE.getRecentActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                C2SModule.delegate.C2SModuleResult(C2SModuleApi.PromotionPlayback, delegateArg, null);
                            }
                        });
                    } break;
                    // Codes 19 to 22 end the Show with state "goback" instead of "close", using
                    // the same UI-thread pop and offerwall-state field.
                    case 19:
                    case 20:
                    case 21:
                    case 22: {
                        HiveActivity.INSTANCE.getRecentActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                C2SModuleArgument arg = new C2SModuleArgument();
                                arg.put("type", showType);
                                if (C2SModule.promotion != null && C2SModule.promotion.libOfferwall != null)
                                    arg.put("offerwallState", C2SModule.promotion.libOfferwall.getOfferwallState());
                                arg.put("state", "goback");
                                C2SModule.completionHandlerList.Pop(C2SModuleApi.PromotionShow, arg, null);
                            }
                        });
                    }
                    break;
                    default:
                        // nothing
                        break;
                }
            } else if (CALL_TYPE_BADGE_INFO.equals(callType)) {

                // In badge mode, only a code equal to the requested badgeType or -23 pops the Info
                // handler, and other codes are ignored. For a matching code, mercuryGetBadgeType
                // returning -25 reports "new" and any other value reports "none".
                if (badgeType == enumMercury) {
                    C2SModuleArgument result = new C2SModuleArgument();
                    result.put("type", "badge");
                    result.put("viewId", showType.equals("customWebview") ? badgeType : showType);
                    if (C2SModule.promotion != null && C2SModule.promotion.libMercury != null)
                        result.put("badgeType", C2SModule.promotion.libMercury.mercuryGetBadgeType(enumMercury) == -25 ? "new" : "none");
                    C2SModule.completionHandlerList.Pop(C2SModuleApi.PromotionInfo, result, null);

                } else if (enumMercury == -23) {
                    // Code -23 reports the badge as "none" without asking Mercury for the badge
                    // type.
                    C2SModuleArgument result = new C2SModuleArgument();
                    result.put("type", "badge");
                    result.put("viewId", showType.equals("customWebview") ? badgeType : showType);
                    if (C2SModule.promotion != null && C2SModule.promotion.libMercury != null)
                        result.put("badgeType", "none");
                    C2SModule.completionHandlerList.Pop(C2SModuleApi.PromotionInfo, result, null);
                }

            }
        }
    }

    /**
     * Passed per request by Info's view mode. It runs only while callType is CALL_TYPE_VIEW_INFO,
     * and code 0 is success.
     */
    private static class FnMercuryCBWithData implements Mercury.MercuryCBWithData {
        @Override
        public void mercuryCallBackWithData(int enumMercury, String data) {

            if (CALL_TYPE_VIEW_INFO.equals(callType)) {
                if (enumMercury == 0) {
                    C2SModuleArgument result = new C2SModuleArgument();
                    result.put("type", "view");
                    // On success the result holds type "view", the view name or custom id, and the
                    // data as a normalized JSON string. If data is not a JSON object, the "data"
                    // key is left out but the result is still delivered.
                    result.put("viewId", showType.equals("customWebview") ? badgeType : showType);
                    try {
                        JSONObject jsonObj = new JSONObject(data);
                        if (jsonObj != null)
                            result.put("data", jsonObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    C2SModule.completionHandlerList.Pop(C2SModuleApi.PromotionInfo, result, null);
                } else {
                    // Any nonzero code pops the Info handler with a generic FailOperation error,
                    // and the data string is discarded.
                    C2SModule.completionHandlerList.Pop(C2SModuleApi.PromotionInfo, null, new C2SModuleError("Mercury data error.", C2SModuleError.Code.FailOperation));
                }
            }
        }
    }

    /**
     * Created in the constructor and initialized with FnOfferwallCB in initialize().
     * GetOfferwallState and the Show close results read its state through C2SModule.promotion.
     */
    public Offerwall libOfferwall = null;

    /**
     * Converts offerwall callback codes into delegate events or pops of the PromotionShow handler.
     * Codes not listed in the switch, including -11, are ignored.
     */
    private class FnOfferwallCB implements Offerwall.OfferwallCB {
        @Override
        public void offerwallCallBack(final int nResult) {
            switch (nResult) {
                // deactivation, activation
                case -15:
                case -14:
                    // Activation (-14) and deactivation (-15) are sent to the delegate as
                    // PromotionShow results carrying only offerwallState, without popping the
                    // pushed handler.
                    HiveActivity.INSTANCE.getRecentActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            C2SModuleArgument arg = new C2SModuleArgument();
                            arg.put("offerwallState", nResult);
                            C2SModule.delegate.C2SModuleResult(C2SModuleApi.PromotionShow, arg, null);
                        }
                    });
                    break;
                // network disconnect
                case -13:
                    // A network disconnect pops the Show handler with an error directly on the
                    // callback thread.
                    C2SModule.completionHandlerList.Pop(C2SModuleApi.PromotionShow, null, new C2SModuleError("MERCURY_NETWORK_DISCONNECT", C2SModuleError.Code.FailOperation));
                    break;
                // close
                case -12:
                    // Closing the offerwall completes the Show with type "offerwall" and the
                    // offerwall state at close time, popped on the UI thread.
                    HiveActivity.INSTANCE.getRecentActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            C2SModuleArgument arg = new C2SModuleArgument();
                            arg.put("type", "offerwall");
                            if (C2SModule.promotion != null && C2SModule.promotion.libOfferwall != null)
                                arg.put("offerwallState", C2SModule.promotion.libOfferwall.getOfferwallState());
                            C2SModule.completionHandlerList.Pop(C2SModuleApi.PromotionShow, arg, null);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

}
