package com.galvivo.authv4.provider;

import com.galvivo.ResultAPI;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

@Metadata(d1 = "\0\u0017\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0*\u0001\0\b\n\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H\u0016\u00a8\u0006\u0006", d2 = {"com/galvivo/authv4/provider/AuthV4ProviderAdapter$Companion$allLogout$1", "Lcom/galvivo/authv4/provider/AuthV4ProviderAdapter$ProviderLogoutListener;", "onProviderLogoutListener", "", "result", "Lcom/galvivo/ResultAPI;", "hive-service_release"}, mv = {1, 1, 16})
public final class AuthV4ProviderAdapter$Companion$allLogout$1 implements AuthV4ProviderAdapter.ProviderLogoutListener {
    AuthV4ProviderAdapter$Companion$allLogout$1() {
    }

    @Override
    public void onProviderLogoutListener(ResultAPI resultAPI) {
        Intrinsics.checkParameterIsNotNull(resultAPI, "result");
    }
}
