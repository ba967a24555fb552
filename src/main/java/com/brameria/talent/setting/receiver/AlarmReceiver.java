/*
 * Handles an alarm broadcast. It passes the current time in milliseconds to ScheduleDao.querySame
 * and sets the state of each returned alarm to 0. When any alarm matched, it shows a long toast
 * and opens AlarmDetailActivity for the first one, with from set to 1. FLAG_ACTIVITY_NEW_TASK is
 * needed because a receiver's context is not an activity.
 */
package com.brameria.talent.setting.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brameria.talent.setting.AlarmBean;
import com.brameria.talent.setting.activity.AlarmDetailActivity;
import com.brameria.talent.setting.dao.ScheduleDao;

import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ScheduleDao dao=new ScheduleDao(context);
		List<AlarmBean> list=dao.querySame(System.currentTimeMillis());
        for (AlarmBean bean:list) {
			bean.getId();
			dao.updateState(bean.getId(), 0);
        }
        if (list.size()!=0) {
        	 Toast.makeText(context, "您设定的闹钟时间到啦 ", 1).show();
 	          //全屏通知
        	 Intent timeIntent = new Intent(context, AlarmDetailActivity.class);
             timeIntent.putExtra("extra", list.get(0).getId());
             timeIntent.putExtra("from", 1);
             timeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             //启动意图 启动上下文环境 界面
             context.startActivity(timeIntent);
		}
	}
}
