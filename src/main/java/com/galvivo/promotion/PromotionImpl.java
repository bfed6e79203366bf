package com.galvivo.promotion;

/**
 * Promotion hub: only what the foundation's files use so far (PromotionImpl.kt, the full hub, is still excluded
 * from the build and replaces this file when the promotion area brings it in).
 */
public final class PromotionImpl {
    /** The game's additional info sent along with promotion and coupon requests; none unless the game sets it. */
    private static String additionalInfo = "";

    private PromotionImpl() {
    }

    public static String getAdditionalInfo() {
        return additionalInfo;
    }
}
