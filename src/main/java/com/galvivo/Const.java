package com.galvivo;

import kotlin.Metadata;

@Metadata(d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002¢\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\0¨\u0006\u0006", d2 = {"Lcom/galvivo/Const;", "", "()V", "HIVE_SDK_VERSION", "", "TAG", "hive-service_release"}, mv = {1, 1, 16})
public final class Const {
    public static final String HIVE_SDK_VERSION = "4.15.1.4";
    public static final Const INSTANCE = new Const();
    public static final String TAG = "HIVE";

    private Const() {
    }
}
