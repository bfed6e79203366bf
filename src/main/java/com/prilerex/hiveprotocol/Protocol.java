package com.prilerex.hiveprotocol;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.Toast;

import com.prilerex.hivecore.Configuration;
import com.prilerex.hivecore.HiveCoreInitProvider;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Logger;
import com.prilerex.hivecore.Network;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hivecore.Result;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

@Metadata(
   d1 = {"\0P\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\n\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0007\u0018\0 (*\b\b\0\u0010\u0001*\u00020\u00022\u00020\u0003:\u0002()B\u0013\u0012\f\u0010\u0004\u001a\b\u0012\u0004\u0012\u00028\u00000\u0005\u00a2\u0006\u0002\u0010\u0006J\u000b\u0010\u000f\u001a\u00028\0\u00a2\u0006\u0002\u0010\u0010J\u000e\u0010\u0011\u001a\u00020\b2\u0006\u0010\u0012\u001a\u00020\u0013J\u000e\u0010\u0011\u001a\u00020\b2\u0006\u0010\u0014\u001a\u00020\u0015J\r\u0010\u0016\u001a\u00028\0H\u0002\u00a2\u0006\u0002\u0010\u0010J\u001d\u0010\u0016\u001a\u00028\u00002\u0006\u0010\u0017\u001a\u00020\u00182\u0006\u0010\u0019\u001a\u00020\u0015H\u0002\u00a2\u0006\u0002\u0010\u001aJ\u000e\u0010\u001b\u001a\u00020\b2\u0006\u0010\u0012\u001a\u00020\u0013J\u000e\u0010\u001b\u001a\u00020\b2\u0006\u0010\u0014\u001a\u00020\u0015J\u0010\u0010\u001c\u001a\u00020\u001d2\u0006\u0010\u001e\u001a\u00020\u001fH\u0002J\u000b\u0010 \u001a\u00028\0\u00a2\u0006\u0002\u0010\u0010J\u001a\u0010 \u001a\u00020!2\u0012\u0010\"\u001a\u000e\u0012\u0004\u0012\u00028\0\u0012\u0004\u0012\u00020!0#J*\u0010 \u001a\u00020!2\u0006\u0010\u0017\u001a\u00020\u00182\u0006\u0010\u0019\u001a\u00020\u00152\u0012\u0010\"\u001a\u000e\u0012\u0004\u0012\u00028\0\u0012\u0004\u0012\u00020!0#J\u0010\u0010\u0007\u001a\u00020\u001d2\u0006\u0010\u001e\u001a\u00020\u001fH\u0002J\u001c\u0010$\u001a\b\u0012\u0004\u0012\u00028\u00000\u00002\u0006\u0010\u0012\u001a\u00020\u00132\u0006\u0010%\u001a\u00020\u0015J\u001c\u0010$\u001a\b\u0012\u0004\u0012\u00028\u00000\u00002\u0006\u0010\u0014\u001a\u00020\u00152\u0006\u0010%\u001a\u00020\u0015J\u001e\u0010&\u001a\b\u0012\u0004\u0012\u00028\u00000\u00002\u0006\u0010\u0012\u001a\u00020\u00132\b\u0010%\u001a\u0004\u0018\u00010\u0003J\u001e\u0010&\u001a\b\u0012\u0004\u0012\u00028\u00000\u00002\u0006\u0010\u0014\u001a\u00020\u00152\b\u0010%\u001a\u0004\u0018\u00010\u0003J\b\u0010'\u001a\u00020\u0015H\u0016R\u001a\u0010\u0007\u001a\u00020\bX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\t\u0010\n\"\u0004\b\u000b\u0010\fR\u0010\u0010\r\u001a\u00028\0X\u0082\u000e\u00a2\u0006\u0004\n\u0002\u0010\u000e\u00a8\u0006*"},
   d2 = {"Lcom/prilerex/hiveprotocol/Protocol;", "T", "Lcom/prilerex/hiveprotocol/ProtocolRequest;", "", "createT", "Lkotlin/Function0;", "(Lkotlin/jvm/functions/Function0;)V", "retryNetwork", "", "getRetryNetwork", "()Z", "setRetryNetwork", "(Z)V", "x", "Lcom/prilerex/hiveprotocol/ProtocolRequest;", "getProtocol", "()Lcom/prilerex/hiveprotocol/ProtocolRequest;", "hasParam", "key", "Lcom/prilerex/hivecore/HiveKeys;", "name", "", "innerRequest", "requestType", "", "additionalData", "(ILjava/lang/String;)Lcom/prilerex/hiveprotocol/ProtocolRequest;", "isNull", "mirrorUrl", "Lcom/prilerex/hivecore/Response;", "coreRequest", "Lcom/prilerex/hivecore/Request;", "request", "", "callback", "Lkotlin/Function1;", "setHeader", "value", "setParam", "toString", "Companion", "RetryHandlerThread", "hive-protocol_release"},
   mv = {1, 1, 16}
)
public final class Protocol<T extends ProtocolRequest> {

