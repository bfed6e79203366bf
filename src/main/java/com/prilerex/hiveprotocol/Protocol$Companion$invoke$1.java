package com.prilerex.hiveprotocol;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Metadata;

@Metadata(
   d1 = {"\0\f\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\0\u001a\n \u0002*\u0004\u0018\u0001H\u0001H\u0001\"\n\b\0\u0010\u0001\u0018\u0001*\u00020\u0003\"\b\b\u0001\u0010\u0001*\u00020\u0003H\n\u00a2\u0006\u0004\b\u0004\u0010\u0005"},
   d2 = {"<anonymous>", "T", "kotlin.jvm.PlatformType", "Lcom/prilerex/hiveprotocol/ProtocolRequest;", "invoke", "()Lcom/prilerex/hiveprotocol/ProtocolRequest;"},
   mv = {1, 1, 16}
)
public final class Protocol$Companion$invoke$1 extends Lambda implements Function0 {

   public static final Protocol$Companion$invoke$1 INSTANCE = new Protocol$Companion$invoke$1();


   public Protocol$Companion$invoke$1() {
      super(0);
   }

   public final ProtocolRequest invoke() {
      Intrinsics.reifiedOperationMarker(4, "T");
      throw null;
   }
}
