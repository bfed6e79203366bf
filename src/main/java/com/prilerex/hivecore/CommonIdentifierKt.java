package com.prilerex.hivecore;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

import org.json.JSONObject;

@Metadata(
   d1 = {"\u0000 \n\u0000\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u000e\n\u0002\b\u0002\u001a\u0010\u0010\u0000\u001a\u00020\u00012\b\u0010\u0002\u001a\u0004\u0018\u00010\u0001\u001a\u0012\u0010\u0003\u001a\u00020\u0004*\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006\u001a\u001c\u0010\u0003\u001a\u00020\u0004*\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\b\u0010\u0007\u001a\u0004\u0018\u00010\u0001\u001a\n\u0010\b\u001a\u00020\u0004*\u00020\u0004\u001a\u001c\u0010\t\u001a\u00020\u0004*\u00020\u00042\u0006\u0010\n\u001a\u00020\u000b2\b\u0010\u0007\u001a\u0004\u0018\u00010\u0001\u001a\n\u0010\f\u001a\u00020\u0004*\u00020\u0004¨\u0006\r"},
   d2 = {"checkJsonNull", "", "ref", "put", "Lorg/json/JSONObject;", "key", "Lcom/prilerex/hivecore/HiveKeys;", "value", "putCI", "putCheck", "name", "", "putHiveTimeZone", "hive-core_release"},
   mv = {1, 1, 16}
)
public final class CommonIdentifierKt {
   // Null references and blank strings become JSONObject.NULL.
   public static final Object checkJsonNull(Object ref) {
      Object result;
      resolve: {
         if(ref instanceof String) {
            if(kotlin.text.StringsKt.isBlank((CharSequence)ref)) {
               result = JSONObject.NULL;
               break resolve;
            }
         } else if(ref == null) {
            result = JSONObject.NULL;
            break resolve;
         }

         result = ref;
      }

      Intrinsics.checkExpressionValueIsNotNull(result, "when (ref) {\n        is \u2026 ?: JSONObject.NULL\n    }");
      return result;
   }

   public static final JSONObject put(JSONObject json, HiveKeys key) {
      Intrinsics.checkParameterIsNotNull(json, "$this$put");
      Intrinsics.checkParameterIsNotNull(key, "key");
      return putCheck(json, key.getValue(), JSONObject.NULL);
   }

