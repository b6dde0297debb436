/*
 * Receives push broadcasts and acts on the integer "action" extra. For 10001 it reads a text
 * payload of the form alarm=devname,devid,ticksize,timet and, when a phone number is stored, opens
 * either the event list or recording playback for that device. For 10002 it keeps the client id in
 * a static field and, when a phone number is stored, sends it with that number through
 * BindGeTuiInterface. The handler that gets the reply ignores every message.
 */
package com.dalretra.wxjl.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalretra.wxjl.activity.DianShiPlayerRecordActivity;
import com.dalretra.wxjl.activity.binddevice.EventListActivity;
import com.dalretra.wxjl.interfaces.BindGeTuiInterface;
import com.dalretra.wxjl.utils.LogUtil;
import com.dalretra.wxjl.utils.ToastUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;

public class PushDemoReceiver extends BroadcastReceiver {

    /**
     * Static, so it is overwritten by each 10002 broadcast and readable from elsewhere without an
     * instance.
     */
    public static String clientId;
    private static final String TAG = "PushDemoReceiver";
    /**
     * Passed to BindGeTuiInterface; because handleMessage is empty, every reply is dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {}
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtil.d(TAG,
                "onReceive() action=" + bundle.getInt("action"));
        // Action values other than the two cases fall to default and are ignored.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // Decoded with the platform default charset, which is UTF-8 on Android.
                    String data = new String(payload);
                    LogUtil.d(TAG, "Got Payload:" + data);
                    // The length check requires at least one character after the six-character
                    // prefix, so a bare "alarm=" is ignored without a toast.
                    if (data.startsWith("alarm=") && data.length() > 6) {
                        String messageString = data.substring(6);
                        // split drops trailing empty fields: "cam,42,," gives two items and the
                        // error toast, while "cam,42,,t" gives four with an empty ticksize.
                        String[] infoItem = messageString.split(",");

                        // The login check comes before the format check, so any alarm received
                        // without a stored phone number shows only the login toast.
                        String userTel = UserInfoUtil.getPhoneNumber(context, null);
                        if (userTel == null) {
                            ToastUtil.ToastShort(context, "请登录后查看");
                            return;
                        }
                        if (infoItem.length == 4) {
                            String devname = infoItem[0];
                            String devid = infoItem[1];
                            if (devname == null) {
                                devname = devid;
                            }
                            String ticksize = infoItem[2];
                            String timet = infoItem[3];
                            // An empty or literal "null" ticksize opens the event list; any other
                            // value opens playback. "Door,d1,null,t" goes to the list, and
                            // "Door,d1,30,t" plays back with timet "t". ticksize itself is never
                            // passed on.
                            if ("".equals(ticksize) || ticksize == null || "null".equals(ticksize)) {
                                // 进入事件列表
                                Intent intentShiJian = new Intent(context, EventListActivity.class);
                                // A receiver Context is not an activity, and Android refuses
                                // startActivity from it without FLAG_ACTIVITY_NEW_TASK.
                                intentShiJian.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentShiJian.putExtra("devid", devid);
                                intentShiJian.putExtra("devname", devname);
                                context.startActivity(intentShiJian);
                            } else {
                                // 进入回放
                                Intent intentHuiFang = new Intent(context, DianShiPlayerRecordActivity.class);
                                intentHuiFang.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentHuiFang.putExtra("devid", devid);
                                intentHuiFang.putExtra("timet", timet);
                                // Host and port are fixed here, not taken from the payload.
                                intentHuiFang.putExtra("ip", "203.0.113.10");
                                intentHuiFang.putExtra("port", 1088);
                                intentHuiFang.putExtra("timeline", true);
                                context.startActivity(intentHuiFang);
                            }
                        } else {
                            ToastUtil.ToastShort(context, "消息参数错误");
                        }
                    }
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                clientId = bundle.getString("clientid");
                LogUtil.d(TAG, "Got ClientID:" + clientId);
                // 将个推clientId传给服务端
                String userTel = UserInfoUtil.getPhoneNumber(context, null);
                if (userTel != null) {
                    BindGeTuiInterface geTuiInterface = new BindGeTuiInterface(context, handler);
                    // No progress dialog is shown for this background send.
                    geTuiInterface.disableProgressDialog();
                    geTuiInterface.putParam("userTel", userTel);
                    geTuiInterface.putParam("clientId", clientId);
                    geTuiInterface.sendGetRequest(0, false);
                }
                break;

            default:
                break;
        }
    }
}
