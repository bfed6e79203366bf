package com.galvivo;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Metadata(d1 = {"\0\u001e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010!\n\u0002\u0018\u0002\n\u0002\u0010 \n\0\u0010\0\u001a\u00020\u00012\u000e\u0010\u0002\u001a\n \u0004*\u0004\u0018\u00010\u00030\u00032*\u0010\u0005\u001a&\u0012\f\u0012\n \u0004*\u0004\u0018\u00010\u00070\u0007 \u0004*\u0012\u0012\f\u0012\n \u0004*\u0004\u0018\u00010\u00070\u0007\u0018\u00010\b0\u0006H\n\u00a2\u0006\u0002\b\t"}, d2 = {"<anonymous>", "", "result", "Lcom/galvivo/ResultAPI;", "kotlin.jvm.PlatformType", "profileList", "", "Lcom/galvivo/SocialFacebook$ProfileFacebook;", "", "onProfile"}, mv = {1, 1, 16})
final class SocialHive$socialRequestFacebook$1 implements SocialFacebook.ProfileListener {
    final String $apiName;
    final SocialHive.SocialRequestListener $listener;

    SocialHive$socialRequestFacebook$1(String apiName, SocialHive.SocialRequestListener listener) {
        this.$apiName = apiName;
        this.$listener = listener;
    }

    @Override
    public final void onProfile(ResultAPI result, List<SocialFacebook.ProfileFacebook> profileList) {
        JSONObject json = new JSONObject();
        try {
            json.put("service", "facebook");
            json.put("type", this.$apiName);
            if (result.isSuccess()) {
                json.put("error_code", 0);
                json.put("error_msg", result.getErrorMessage());
                if (!(profileList == null || profileList.isEmpty())) {
                    json.put("uid", profileList.get(0).uid);
                    json.put("email", profileList.get(0).email);
                    json.put("username", profileList.get(0).username);
                    json.put("profileImageUrl", profileList.get(0).profileImageUrl);
                }
            } else {
                json.put("error_code", 2003);
                json.put("error_msg", result.getErrorMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intrinsics.checkNotNullExpressionValue(result, "result");
        this.$listener.onComplete(result, json);
    }
}