   public static final JSONObject put(JSONObject json, HiveKeys key, Object value) {
      Intrinsics.checkParameterIsNotNull(json, "$this$put");
      Intrinsics.checkParameterIsNotNull(key, "key");
      JSONObject result;
      switch(WhenMappings.$EnumSwitchMapping$0[key.ordinal()]) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
         // Empty values for these keys are not written.
         value = checkJsonNull(value);
         result = json;
         if(Intrinsics.areEqual(JSONObject.NULL, value)) {
            return result;
         }
      default:
         result = putCheck(json, key.getValue(), value);
         return result;
      }
   }

   public static final JSONObject putCI(JSONObject json) {
      Intrinsics.checkParameterIsNotNull(json, "$this$putCI");
      if(json.isNull(HiveKeys.KEY_language.getValue())) {
         putCheck(json, HiveKeys.KEY_language.getValue(), Platform.INSTANCE.getLanguage());
      }

      if(json.isNull(HiveKeys.KEY_game_language.getValue())) {
         putCheck(json, HiveKeys.KEY_game_language.getValue(), Configuration.INSTANCE.getGameLanguage());
      }

      if(json.isNull(HiveKeys.KEY_device_country.getValue())) {
         putCheck(json, HiveKeys.KEY_device_country.getValue(), Platform.INSTANCE.getCountry());
      }

      if(json.isNull(HiveKeys.KEY_hive_country.getValue())) {
         putCheck(json, HiveKeys.KEY_hive_country.getValue(), Configuration.INSTANCE.getHiveCountry());
      }

      if(json.isNull(HiveKeys.KEY_server_id.getValue())) {
         putCheck(json, HiveKeys.KEY_server_id.getValue(), Configuration.INSTANCE.getServerId());
      }

      if(json.isNull(HiveKeys.KEY_sdk_version.getValue())) {
         putCheck(json, HiveKeys.KEY_sdk_version.getValue(), Configuration.INSTANCE.getSdkVersion());
      }

      if(json.isNull(HiveKeys.KEY_timezone.getValue())) {
         putCheck(json, HiveKeys.KEY_timezone.getValue(), Configuration.INSTANCE.getTimezone());
      }

      if(json.isNull(HiveKeys.KEY_analytics_id.getValue())) {
         putCheck(json, HiveKeys.KEY_analytics_id.getValue(), Configuration.INSTANCE.getAnalyticsId());
      }

      if(json.isNull(HiveKeys.KEY_app_version.getValue())) {
         putCheck(json, HiveKeys.KEY_app_version.getValue(), Product.INSTANCE.getBuildVersion());
      }

      if(json.isNull(HiveKeys.KEY_age_gate_u13.getValue()) && Configuration.INSTANCE.getAgeGateU13()) {
         putCheck(json, HiveKeys.KEY_age_gate_u13.getValue(), Boolean.valueOf(true));
      }

      if(json.isNull(HiveKeys.KEY_is_url_encode.getValue())) {
         putCheck(json, HiveKeys.KEY_is_url_encode.getValue(), Configuration.INSTANCE.isUrlEncode());
      }

      return json;
   }

   public static final JSONObject putCheck(JSONObject json, String name, Object value) {
      try {
         Intrinsics.checkParameterIsNotNull(json, "$this$putCheck");
         Intrinsics.checkParameterIsNotNull(name, "name");
         JSONObject result;
         try {
            result = json.put(name, checkJsonNull(value));
            Intrinsics.checkExpressionValueIsNotNull(result, "this.put(name, checkJsonNull(value))");
         } catch (Exception e) {
            Logger.INSTANCE.coreLog$hive_core_release("key: " + name + " Exception - " + e, Logger.LogType.Warning);
            result = json.put(name, JSONObject.NULL);
            Intrinsics.checkExpressionValueIsNotNull(result, "this.put(name, JSONObject.NULL)");
         }

         return result;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public static final JSONObject putHiveTimeZone(JSONObject json) {
      Intrinsics.checkParameterIsNotNull(json, "$this$putHiveTimeZone");
      if(json.isNull(HiveKeys.KEY_zone_id.getValue())) {
         put(json, HiveKeys.KEY_zone_id);
      }

      if(json.isNull(HiveKeys.KEY_country_code.getValue())) {
         put(json, HiveKeys.KEY_country_code);
      }

      if(json.isNull(HiveKeys.KEY_zone_name.getValue())) {
         put(json, HiveKeys.KEY_zone_name);
      }

      if(json.isNull(HiveKeys.KEY_country_name.getValue())) {
         put(json, HiveKeys.KEY_country_name);
      }

      if(json.isNull(HiveKeys.KEY_abbreviation.getValue())) {
         put(json, HiveKeys.KEY_abbreviation);
      }

      if(json.isNull(HiveKeys.KEY_gmt_offset.getValue())) {
         put(json, HiveKeys.KEY_gmt_offset);
      }

      if(json.isNull(HiveKeys.KEY_dst.getValue())) {
         put(json, HiveKeys.KEY_dst);
      }

      if(json.isNull(HiveKeys.KEY_ip.getValue())) {
         put(json, HiveKeys.KEY_ip);
      }

      return json;
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Maps HiveKeys to the case labels used by put.
   @Metadata(mv = {1, 1, 16})
   public static final class WhenMappings {
      public static final int[] $EnumSwitchMapping$0 = new int[HiveKeys.values().length];

      static {
         $EnumSwitchMapping$0[HiveKeys.KEY_language.ordinal()] = 1;
         $EnumSwitchMapping$0[HiveKeys.KEY_game_language.ordinal()] = 2;
         $EnumSwitchMapping$0[HiveKeys.KEY_device_country.ordinal()] = 3;
         $EnumSwitchMapping$0[HiveKeys.KEY_hive_country.ordinal()] = 4;
         $EnumSwitchMapping$0[HiveKeys.KEY_server_id.ordinal()] = 5;
         $EnumSwitchMapping$0[HiveKeys.KEY_sdk_version.ordinal()] = 6;
         $EnumSwitchMapping$0[HiveKeys.KEY_timezone.ordinal()] = 7;
         $EnumSwitchMapping$0[HiveKeys.KEY_analytics_id.ordinal()] = 8;
         $EnumSwitchMapping$0[HiveKeys.KEY_app_version.ordinal()] = 9;
         $EnumSwitchMapping$0[HiveKeys.KEY_is_url_encode.ordinal()] = 10;
         $EnumSwitchMapping$0[HiveKeys.KEY_mac.ordinal()] = 11;
         $EnumSwitchMapping$0[HiveKeys.KEY_mcc.ordinal()] = 12;
         $EnumSwitchMapping$0[HiveKeys.KEY_mnc.ordinal()] = 13;
         $EnumSwitchMapping$0[HiveKeys.KEY_mq_mac.ordinal()] = 14;
         $EnumSwitchMapping$0[HiveKeys.KEY_mq_mcc.ordinal()] = 15;
         $EnumSwitchMapping$0[HiveKeys.KEY_mq_mnc.ordinal()] = 16;
         $EnumSwitchMapping$0[HiveKeys.KEY_mq_imei.ordinal()] = 17;
         $EnumSwitchMapping$0[HiveKeys.KEY_oq_mac.ordinal()] = 18;
         $EnumSwitchMapping$0[HiveKeys.KEY_oq_mcc.ordinal()] = 19;
         $EnumSwitchMapping$0[HiveKeys.KEY_oq_mnc.ordinal()] = 20;
      }
   }
}
