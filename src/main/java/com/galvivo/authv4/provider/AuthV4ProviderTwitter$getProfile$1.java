package com.galvivo.authv4.provider;

import com.galvivo.ResultAPI;

import kotlin.Metadata;

@Metadata(d1 = { "\0\b\n\0\n\u0002\u0010\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002" }, d2 = { "<anonymous>", "", "run" }, mv = { 1, 1, 16 })
final class AuthV4ProviderTwitter$getProfile$1 implements Runnable
{
    final AuthV4ProviderAdapter.ProviderGetProfileListener $listener;
    final String $logMsg;

    AuthV4ProviderTwitter$getProfile$1(final AuthV4ProviderAdapter.ProviderGetProfileListener listener, final String logMsg) {
        this.$listener = listener;
        this.$logMsg = logMsg;
    }

    @Override
    public final void run() {
        final AuthV4ProviderAdapter.ProviderGetProfileListener listener = this.$listener;
        if (listener != null) {
            listener.onProviderGetProfileListener(new ResultAPI(ResultAPI.Companion.getNOT_SUPPORTED(), ResultAPI.Code.AuthV4NotSupportedProviderType, this.$logMsg));
        }
    }
}
