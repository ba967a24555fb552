/*
 * Handles JPush broadcasts. Registration, custom-message and notification-arrival actions are only
 * logged or printed. When the user opens a notification, its custom extras JSON is parsed into a
 * NotificationBean, and the bean's type (and, for type 3, its group) picks which screen to launch
 * with the id passed along. After that, a notification whose title matches the system-notice
 * literal also launches MainNewActivity if AppUtils reports the app is not running.
 */
package com.brameria.talent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.activity.activity.ActDetailNewActivity;
import com.brameria.talent.main.activity.MainNewActivity;
import com.brameria.talent.me.activity.AttOrFunsActivity;
import com.brameria.talent.me.activity.MessageActivity;
import com.brameria.talent.mentor.activity.MentorDetailNewActivity;
import com.brameria.talent.supply.activity.SupplyGiveDetailsActivity;
import com.brameria.talent.supply.activity.SupplyNeedDetailsActivity;
import com.brameria.talent.util.AppUtils;
import com.brameria.talent.util.LogUtil;

// 自定义推送消息
public class CustomPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extras bundle carries every JPush payload field that the branches below read.
        Bundle bundle = intent.getExtras();

        LogUtil.log("onReceive - " + intent.getAction());

        // Each test is written as constant.equals(action), so a null action reaches the final else
        // branch and is logged instead of throwing.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // 注册事件不做处理

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
                .getAction())) {
            System.out.println("收到了自定义消息。消息内容是："
                    + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
                .getAction())) {
            System.out.println("收到了通知");
            // 在这里可以自己写代码去定义用户收到的消息
            String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            String content = bundle.getString(JPushInterface.EXTRA_ALERT);
            // EXTRA_EXTRA holds the custom JSON string; the opened branch below parses the same
            // field.
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);//自定义数据
            String type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
            System.out.println("标题" + title + "内容" + content + "附加" + extras + "类型" + type);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
                .getAction())) {
            System.out.println("用户点击打开了通知");

            LogUtil.log("内容是什么呢." + intent.getExtras().toString());
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);//自定义数据
            System.out.println(extras);
            // Fastjson maps the JSON keys onto NotificationBean's public fields; a null bean ends
            // handling here, so nothing is opened.
            NotificationBean notification = NotificationParser.parser(extras);
            if (notification == null) {
                return;
            }
            System.out.println("--");

            // This stays null for types that open nothing, and for type 3 when the group is
            // neither 1 nor 2.
            Intent openIntent = null;

            // Types 1 and 4, and any value not listed (for example 0 or 8), start nothing from
            // this switch.
            switch (notification.type) {
                case 1://文字
                    break;
                case 2://链接
                    openIntent = new Intent(context, MessageActivity.class);
                    // A receiver's Context is not an Activity, so Android requires
                    // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
                    openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The id is passed here as a String, while types 3 and 7 convert it to an
                    // Integer.
                    openIntent.putExtra("user_id", notification.id);
                    context.startActivity(openIntent);
                    break;
                case 3://发布供求
                    // Group 1 opens the need details and group 2 the give details, so group 2
                    // leads to SupplyGiveDetailsActivity.
                    switch (notification.group) {
                        case 1:
                            openIntent = new Intent(context, SupplyNeedDetailsActivity.class);
                            break;
                        case 2:
                            openIntent = new Intent(context, SupplyGiveDetailsActivity.class);
                            break;
                    }
                    if (openIntent != null) {
                        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Integer.valueOf requires id to be a decimal integer string here; for
                        // example "42" becomes the Integer extra 42.
                        openIntent.putExtra("id", Integer.valueOf(notification.id));
                        context.startActivity(openIntent);
                    }
                    break;
                case 4://积分活动
                    break;
                case 5://新增粉丝
                    openIntent = new Intent(context, AttOrFunsActivity.class);
                    openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Only the constant 1 is passed under "extra"; no notification data reaches
                    // this screen.
                    openIntent.putExtra("extra", 1);
                    context.startActivity(openIntent);
                    break;
                case 6://导师主页
                    openIntent = new Intent(context, MentorDetailNewActivity.class);
                    openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    openIntent.putExtra("mentor_id", notification.id);
                    context.startActivity(openIntent);
                    break;
                case 7://对接活动
                    openIntent = new Intent(context, ActDetailNewActivity.class);
                    openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    openIntent.putExtra("act_id", Integer.valueOf(notification.id));
                    context.startActivity(openIntent);
                    break;
            }

            // This runs after the switch whatever the type, so a matching title can start
            // MainNewActivity on top of the screen launched above.
            if("系统通知".equals(notification.title)){
                Intent mIntent = new Intent();
                if(!AppUtils.isAppRunning(context)){
                    mIntent.setClass(context, MainNewActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mIntent);
                }
            }
        } else {
            // Any other JPush action is only logged.
            LogUtil.log("Unhandled intent - " + intent.getAction());
        }
    }

    private static class NotificationParser {

        public static NotificationBean parser(String json) {
            return JSON.parseObject(json, NotificationBean.class);
        }
    }
}
