package com.galvivo;

import com.galvivo.social.SocialHiveImpl;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;

import org.json.JSONObject;

@Metadata(d1 = {"\0%\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0*\u0001\0\b\n\u0018\u00002\u00020\u0001J,\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u001a\u0010\u0006\u001a\u0016\u0012\u0004\u0012\u00020\b\u0018\u00010\u0007j\n\u0012\u0004\u0012\u00020\b\u0018\u0001`\tH\u0016\u00a8\u0006\n\u00b8\u0006\0"}, d2 = {"com/galvivo/SocialHive$asyncRequest$2$1", "Lcom/galvivo/SocialHive$ProfileListener;", "onProfile", "", "result", "Lcom/galvivo/ResultAPI;", "profileList", "Ljava/util/ArrayList;", "Lcom/galvivo/SocialHive$ProfileHive;", "Lkotlin/collections/ArrayList;", "hive-service_release"}, mv = {1, 1, 16})
public final class SocialHive$asyncRequest$$inlined$let$lambda$1 implements SocialHive.ProfileListener {
    final Ref.ObjectRef $result$inlined;
    final SocialHive.AsyncRequestListener $listener$inlined;
    final String $subPath$inlined;
    final String[] $uidList$inlined;

    SocialHive$asyncRequest$$inlined$let$lambda$1(Ref.ObjectRef result, String[] uidList, String subPath, SocialHive.AsyncRequestListener listener) {
        this.$result$inlined = result;
        this.$uidList$inlined = uidList;
        this.$subPath$inlined = subPath;
        this.$listener$inlined = listener;
    }

    @Override
    public void onProfile(ResultAPI result, ArrayList<SocialHive.ProfileHive> profileList) {
        try {
            Intrinsics.checkNotNullParameter(result, "result");
            JSONObject json = new JSONObject();
            try {
                json.put("error_code", result.getErrorCode());
                json.put("error_msg", result.getErrorMessage());
                json.put("type", this.$subPath$inlined);
                json = SocialHiveImpl.INSTANCE.getJSONFromProfileHive("user", json, profileList);
            } catch (Exception e) {
                e.printStackTrace();
                json.put("error_code", 1201);
                json.put("error_msg", "json parse error");
                json.put("type", this.$subPath$inlined);
            }
            this.$listener$inlined.onComplete(result, json);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
