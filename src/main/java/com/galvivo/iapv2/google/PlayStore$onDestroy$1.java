package com.galvivo.iapv2.google;

import com.galvivo.Configuration;
import com.galvivo.analytics.logger.LoggerImpl;

import kotlin.Metadata;

@Metadata(d1 = { "\0\b\n\0\n\u0002\u0010\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002" }, d2 = { "<anonymous>", "", "run" }, mv = { 1, 1, 16 })
final class PlayStore$onDestroy$1 implements Runnable
{
    public static final PlayStore$onDestroy$1 INSTANCE;
    
    static {
        INSTANCE = new PlayStore$onDestroy$1();
    }
    
    @Override
    public final void run() {
        try {
            Configuration.INSTANCE.getContext().unregisterReceiver(PlayStore.INSTANCE.getMPromoReceiver$hive_service_release());
        }
        catch (Exception ex) {
            LoggerImpl.INSTANCE.w("[HiveIAP] PlayStore destroy unregisterReceiver error: " + ex);
        }
        finally {
            PlayStore.INSTANCE.setMPromoReceiver$hive_service_release(null);
        }
    }
}
