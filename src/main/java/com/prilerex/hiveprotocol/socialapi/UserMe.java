package com.prilerex.hiveprotocol.socialapi;

import com.prilerex.hivecore.Logger;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

/**
 * Used for UserMe Api mapping
 **/
@Metadata(d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001:\u0001\u0010B\u0007\b\0\u00a2\u0006\u0002\u0010\u0002J\r\u0010\b\u001a\u00020\tH\u0010\u00a2\u0006\u0002\b\nJ\u0015\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000eH\u0010\u00a2\u0006\u0002\b\u000fR\u001e\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0004@BX\u0086.\u00a2\u0006\b\n\0\u001a\u0004\b\u0006\u0010\u0007\u00a8\u0006\u0011", d2 = {"Lcom/prilerex/hiveprotocol/socialapi/UserMe;",
        "Lcom/prilerex/hiveprotocol/socialapi/SocialApi;", "()V", "<set-?>",
        "Lcom/prilerex/hiveprotocol/socialapi/UserMe$UserMeResponse;", "response", "getResponse",
        "()Lcom/prilerex/hiveprotocol/socialapi/UserMe$UserMeResponse;", "toCoreRequest", "Lcom/prilerex/hivecore/Request;",
        "toCoreRequest$hive_protocol_release", "toResponse", "", "coreResponse", "Lcom/prilerex/hivecore/Response;",
        "toResponse$hive_protocol_release", "UserMeResponse", "hive-protocol_release"}, mv = {1, 1, 16})
public final class UserMe extends SocialApi {
   private UserMe.UserMeResponse response;

   // Fails when no response has been received yet
   public final UserMe.UserMeResponse getResponse() {
      UserMe.UserMeResponse response = this.response;
      if (response == null) {
         Intrinsics.throwUninitializedPropertyAccessException("response");
         throw null;
      }
      return response;
   }
   
   @Override
   public void toResponse$hive_protocol_release(Response coreResponse) {
      Intrinsics.checkParameterIsNotNull(coreResponse, "coreResponse");
      super.toResponse$hive_protocol_release(coreResponse);
      this.response = new UserMe.UserMeResponse(coreResponse);
   }
   
   @Override
   public Request toCoreRequest$hive_protocol_release() {
      this.getCoreRequest().setUrl(UrlManager.SocialApi.INSTANCE.getUserMe());
      return super.toCoreRequest$hive_protocol_release();
   }
   
   @Metadata(d1 = "\0\"\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\u000b\n\u0002\b\"\u0018\u00002\u00020\u0001B\u000f\b\0\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u001a\u0010\u0005\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\nR\u001a\u0010\u000b\u001a\u00020\fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010R\u001a\u0010\u0011\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0012\u0010\b\"\u0004\b\u0013\u0010\nR\u001a\u0010\u0014\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0015\u0010\b\"\u0004\b\u0016\u0010\nR\u001a\u0010\u0017\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0018\u0010\b\"\u0004\b\u0019\u0010\nR\u001a\u0010\u001a\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001b\u0010\b\"\u0004\b\u001c\u0010\nR\u001a\u0010\u001d\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001e\u0010\b\"\u0004\b\u001f\u0010\nR\u001a\u0010 \u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b!\u0010\b\"\u0004\b\"\u0010\nR\u001a\u0010#\u001a\u00020\fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b#\u0010\u000e\"\u0004\b$\u0010\u0010R\u001a\u0010%\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b&\u0010\b\"\u0004\b'\u0010\nR\u001a\u0010(\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b)\u0010\b\"\u0004\b*\u0010\nR\u001a\u0010+\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b,\u0010\b\"\u0004\b-\u0010\n\u00a8\u0006.", d2 = {"Lcom/prilerex/hiveprotocol/socialapi/UserMe$UserMeResponse;",
           "Lcom/prilerex/hiveprotocol/socialapi/SocialApi$SocialApiResponse;", "coreResponse",
           "Lcom/prilerex/hivecore/Response;", "(Lcom/prilerex/hivecore/Response;)V", "birthday", "", "getBirthday",
           "()Ljava/lang/String;", "setBirthday", "(Ljava/lang/String;)V", "cached", "", "getCached", "()Z",
           "setCached", "(Z)V", "comment", "getComment", "setComment", "country", "getCountry", "setCountry", "email",
           "getEmail", "setEmail", "fbid", "getFbid", "setFbid", "gender", "getGender", "setGender", "id", "getId",
           "setId", "isTestAccount", "setTestAccount", "name", "getName", "setName", "picture", "getPicture",
           "setPicture", "uid", "getUid", "setUid", "hive-protocol_release"}, mv = {1, 1, 16})
   public static final class UserMeResponse extends SocialApi.SocialApiResponse {
      private boolean isTestAccount;
      private boolean cached;
      private String uid;
      private String id;
      private String name;
      private String email;
      private String fbid;
      private String picture;
      private String country;
      private String birthday;
      private String gender;
      private String comment;
      
      public final boolean isTestAccount() {
         return this.isTestAccount;
      }
      
