package com.prilerex.hivecore;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

@Metadata(
   d1 = {"\u0000\u001a\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0000\n\u0002\u0010\b\n\u0002\b\u0005\bÆ\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002¢\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u0004\u0018\u00010\u0004J\u0006\u0010\u0005\u001a\u00020\u0006J\u0006\u0010\u0007\u001a\u00020\u0004J\b\u0010\b\u001a\u0004\u0018\u00010\u0004J\u0010\u0010\t\u001a\u0004\u0018\u00010\u00042\u0006\u0010\n\u001a\u00020\u0004¨\u0006\u000b"},
   d2 = {"Lcom/prilerex/hivecore/Product;", "", "()V", "getAppIdentifier", "", "getAppVersionCode", "", "getApplicationName", "getBuildVersion", "getValue", "name", "hive-core_release"},
   mv = {1, 1, 16}
)
public final class Product {
   public static final Product INSTANCE = new Product();

   private Product() {
   }

   public final String getAppIdentifier() {
      try {
         String packageName = HiveCoreInitProvider.Companion.getInitContext().getPackageName();
         ApplicationInfo applicationInfo = HiveCoreInitProvider.Companion.getInitContext().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
         Intrinsics.checkExpressionValueIsNotNull(applicationInfo, "HiveCoreInitProvider.ini…ageManager.GET_META_DATA)");
         packageName = applicationInfo.packageName;
         return packageName;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public final int getAppVersionCode() {
      int versionCode;
      try {
         versionCode = HiveCoreInitProvider.Companion.getInitContext().getPackageManager().getPackageInfo(HiveCoreInitProvider.Companion.getInitContext().getPackageName(), 0).versionCode;
      } catch (Exception e) {
         e.printStackTrace();
         versionCode = -1;
      }

      return versionCode;
   }

   public final String getApplicationName() {
      int stringId = HiveCoreInitProvider.Companion.getInitContext().getApplicationInfo().labelRes;
      String name;
      if(stringId == 0) {
         name = "";
      } else {
         name = HiveCoreInitProvider.Companion.getInitContext().getString(stringId);
         Intrinsics.checkExpressionValueIsNotNull(name, "HiveCoreInitProvider.ini…ntext.getString(stringId)");
      }

      return name;
   }

   public final String getBuildVersion() {
      try {
         String versionName = HiveCoreInitProvider.Companion.getInitContext().getPackageManager().getPackageInfo(HiveCoreInitProvider.Companion.getInitContext().getPackageName(), 0).versionName;
         return versionName;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public final String getValue(String name) {
      Intrinsics.checkParameterIsNotNull(name, "name");

      try {
         PackageManager packageManager = HiveCoreInitProvider.Companion.getInitContext().getPackageManager();
         Context context = HiveCoreInitProvider.Companion.getInitContext();
         ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
         Intrinsics.checkExpressionValueIsNotNull(applicationInfo, "packageManager.getApplic…ageManager.GET_META_DATA)");
         name = applicationInfo.metaData.getString(name);
         return name;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }
}
