package com.daldavel.module;

/** The signed-in user as the game tells the C2S modules: Hive uid, vid, and whether Hive promotion settings apply. */
public class C2SModuleSocial {
    public String uid;
    public String vid;
    public boolean useHivePromotion;
}
