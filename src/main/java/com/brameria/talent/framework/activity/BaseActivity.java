/*
 * Base for the app's screens. onCreate registers the activity in SoftApplication's live list and
 * then calls the layout and init hooks in a fixed order, and onDestroy removes it again. A click
 * on any view whose listener is this activity arrives in onClick and is forwarded to onClickEvent.
 * Network calls go through getNetWorkDate, which checks connectivity before handing the request to
 * SoftApplication. The dialog field tracks at most one progress dialog: showing a new one
 * dismisses the old, and dismissProgressDialog closes it. onResume and onPause report to
 * MobclickAgent analytics.
 */
package com.brameria.talent.framework.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.util.DensityUtil;
import com.brameria.talent.util.NetUtil;
import com.brameria.talent.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity 的基类：依次调用 setContentLayout、dealLogicBeforeInitView、initView、dealLogicAfterInitView，
 * 点击事件交给 onClickEvent，并提供提示、进度框、跳转和网络请求
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Taken from the static instance, so SoftApplication.onCreate must have run first.
	 */
	protected SoftApplication softApplication;
	protected BaseActivity mAct;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		softApplication = SoftApplication.softApplication;
		mAct = this;
		SoftApplication.unDestroyActivityList.add(this);
		// The layout comes first so initView can find its views; some subclasses also create the
		// views here that initView then fills.
		setContentLayout();
		dealLogicBeforeInitView();
		initView();
		dealLogicAfterInitView();
	}

	/**
	 * 设置布局
	 */
	public abstract void setContentLayout();

	/**
	 * 初始化控件之前的处理
	 */
	public void dealLogicBeforeInitView() {
	}

	/**
	 * 初始化控件
	 */
	public abstract void initView();

	/**
	 * 初始化控件之后的处理
	 */
	public void dealLogicAfterInitView() {
	}

	/**
	 * 点击事件
	 */
	public abstract void onClickEvent(View view);

	@Override
	public void onClick(View v) {
		// Subclasses pass this activity as the listener and switch on the view id in onClickEvent.
		onClickEvent(v);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SoftApplication.unDestroyActivityList.remove(this);
	}

	/**
	 * 有网络时发送请求，否则提示网络不可用（不回调 listener）
	 */
	@SuppressWarnings("rawtypes")
	public void getNetWorkDate(Request request, HttpRequestAsyncTask.OnCompleteListener onCompleteListener) {
		if (NetUtil.isNetDeviceAvailable(softApplication)) {
			softApplication.requestNetWork(request, onCompleteListener);
		} else {
			showToast(R.string.network_is_not_available);
		}
	}

	/**
	 * 弹出简单提示
	 */
	public void showToast(String info) {
		// The application context is used, so the toast still shows if the activity finishes right
		// after, as the sign-up screen does on success.
		Toast.makeText(softApplication, info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 弹出简单提示
	 */
	public void showToast(int resId) {
		Toast.makeText(softApplication, resId, Toast.LENGTH_SHORT).show();
	}

	public int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width in pixels of the default display, taken from fresh DisplayMetrics on each call.
		return dm.widthPixels;
	}

	/**
	 * 跳转
	 */
	public void jump(Class<? extends Activity> clazz) {
		jump(new Intent(this, clazz));
	}

	public void jump(Intent intent) {
		startActivity(intent);
	}

	/**
	 * 带数据跳转，数据放在 extra "baseDATA" 中
	 */
	public void jumpData(Class<? extends Activity> clazz, Bundle bundle) {
		Intent intent = new Intent(this, clazz);
		intent.putExtra("baseDATA", bundle);
		jump(intent);
	}

	public View getViewById(int id) {
		return findViewById(id);
	}

	/**
	 * null 或空串
	 */
	public boolean isNull(String str) {
		return StringUtil.isNullOrEmpty(str);
	}

	/**
	 * 请求网络的进度条对话框
	 */
	public void showProgressDialog() {
		showLoadingDialog(createLoadingImage(this));
	}

	/**
	 * 带提示文字的进度条对话框
	 */
	public void showProgressDialog(String msg) {
		showLoadingDialog(createLoadingDialog(this, msg));
	}

	private void showLoadingDialog(Dialog loadingDialog) {
		// Dismissing first keeps only one dialog tracked; an earlier dialog that is not showing is
		// simply replaced.
		dismissProgressDialog();
		dialog = loadingDialog;
		dialog.setCanceledOnTouchOutside(false);
		try {
			// show throws BadTokenException when the activity's window is gone, for example after
			// it has finished; the exception is logged and the dialog stays hidden.
			dialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	public void dismissProgressDialog() {
		// The field is cleared only when the dialog was showing; a dialog that never showed stays
		// referenced until the next showLoadingDialog replaces it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 创建动画
	 */
	public Dialog createLoadingImage(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog_image, null);
		ImageView iv = (ImageView) view.findViewById(R.id.loading);
		iv.setImageResource(R.drawable.loading_list);
		((AnimationDrawable) iv.getDrawable()).start();
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setContentView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return loadingDialog;
	}

	public Dialog createLoadingDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) view.findViewById(R.id.img);
		TextView tipTextView = (TextView) view.findViewById(R.id.tv_msg);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		// 260 by 80 dp are converted to pixels for the current screen density.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 260),
				DensityUtil.dip2px(context, 80)));
		return loadingDialog;
	}
}
