/*
 * Receives callbacks from the Getui push SDK. When a client id arrives, it is saved on the
 * application and bound to the current user's token on the server. When a transmitted message
 * carries a JSON payload, it is parsed into a PushBean. The service then posts work that shows
 * both a system notification and an in-app dialog, and both lead to the bean's forwardUrl. The
 * other SDK callbacks are empty.
 */
package com.ls.lishi.business.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.ls.lishi.LsApplication;
import com.ls.lishi.R;
import com.ls.lishi.business.http.bean.PushBean;
import com.ls.lishi.business.http.loader.LiShiLoader;
import com.ls.lishi.business.webview.LsWebViewBridge;
import com.ls.lishi.ui.activity.MainActivity;
import com.ls.lishi.ui.views.LsDialogFragment;
import com.ls.lishi.utils.LSLog;
import com.ls.lishi.utils.ThreadUtils;

import rx.functions.Action1;

public class PushIntentService extends GTIntentService {
    /**
     * Static, so numbering continues across every message handled in this process. Each
     * notification gets a new id and does not replace the previous one.
     */
    private static int notificationId = 1;

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    /**
     * The id is saved locally before the bind request is sent. The bind uses whatever token the
     * stored user info holds at this moment.
     */
    @Override
    public void onReceiveClientId(Context context, final String clientid) {
        // 个推SDK已经注册，返回clientid
        LSLog.i("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
        //保存clientid
        LsApplication.getInstance().saveClientId(clientid);
        //绑定clientid
        new LiShiLoader().bindClientId(LsApplication.getInstance().getUserInfo().token, clientid).subscribe
                (new Action1<String>() {
            @Override
            public void call(String result) {

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable fault) {

            }
        });
    }

    @Override
    public void onReceiveMessageData(final Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkgName = msg.getPkgName();
        String cid = msg.getClientId();
        // Acknowledges this task and message to the SDK with the fixed code shown. The returned
        // flag is only logged.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

        LSLog.d("GTIntentService", "call sendFeedbackMessage = " + (result ? "success" : "failed"));
        LSLog.d("GTIntentService", "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid +
                "\nmessageid = " + messageid + "\npkg = " + pkgName + "\ncid = " + cid);

        if (payload == null) {
            LSLog.i("GTIntentService", "receiver payload = null");
        } else {
            // The bytes are decoded with the platform default charset.
            String data = new String(payload);
            LSLog.d("GTIntentService", "receiver payload = " + data);
            // Gson returns null for empty input, which the next line stops on. Malformed JSON
            // throws instead.
            final PushBean pushBean = new Gson().fromJson(data, PushBean.class);
            if (pushBean == null) return;
            //收到个推消息
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    // Each message raises both a status-bar notification and a dialog. Both carry
                    // the same forwardUrl.
                    showNotification(context, pushBean.title, pushBean.content, pushBean.forwardUrl);
                    final LsDialogFragment fragment = new LsDialogFragment();
                    fragment.setTitle(pushBean.title);
                    fragment.setContent(pushBean.content);
                    fragment.setFirstButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.dismissAllowingStateLoss();
                        }
                    });
                    fragment.setSecondButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // No Activity is passed, so an app link to LSScanPage does nothing
                            // from this dialog. The other routes navigate through ARouter.
                            LsWebViewBridge.commonForward(pushBean.forwardUrl);
                            fragment.dismissAllowingStateLoss();
                        }
                    });
                    fragment.showDialog();
                }
            });
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
    }

    /**
     * Builds an auto-cancelling, max-priority notification whose tap opens MainActivity with the
     * url in the PUSH_RECEIVER extra. It returns the id it used.
     */
    private int showNotification(Context context, String title, String message, String url) {
        LSLog.d("GTIntentService", "createNotification");
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        bigTextStyle.setBigContentTitle(title);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setAutoCancel(true)//设置是否是自动清除
                .setSmallIcon(R.drawable.ic_launcher)
                .setStyle(bigTextStyle)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)//设置状态栏里的文字
                .setWhen(System.currentTimeMillis());
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);//设置显示优先级
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);//设置屏幕可见

        // The id is read before the counter is bumped, so this notification and its PendingIntent
        // share one number.
        int id = notificationId;

        // 配置notification的点击事件
        Intent notificationIntent = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("PUSH_RECEIVER", url);
        notificationIntent.putExtras(bundle);
        // Using the id as the request code keeps each PendingIntent distinct, because intents that
        // differ only in extras would otherwise match an existing one. FLAG_ONE_SHOT lets it fire
        // a single time.
        PendingIntent contentItent = PendingIntent.getActivity(context, id, notificationIntent, PendingIntent
                .FLAG_ONE_SHOT);
        mBuilder.setContentIntent(contentItent);
        //发送该通知
        manager.notify(id, mBuilder.build());

        notificationId++;
        return id;
    }
}
