package com.galvivo.push.fcm;

import android.content.Context;
import android.content.Intent;

import com.prilerex.hivecore.HiveCoreInitProvider;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.push.PushConfig;

import kotlin.Metadata;
import kotlin.text.StringsKt;

import java.util.Map;

@Metadata(d1 = {"\0\u001e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bH\u0016R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0\u00a8\u0006\t"}, d2 = {"Lcom/galvivo/push/fcm/MessagingService;", "Lcom/google/firebase/messaging/FirebaseMessagingService;", "()V", "TAG", "", "onMessageReceived", "", "remoteMessage", "Lcom/google/firebase/messaging/RemoteMessage;", "hive-service_release"}, mv = {1, 1, 16})
public final class MessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    private final java.lang.String TAG = "FirebaseMsgService";
    
    public MessagingService() {
        super();
    }
    
    @java.lang.Override()
    public void onMessageReceived(@org.jetbrains.annotations.NotNull()
    com.google.firebase.messaging.RemoteMessage remoteMessage) {
        Context initContext;
        if (HiveCoreInitProvider.Companion.isInitContextInitialized()) {
            initContext = HiveCoreInitProvider.Companion.getInitContext();
        } else {
            initContext = getBaseContext();
            HiveCoreInitProvider.Companion.setInitContext(initContext.getApplicationContext());
        }
        LoggerImpl.INSTANCE.d(TAG, "From: " + remoteMessage.getFrom());
        Map<String, String> data = remoteMessage.getData();
        if (!data.isEmpty()) {
            LoggerImpl.INSTANCE.d(TAG, "Message data payload: " + data);
            Intent intent = new Intent();
            for (String key : data.keySet()) {
                LoggerImpl.INSTANCE.i(TAG, key + " = " + data.get(key));
                intent.putExtra(key, data.get(key));
            }
            // bucket values arrive as strings and are stored as ints
            try {
                String bucketType = intent.getStringExtra("buckettype");
                if (bucketType != null) {
                    intent.putExtra("buckettype", Integer.parseInt(bucketType));
                }
            } catch (Exception e) {
                LoggerImpl.INSTANCE.i(TAG, "buckettype not numeric: " + e);
            }
            try {
                String bucketSize = intent.getStringExtra("bucketsize");
                if (bucketSize != null) {
                    intent.putExtra("bucketsize", Integer.parseInt(bucketSize));
                }
            } catch (Exception e) {
                LoggerImpl.INSTANCE.i(TAG, "bucketsize not numeric: " + e);
            }
            intent.putExtra("isRemotePush", true);
            // remote notice ids are shifted by 1000000; 1100001 when missing or invalid
            int noticeId = 1100001;
            try {
                noticeId = Integer.parseInt(intent.getStringExtra("noticeID")) + 1000000;
            } catch (Exception e) {}
            intent.putExtra("noticeID", noticeId);
            Intent newDataIntent = PushConfig.INSTANCE.setReceiveDataNew(initContext, intent);
            Intent receivedIntent = PushConfig.INSTANCE.setReceiveData(initContext, newDataIntent);
            if (receivedIntent == null) {
                return;
            }
            if (!receivedIntent.getBooleanExtra("isRemotePushOperation", true)) {
                return;
            }
            LoggerImpl.INSTANCE.i(TAG, "setPushType");
            PushConfig.INSTANCE.setPushType(initContext, receivedIntent);
            String broadcastAction = receivedIntent.getStringExtra("broadcastAction");
            if (broadcastAction != null && !StringsKt.isBlank(broadcastAction)) {
                LoggerImpl.INSTANCE.i(TAG, "start broadcasting : " + broadcastAction);
                Intent broadcastIntent = new Intent(broadcastAction);
                broadcastIntent.putExtras(receivedIntent);
                LoggerImpl.INSTANCE.i(TAG, "context.getPackageName() : " + initContext.getPackageName());
                initContext.sendBroadcast(broadcastIntent);
            }
        }
        com.google.firebase.messaging.RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            LoggerImpl.INSTANCE.d(TAG, "Message Notification Body: " + notification.getBody());
        }
    }
}
