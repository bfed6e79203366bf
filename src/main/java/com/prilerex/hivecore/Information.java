package com.prilerex.hivecore;

import kotlin.Metadata;

@Metadata(
   d1 = {"\u0000\u0012\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0000\bÆ\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002¢\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000¨\u0006\u0005"},
   d2 = {"Lcom/prilerex/hivecore/Information;", "", "()V", "Version", "", "hive-core_release"},
   mv = {1, 1, 16}
)
public final class Information {
   public static final String Version = "15.1.4";
   public static final Information INSTANCE = new Information();

   private Information() {
   }
}
