package unnamed;

import com.galvivo.IAP;

public final class IapTypeSwitchMap {
    // Maps IAPType ordinals to the case labels used in switch statements over IAPType.
    public static final int[] $SwitchMap$com$hive$IAP$IAPType = new int[IAP.IAPType.values().length];

    static {
        // Unlisted IAPType values keep 0, so switches over them take the default branch.
        $SwitchMap$com$hive$IAP$IAPType[IAP.IAPType.GOOGLE_PLAYSTORE.ordinal()] = 1;
        $SwitchMap$com$hive$IAP$IAPType[IAP.IAPType.HIVE_LEBI.ordinal()] = 2;
    }
}