      public final void setTestAccount(boolean isTestAccount) {
         this.isTestAccount = isTestAccount;
      }
      
      public final boolean getCached() {
         return this.cached;
      }
      
      public final void setCached(boolean cached) {
         this.cached = cached;
      }
      
      public final String getUid() {
         return this.uid;
      }
      
      public final void setUid(String uid) {
         Intrinsics.checkParameterIsNotNull(uid, "<set-?>");
         this.uid = uid;
      }
      
      public final String getId() {
         return this.id;
      }
      
      public final void setId(String id) {
         Intrinsics.checkParameterIsNotNull(id, "<set-?>");
         this.id = id;
      }
      
      public final String getName() {
         return this.name;
      }
      
      public final void setName(String name) {
         Intrinsics.checkParameterIsNotNull(name, "<set-?>");
         this.name = name;
      }
      
      public final String getEmail() {
         return this.email;
      }
      
      public final void setEmail(String email) {
         Intrinsics.checkParameterIsNotNull(email, "<set-?>");
         this.email = email;
      }
      
      public final String getFbid() {
         return this.fbid;
      }
      
      public final void setFbid(String fbid) {
         Intrinsics.checkParameterIsNotNull(fbid, "<set-?>");
         this.fbid = fbid;
      }
      
      public final String getPicture() {
         return this.picture;
      }
      
      public final void setPicture(String picture) {
         Intrinsics.checkParameterIsNotNull(picture, "<set-?>");
         this.picture = picture;
      }
      
      public final String getCountry() {
         return this.country;
      }
      
      public final void setCountry(String country) {
         Intrinsics.checkParameterIsNotNull(country, "<set-?>");
         this.country = country;
      }
      
      public final String getBirthday() {
         return this.birthday;
      }
      
      public final void setBirthday(String birthday) {
         Intrinsics.checkParameterIsNotNull(birthday, "<set-?>");
         this.birthday = birthday;
      }
      
      public final String getGender() {
         return this.gender;
      }
      
      public final void setGender(String gender) {
         Intrinsics.checkParameterIsNotNull(gender, "<set-?>");
         this.gender = gender;
      }
      
      public final String getComment() {
         return this.comment;
      }
      
      public final void setComment(String comment) {
         Intrinsics.checkParameterIsNotNull(comment, "<set-?>");
         this.comment = comment;
      }
      
      public UserMeResponse(Response coreResponse) {
         super(coreResponse);
         Intrinsics.checkParameterIsNotNull(coreResponse, "coreResponse");
         this.uid = "";
         this.id = "";
         this.name = "";
         this.email = "";
         this.fbid = "";
         this.picture = "";
         this.country = "";
         this.birthday = "";
         this.gender = "";
         this.comment = "";
         if (this.isSuccess()) {
            try {
               String value = this.getContentJSONObject().optString("");
               Intrinsics.checkExpressionValueIsNotNull(value, "contentJSONObject.optString(\"\")");
               this.uid = value;
               value = this.getContentJSONObject().optString("");
               Intrinsics.checkExpressionValueIsNotNull(value, "contentJSONObject.optString(\"\")");
               this.id = value;
               value = this.getContentJSONObject().optString("");
               Intrinsics.checkExpressionValueIsNotNull(value, "contentJSONObject.optString(\"\")");
               this.name = value;
               value = this.getContentJSONObject().optString("");
               Intrinsics.checkExpressionValueIsNotNull(value, "contentJSONObject.optString(\"\")");
               this.email = value;
               value = this.getContentJSONObject().optString("");
               Intrinsics.checkExpressionValueIsNotNull(value, "contentJSONObject.optString(\"\")");
               this.fbid = value;
               value = this.getContentJSONObject().optString("");
               Intrinsics.checkExpressionValueIsNotNull(value, "contentJSONObject.optString(\"\")");
               this.picture = value;
               value = this.getContentJSONObject().optString("");
               Intrinsics.checkExpressionValueIsNotNull(value, "contentJSONObject.optString(\"\")");
               this.country = value;
               value = this.getContentJSONObject().optString("");
               Intrinsics.checkExpressionValueIsNotNull(value, "contentJSONObject.optString(\"\")");
               this.birthday = value;
               value = this.getContentJSONObject().optString("");
               Intrinsics.checkExpressionValueIsNotNull(value, "contentJSONObject.optString(\"\")");
               this.gender = value;
               value = this.getContentJSONObject().optString("");
               Intrinsics.checkExpressionValueIsNotNull(value, "contentJSONObject.optString(\"\")");
               this.comment = value;
               boolean testAccount;
               if (this.getContentJSONObject().optInt("") != 0) {
                  testAccount = true;
               } else {
                  testAccount = false;
               }
               
               this.isTestAccount = testAccount;
               this.cached = this.getContentJSONObject().optBoolean("");
            } catch (Exception e) {
               Logger.INSTANCE.protocolLog(e.toString(), Logger.LogType.Warning);
               this.setErrorCode(-1);
               this.setErrorMsg("[Exception] " + e);
            }
         }

      }
   }
}
