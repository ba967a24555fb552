/*
 * Shows alarm entries as list rows with their time and weekday name, content, add time and
 * sound-reminder state. getView finds the weekday by parsing the date part of each alarm's time.
 * MyClicker removes an alarm from the ScheduleDao, the AlarmManager and the list. MyToucher
 * toggles a row's delete button on a sideways swipe and opens AlarmDetailActivity on a tap.
 * getCount and both handlers read the adapter's own itemList.
 */
package com.brameria.talent.setting.adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.setting.AlarmBean;
import com.brameria.talent.setting.activity.AlarmDetailActivity;
import com.brameria.talent.setting.dao.ScheduleDao;
import com.brameria.talent.widget.switchbutton.SwitchButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmAdapter extends MyBaseAdapter<AlarmBean> {
	private List<AlarmBean> itemList;
	private SimpleDateFormat format;
	private ScheduleDao dao;

	public AlarmAdapter(Context context, List<AlarmBean> itemList) {
		super(context, itemList);
		this.itemList = itemList;
		format = new SimpleDateFormat("yyyy-MM-dd");
		dao = new ScheduleDao(context);
	}

	/**
	 * The backing list is swapped without notifyDataSetChanged, so the caller must call that to
	 * redraw rows.
	 */
	public void setItemList(List<AlarmBean> itemList) {
		format = new SimpleDateFormat("yyyy-MM-dd");
		this.itemList = itemList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_setting_alarm, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.tvSwitch = (TextView) convertView.findViewById(R.id.tvSwitch);
			holder.tvAddTime = (TextView) convertView.findViewById(R.id.tvAddTime);
			holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
			holder.sbState = (SwitchButton) convertView.findViewById(R.id.sbState);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AlarmBean bean = itemList.get(position);
		// The first ten characters are taken as the yyyy-MM-dd date, so a shorter time throws. A
		// date that fails to parse leaves weekTime empty, and the title shows the time alone.
		String time = bean.getTime().substring(0, 10);
		String weekTime = "";
		try {
			Date date = format.parse(time);
			weekTime = getWeekOfDate(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.tvTitle.setText(bean.getTime() + " " + weekTime);
		holder.tvContent.setText(bean.getContent());
		holder.tvAddTime.setText(bean.getAddTime());
		// Values 0 and 2 both show the reminder off in black, and 1 shows it on in red. Any other
		// value leaves the text the recycled row last had.
		if (bean.getIsNotify() == 0) {
			holder.tvSwitch.setText(Html.fromHtml("声音提醒:<font color=\"#000000\">关</font>"));
		} else if (bean.getIsNotify() == 1) {
			holder.tvSwitch.setText(Html.fromHtml("声音提醒:<font color=\"#C4100C\">开</font>"));
		} else if (bean.getIsNotify() == 2) {
			holder.tvSwitch.setText(Html.fromHtml("声音提醒:<font color=\"#000000\">关</font>"));
		}
		return convertView;
	}

	/**
	 * 返回星期几
	 */
	public static String getWeekOfDate(Date date) {
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
		// names array from 0. For example, a Monday gives 2, which becomes index 1, the second
		// name.
		String[] weekDaysName = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		String[] weekDaysCode = { "0", "1", "2", "3", "4", "5", "6" };
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		return weekDaysName[intWeek];
	}

	public void ShowAnimation(View v) {
		Animation Ani_Alpha = new AlphaAnimation(0.0f, 1.0f);
		Ani_Alpha.setDuration(500);
		Ani_Alpha.setFillAfter(false);
		v.setAnimation(Ani_Alpha);
	}

	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.size();
	}

	class ViewHolder {
	    TextView tvTitle;
        TextView tvAddTime;
        TextView tvContent;
        TextView tvSwitch;
        Button btnDelete;
        SwitchButton sbState;
    }
	
	/**
	 * 按钮点击事件
	 */
	private class MyClicker implements View.OnClickListener {
		/**
		 * Position is fixed when the listener is built, so after the remove below, later rows sit
		 * one index lower until getView binds them again.
		 */
		int position;

		public MyClicker(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			v.setVisibility(View.GONE);
			AlarmBean alarm = itemList.get(position);
			int id = alarm.getId();
			dao.delete(id);
			// The database row is deleted first. The PendingIntent is then rebuilt with this
			// action and the alarm id as request code, so AlarmManager.cancel can match an alarm
			// registered with an equal intent and code.
			Intent intent = new Intent("android.alarm.demo.action");
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			PendingIntent operation = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			alarmManager.cancel(operation);
			itemList.remove(position);
			notifyDataSetChanged();
		}
	}
	/**
	 * 触摸事件
	 */
	private class MyToucher implements View.OnTouchListener {
		int position;
		private float downX;
		private float upX;
		/**
		 * isOpen is set on each press and cleared after the first toggle, so one swipe flips the
		 * delete button only once however far it moves.
		 */
		private boolean isOpen;

		public MyToucher(int position) {
			this.position = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				isOpen = true;
				// Returning true here is what lets the view receive the MOVE and UP events that
				// follow.
				return true;
			case MotionEvent.ACTION_MOVE:
				upX = event.getX();
				if (isOpen) { // 本次按下后尚未切换过删除按钮
					if (Math.abs(upX - downX) > 25) { // 滑动距离达到某个数值时切换删除按钮.
						ViewHolder holder = (ViewHolder) v.getTag();
						
						// A running fade is cancelled so that it cannot override the visibility
						// change made next.
						Animation animation = holder.btnDelete.getAnimation();
						if (animation != null) {
							animation.cancel();
						}
						
						if (holder.btnDelete.getVisibility() == View.VISIBLE) {
							holder.btnDelete.setVisibility(View.GONE);
						} else {
							holder.btnDelete.setVisibility(View.VISIBLE);
							ShowAnimation(holder.btnDelete);
						}
						isOpen = false;
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				upX = event.getX();
				// A travel of exactly 25 pixels counts as neither a swipe nor a tap. At 10 pixels
				// the row opens AlarmDetailActivity with the alarm id and a from value of 0.
				if (Math.abs(upX - downX) < 25) { // 滑动距离很小时视为点击，打开详情.
					AlarmBean alarm = itemList.get(position);
					Intent intent = new Intent(context, AlarmDetailActivity.class);
					intent.putExtra("extra", alarm.getId());
					intent.putExtra("from", 0);
					context.startActivity(intent);
					return false;
				}
				break;
			}
			return false;
		}
	}
	
	
}
