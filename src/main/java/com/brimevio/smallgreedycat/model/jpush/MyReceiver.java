package com.brimevio.smallgreedycat.model.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.brimevio.smallgreedycat.model.entity.JpushBean;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.view.activty.MainActivity;
import com.brimevio.smallgreedycat.view.activty.mine.BusinessInfoActivity;
import com.brimevio.smallgreedycat.view.activty.mine.GroupOrderActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MessageListActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MyfriendsActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送的接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";
    private static Map<String, JpushBean> jpushBeanMap = new HashMap<>();  //接收的消息缓存起来，点击时需要用到
    public static int newMessageCount = 0;  //新消息数
    public static int messageCount_tools = 0;
    public static int messageCount_group = 0;
    public static int messageCount_system = 0;
    public static int messageCount_rong = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            initdata(bundle);
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                SPUtils.put("registrationId", regId);
                Log.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");
                if(jpushBeanMap == null || jpushBeanMap.size() == 0){
                    return;
                }
                JpushBean jpushBean = jpushBeanMap.get(bundle.getString("cn.jpush.android.MSG_ID"));
                if(jpushBean == null || TextUtils.isEmpty(jpushBean.getMsgType())){
                    return;
                }
                Intent i = null;
                switch (jpushBean.getMsgType()){
                    case "eatGold":
                    case "hotGold":
                    case "delicacyGold":
                    case "talentGold":
                    case "loginGold":
                        messageCount_system = 0;
                        i = new Intent(context, MessageListActivity.class);
                        i.putExtra("title","系统消息");
                        i.putExtra("from","jpush");
                        i.putExtras(bundle);
                        break;
                    case "authResult":
                    case "authFailResult":
                        messageCount_system = 0;
                        i = new Intent(context, BusinessInfoActivity.class);
                        i.putExtras(bundle);
                        i.putExtra("busId", jpushBean.getMsgId());
                        break;
                    case "groupWarn":
                    case "groupGold":
                    case "applyResult":
                        messageCount_group = 0;
                        i = new Intent(context, GroupOrderActivity.class);
                        i.putExtra("from","jpush");
                        i.putExtras(bundle);
                        break;
                    case "archiveId":
                        messageCount_tools = 0;
                        i = new Intent(context, MessageListActivity.class);
                        i.putExtra("title","美食助手");
                        i.putExtra("from","jpush");
                        i.putExtras(bundle);
                        break;
                    case "followMe":
                        messageCount_system = 0;
                        i = new Intent(context, MyfriendsActivity.class);
                        i.putExtra("from","jpush");
                        i.putExtras(bundle);
                        break;
                }
                if(i != null){
                    newMessageCount = messageCount_tools + messageCount_group + messageCount_system + messageCount_rong;
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            Log.e(TAG, "[MyReceiver] onReceive - " + intent.getAction() + " failed", e);
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    //forward the custom message as a local broadcast while MainActivity is in foreground
    private void processCustomMessage(Context context, Bundle bundle) {
        if (MainActivity.isForeground) {
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            if (!ExampleUtil.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    if (extraJson.length() > 0) {
                        msgIntent.putExtra("extras", extras);
                    }
                } catch (JSONException e) {

                }

            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }
    }

    /**
     * 处理数据 系统消息条数
     */
    private void initdata(Bundle bundle){
        if (bundle.containsKey("cn.jpush.android.EXTRA")) {
            if ("{}".equals(bundle.getString("cn.jpush.android.EXTRA"))
                    || bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                Log.i(TAG, "自定义消息没有数据");
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));

                Gson gson = new Gson();
                JpushBean jpushBean = gson.fromJson(jsonObject.toString(), JpushBean.class);
                String msgId = bundle.getString("cn.jpush.android.MSG_ID");
                Log.e(TAG, "接收消息。 msgId = " + jpushBean.getMsgId() + ", msgType = " + jpushBean.getMsgType());
                jpushBeanMap.put(msgId,jpushBean);

                // 按消息类型统计条数：系统消息、美食助手、小组消息
                if(jpushBean != null &&
                        !TextUtils.isEmpty(jpushBean.getMsgType())){
                    switch (jpushBean.getMsgType()){
                        case "eatGold":
                        case "hotGold":
                        case "loginGold":
                        case "talentGold":
                        case "followMe":
                        case "delicacyGold":
                        case "authResult":
                        case "authFailResult":
                            messageCount_system++;
                            break;
                        case "archiveId":
                            messageCount_tools++;
                            break;
                        case "groupGold":
                        case "groupWarn":
                        case "applyResult":
                            messageCount_group++;
                            break;
                    }
                }
                newMessageCount = messageCount_tools + messageCount_group + messageCount_system + messageCount_rong;
            } catch (JSONException e) {
                Log.e(TAG, "Get message extra JSON error!");
            }
        }
    }
}
