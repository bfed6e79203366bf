package com.prilerex.hivecore;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

import java.io.File;

@Metadata(
   d1 = {"\u0000\"\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0012\n\u0002\b\u0004\bÆ\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002¢\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006J\u000e\u0010\u0007\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006J\u0010\u0010\b\u001a\u0004\u0018\u00010\t2\u0006\u0010\n\u001a\u00020\u0006J\u0016\u0010\u000b\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\f\u001a\u00020\t¨\u0006\r"},
   d2 = {"Lcom/prilerex/hivecore/FileStorage;", "", "()V", "delete", "", "targetFile", "Ljava/io/File;", "isExistFile", "read", "", "sourceFile", "write", "contents", "hive-core_release"},
   mv = {1, 1, 16}
)
public final class FileStorage {
   public static final FileStorage INSTANCE = new FileStorage();

   private FileStorage() {
   }

   public final synchronized boolean delete(File targetFile) {
      Intrinsics.checkParameterIsNotNull(targetFile, "targetFile");
      boolean deleted;
      try {
         deleted = targetFile.delete();
      } catch (Exception e) {
         if(Logger.INSTANCE.getCoreLogEnable()) {
            e.printStackTrace();
         }

         return false;
      }

      return deleted;
   }

   public final synchronized boolean isExistFile(File targetFile) {
      Intrinsics.checkParameterIsNotNull(targetFile, "targetFile");
      boolean notFound = false;

      boolean exists;
      try {
         exists = notFound;
         if(targetFile.exists()) {
            exists = notFound;
            if(!targetFile.isDirectory()) {
               exists = true;
            }
         }
      } catch (Exception e) {
         exists = notFound;
      }

      return exists;
   }

   public final synchronized byte[] read(File sourceFile) {
      Intrinsics.checkParameterIsNotNull(sourceFile, "sourceFile");
      byte[] contents;
      try {
         contents = FilesKt.readBytes(sourceFile);
      } catch (Exception e) {
         if(Logger.INSTANCE.getCoreLogEnable()) {
            e.printStackTrace();
         }

         contents = null;
      }

      return contents;
   }

   public final synchronized boolean write(File targetFile, byte[] contents) {
      Intrinsics.checkParameterIsNotNull(targetFile, "targetFile");
      Intrinsics.checkParameterIsNotNull(contents, "contents");
      boolean written;
      try {
         FilesKt.writeBytes(targetFile, contents);
         written = true;
      } catch (Exception e) {
         if(Logger.INSTANCE.getCoreLogEnable()) {
            e.printStackTrace();
         }

         return false;
      }

      return written;
   }
}