   public static final Companion Companion = new Companion(null);
   private T x;
   private boolean retryNetwork;


   final T innerRequest() {
      this.x.toResponse$hive_protocol_release(this.mirrorUrl(this.x.toCoreRequest$hive_protocol_release()));
      return this.x;
   }

   final T innerRequest(int requestType, String additionalData) {
      this.x.toResponse$hive_protocol_release(this.mirrorUrl(this.x.toCoreRequest$hive_protocol_release(requestType, additionalData)));
      return this.x;
   }

   private final Response mirrorUrl(final Request coreRequest) {
      Response response = this.retryNetwork(coreRequest);
      if (response.isSuccess()) {
         return response;
      }
      final String mirrorUrl = UrlManager.INSTANCE.getMirrorUrl(coreRequest.getUrl());
      if (mirrorUrl == null) {
         return response;
      }
      coreRequest.setUrl(mirrorUrl);
      Logger.INSTANCE.e("HIVEProtocol", "\n[HIVEProtocol] Mirror Url: " + mirrorUrl);
      if (Logger.INSTANCE.getLogEnable()) {
         new Handler(Looper.getMainLooper()).post(new Runnable() {
            public final void run() {
               Toast.makeText(HiveCoreInitProvider.Companion.getInitContext(), "[HIVEProtocol] Mirror Url: " + mirrorUrl, Toast.LENGTH_LONG).show();
            }
         });
      }
      return this.retryNetwork(coreRequest);
   }

   // Races the request on two threads, the second starting 5 seconds later; whichever finishes first stops the other.
   private final Response retryNetwork(final Request coreRequest) {
      if (this.retryNetwork) {
         final RetryHandlerThread threadA = new RetryHandlerThread("httpRetryThread_" + hashCode() + "-A");
         final RetryHandlerThread threadB = new RetryHandlerThread("httpRetryThread_" + hashCode() + "-B");
         threadA.start();
         threadB.start();
         // B's looper is taken before A runs: A's quick answer quits B, whose looper is then gone.
         final Handler handlerB = new Handler(threadB.getLooper());
         new Handler(threadA.getLooper()).post(new Runnable() {
            public final void run() {
               threadA.setResponse(Network.INSTANCE.sync(coreRequest));
               threadB.quit();
               threadA.quit();
            }
         });
         handlerB.postDelayed(new Runnable() {
            public final void run() {
               threadB.setResponse(Network.INSTANCE.sync(coreRequest));
               threadA.quit();
               threadB.quit();
            }
         }, 5000L);
         try {
            threadA.join();
            threadB.join();
         } catch (Exception e) {
            e.printStackTrace();
         }
         Response response = threadA.getResponse();
         if (response == null || (!response.isSuccess() && threadB.getResponse() != null)) {
            response = threadB.getResponse();
         }
         return response == null ? new Response(0, new java.util.LinkedHashMap<>(), null, coreRequest, new Result(Result.Code.Failed))
               : response;
      }
      return Network.INSTANCE.sync(coreRequest);
   }

   public final T getProtocol() {
      return this.x;
   }

   public final boolean getRetryNetwork() {
      return this.retryNetwork;
   }

   public final boolean hasParam(HiveKeys key) {
      Intrinsics.checkParameterIsNotNull(key, "key");
      return this.x.hasParam$hive_protocol_release(key);
   }

   public final boolean hasParam(String name) {
      Intrinsics.checkParameterIsNotNull(name, "name");
      return this.x.hasParam$hive_protocol_release(name);
   }

   public final boolean isNull(HiveKeys key) {
      Intrinsics.checkParameterIsNotNull(key, "key");
      return this.x.isNull$hive_protocol_release(key);
   }

