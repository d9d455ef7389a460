package com.igexin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

/**
 * Stand-in for Getui's PushManager (push service). Once the push service is initialized and an
 * intent service registered, it makes a client id and hands it to the intent service on the main
 * thread. There is no push server: deliverPayload hands a message on as one would arrive.
 */
public class PushManager {

    private static PushManager instance;

    private Context context;
    private Class<?> serviceClass;
    private GTIntentService intentService;
    private String clientId;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context, Class<?> serviceClass) {
        this.context = context.getApplicationContext();
        this.serviceClass = serviceClass;
        handOnClientId();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentServiceClass) {
        this.context = context.getApplicationContext();
        try {
            intentService = intentServiceClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + intentServiceClass, e);
        }
        handOnClientId();
    }

    /**
     * Reports the handling of a message to the push server; there is none, so nothing is sent.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }

    /**
     * The client id made for this process, or null before initialize and register.
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * Hands a message with the given payload to the registered intent service, on the calling
     * thread.
     */
    public void deliverPayload(byte[] payload) {
        String id = UUID.randomUUID().toString().replace("-", "");
        intentService.onReceiveMessageData(context, new GTTransmitMessage(null, "task_" + id, id, payload,
                context.getPackageName(), clientId));
    }

    private void handOnClientId() {
        if (serviceClass == null || intentService == null) {
            return;
        }
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        final GTIntentService service = intentService;
        final String id = clientId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                service.onReceiveClientId(context, id);
            }
        });
    }
}
