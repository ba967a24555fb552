/*
 * Pull-to-refresh header with three states: normal, ready and refreshing. pull grows or shrinks
 * the content's height by the finger's move, damped by PULL_RATIO, and switches between normal and
 * ready at the content's full height. release either starts a refresh held at full height or
 * collapses the header, and reset returns it to normal and hidden. setState keeps the hint text
 * and the progress view in step with the state.
 */
package com.brameria.talent.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.talent.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新的头部：可见高度随手指拉动而变，显示提示、进度圈和上次更新时间。
 * 由 XListView 和 ElasticScrollView 共用；可见高度是内容的高度，头部自身高度随内容。
 */
public class RefreshHeader extends LinearLayout {

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;
	/** 拉动阻尼：手指移动的距离除以它才是头部长高的距离 */
	private static final float PULL_RATIO = 1.8f;

	private final TextView hint, time;
	private final View progress, content;
	/** 内容的完整高度，拉过它松手即刷新 */
	private final int contentHeight;
	private int state = STATE_NORMAL;

	public RefreshHeader(Context context) {
		super(context);
		// Bottom gravity keeps the content anchored low while its height grows.
		setGravity(Gravity.BOTTOM);
		inflate(context, R.layout.refresh_header, this);
		content = getChildAt(0);
		hint = (TextView) findViewById(R.id.refresh_header_hint);
		time = (TextView) findViewById(R.id.refresh_header_time);
		progress = findViewById(R.id.refresh_header_progress);
		contentHeight = getResources().getDimensionPixelSize(R.dimen.refresh_header_height);
		// Starts collapsed so the header stays hidden until it is pulled.
		setVisibleHeight(0);
	}

	private int getVisibleHeight() {
		return content.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams params = content.getLayoutParams();
		// Clamped at 0 so pushing up cannot give a negative height.
		params.height = Math.max(0, height);
		content.setLayoutParams(params);
	}

	private void setState(int state) {
		this.state = state;
		progress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
		hint.setText(state == STATE_NORMAL ? R.string.refresh_hint_normal
				: state == STATE_READY ? R.string.refresh_hint_ready : R.string.refresh_loading);
	}

	/**
	 * 手指在顶部向下(正)或向上(负)拉了 deltaY 像素；返回 true 表示由头部吃掉了这次拉动
	 */
	public boolean pull(float deltaY) {
		// Ignored while refreshing, and an upward move with the header closed is left to the
		// scrolling view.
		if (state == STATE_REFRESHING || (getVisibleHeight() == 0 && deltaY <= 0)) {
			return false;
		}
		// A 90px finger move adds 90/1.8 = 50px of height; the cast drops fractions.
		setVisibleHeight((int) (getVisibleHeight() + deltaY / PULL_RATIO));
		// Ready only when strictly taller than the content's full height.
		setState(getVisibleHeight() > contentHeight ? STATE_READY : STATE_NORMAL);
		return true;
	}

	/**
	 * 松手：拉过完整高度就进入刷新状态并返回 true，否则收起
	 */
	public boolean release() {
		boolean refresh = state == STATE_READY;
		if (refresh) {
			setState(STATE_REFRESHING);
		}
		// A refresh holds the header at full height; anything else collapses it to 0.
		setVisibleHeight(state == STATE_REFRESHING ? contentHeight : 0);
		return refresh;
	}

	/** 刷新结束，收起头部 */
	public void reset() {
		setState(STATE_NORMAL);
		setVisibleHeight(0);
	}

	/** 把上次更新时间设为现在 */
	public void setRefreshTime() {
		// Formats the current time as month-day hour:minute into the last-update string.
		time.setText(getResources().getString(R.string.refresh_last_time,
				new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date())));
	}
}
