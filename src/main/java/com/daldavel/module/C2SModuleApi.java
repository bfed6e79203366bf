package com.daldavel.module;

/** The asynchronous C2S promotion APIs, each with its own waiting handlers. */
public enum C2SModuleApi {
    PromotionAcquisition, PromotionInfo, PromotionShow, PromotionPlayback
}