   public final boolean isNull(String name) {
      Intrinsics.checkParameterIsNotNull(name, "name");
      return this.x.isNull$hive_protocol_release(name);
   }

   public final T request() {
      return this.innerRequest();
   }

   public final void request(final int requestType, final String additionalData, final Function1<? super T, Unit> callback) {
      Intrinsics.checkParameterIsNotNull(additionalData, "additionalData");
      Intrinsics.checkParameterIsNotNull(callback, "callback");
      final HandlerThread thread = new HandlerThread("ProtocolRequestThread_" + hashCode());
      thread.start();
      (new Handler(thread.getLooper())).post(new Runnable() {
         public final void run() {
            callback.invoke(innerRequest(requestType, additionalData));
            thread.quit();
         }
      });
   }

   public final void request(final Function1<? super T, Unit> callback) {
      Intrinsics.checkParameterIsNotNull(callback, "callback");
      final HandlerThread thread = new HandlerThread("ProtocolRequestThread_" + hashCode());
      thread.start();
      (new Handler(thread.getLooper())).post(new Runnable() {
         public final void run() {
            callback.invoke(innerRequest());
            thread.quit();
         }
      });
   }

   public final Protocol<T> setHeader(HiveKeys key, String value) {
      Intrinsics.checkParameterIsNotNull(key, "key");
      Intrinsics.checkParameterIsNotNull(value, "value");
      this.x.setHeader$hive_protocol_release(key, value);
      return this;
   }

   public final Protocol<T> setHeader(String name, String value) {
      Intrinsics.checkParameterIsNotNull(name, "name");
      Intrinsics.checkParameterIsNotNull(value, "value");
      this.x.setHeader$hive_protocol_release(name, value);
      return this;
   }

   public final Protocol<T> setParam(HiveKeys key, Object value) {
      Intrinsics.checkParameterIsNotNull(key, "key");
      this.x.setParam$hive_protocol_release(key, value);
      return this;
   }

   public final Protocol<T> setParam(String name, Object value) {
      Intrinsics.checkParameterIsNotNull(name, "name");
      this.x.setParam$hive_protocol_release(name, value);
      return this;
   }

   public final void setRetryNetwork(boolean retryNetwork) {
      this.retryNetwork = retryNetwork;
   }

   public String toString() {
      return this.x.toString();
   }

   public Protocol(Function0<? extends T> createT) {
      Intrinsics.checkParameterIsNotNull(createT, "createT");
      this.retryNetwork = Configuration.INSTANCE.getRetryNetwork();
      this.x = (T) createT.invoke();
   }

   @Metadata(
      d1 = {"\0\u001a\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\b\u0082\u0004\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u001c\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\n\u00a8\u0006\u000b"},
      d2 = {"Lcom/prilerex/hiveprotocol/Protocol$RetryHandlerThread;", "Landroid/os/HandlerThread;", "name", "", "(Lcom/prilerex/hiveprotocol/Protocol;Ljava/lang/String;)V", "response", "Lcom/prilerex/hivecore/Response;", "getResponse", "()Lcom/prilerex/hivecore/Response;", "setResponse", "(Lcom/prilerex/hivecore/Response;)V", "hive-protocol_release"},
      mv = {1, 1, 16}
   )
   final class RetryHandlerThread extends HandlerThread {

      private Response response;


      public final Response getResponse() {
         return this.response;
      }

      public final void setResponse(Response response) {
         this.response = response;
      }

      public RetryHandlerThread(String name) {
         super(name);
         Intrinsics.checkParameterIsNotNull(name, "name");
      }
   }

   @Metadata(
      d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u001b\u0010\u0003\u001a\b\u0012\u0004\u0012\u0002H\u00050\u0004\"\n\b\u0001\u0010\u0005\u0018\u0001*\u00020\u0006H\u0086\n\u00a8\u0006\u0007"},
      d2 = {"Lcom/prilerex/hiveprotocol/Protocol$Companion;", "", "()V", "invoke", "Lcom/prilerex/hiveprotocol/Protocol;", "T", "Lcom/prilerex/hiveprotocol/ProtocolRequest;", "hive-protocol_release"},
      mv = {1, 1, 16}
   )
   public static final class Companion {

      private Companion() {
      }

      public final <T extends ProtocolRequest> Protocol<T> invoke() {
         Intrinsics.throwUndefinedForReified();
         throw null;
      }

      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}
