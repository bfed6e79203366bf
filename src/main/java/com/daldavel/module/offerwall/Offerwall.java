package com.daldavel.module.offerwall;

import android.app.Activity;

import com.galvivo.Promotion;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.promotion.PromotionImpl;
import com.prilerex.hivecore.Logger;

/**
 * Adapter that keeps the older integer-code offerwall API on top of PromotionImpl's offerwall: its state is
 * OFFERWALL_ACTIVATION or OFFERWALL_DEACTIVATION, and showing it reports open, close or a network disconnect.
 */
public class Offerwall {
    private static final String LOG_TAG = "Offerwall";

    public static final int OFFERWALL_OPEN = -11;
    public static final int OFFERWALL_CLOSE = -12;
    public static final int OFFERWALL_NETWORK_DISCONNECT = -13;
    public static final int OFFERWALL_ACTIVATION = -14;
    public static final int OFFERWALL_DEACTIVATION = -15;

    public interface OfferwallCB {
        void offerwallCallBack(int result);
    }

    private OfferwallCB callBack;

    public Offerwall(Activity activity) {
        LoggerImpl.INSTANCE.i(LOG_TAG, "Offerwall");
    }

    public void setLogged(boolean logged) {
        Logger.INSTANCE.setLogEnable(logged);
    }

    /** Keeps the callback, asks the server whether it offers an offerwall and tells the callback the state it stored. */
    public void initialize(String uid, boolean useStaging, OfferwallCB cb) {
        LoggerImpl.INSTANCE.i(LOG_TAG, "[initialize] uid : " + uid + ", useStaging : " + useStaging);
        callBack = cb;
        PromotionImpl.INSTANCE.initialize(() -> report(getOfferwallState()));
    }

    public int getOfferwallState() {
        return PromotionImpl.INSTANCE.getOfferwallState() == Promotion.OfferwallState.ENABLED ? OFFERWALL_ACTIVATION : OFFERWALL_DEACTIVATION;
    }

    /** Shows the offerwall with the game's additional info. */
    public void showEx(String additionalInfo) {
        PromotionImpl.INSTANCE.setAdditionalInfo(additionalInfo == null ? "" : additionalInfo);
        PromotionImpl.showOfferwall(new Promotion.PromotionViewListener() {
            @Override
            public void onPromotionView(ResultAPI result, Promotion.PromotionViewResultType type) {
                if (type == Promotion.PromotionViewResultType.OPENED) {
                    report(OFFERWALL_OPEN);
                } else if (type == Promotion.PromotionViewResultType.CLOSED || type == Promotion.PromotionViewResultType.GOBACK) {
                    report(result.isSuccess() ? OFFERWALL_CLOSE : OFFERWALL_NETWORK_DISCONNECT);
                }
            }
        });
    }

    private void report(int result) {
        if (callBack != null) callBack.offerwallCallBack(result);
    }
}
