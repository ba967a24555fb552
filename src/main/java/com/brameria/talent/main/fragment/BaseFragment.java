/*
 * A base class for fragments that keeps the attaching activity and gives subclasses shared
 * helpers: network calls gated on connectivity, toasts, screen size, activity launches, a loading
 * dialog and a popup menu. onAttach stores the activity in two fields, and the screen-size, jump
 * and dialog helpers all go through it, so they only work once the fragment is attached. Toasts
 * use the application instance instead, so they do not depend on the activity field. The loading
 * dialog lives in one field that showProgressDialog replaces and dismissProgressDialog clears.
 * showMenuPop builds and configures a PopupWindow stored on the application's shared pop field but
 * does not display it.
 */
package com.brameria.talent.main.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.PaintDrawable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.me.activity.MeActivity;
import com.brameria.talent.setting.activity.SettingActivity;
import com.brameria.talent.util.DensityUtil;
import com.brameria.talent.util.NetUtil;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Set in onAttach; getScreenWidth, getScreenHeight, jump and showProgressDialog dereference
	 * it.
	 */
	protected Activity baseFragmentActivity;
	protected Context context;
	/**
	 * The one loading dialog this fragment tracks; it is set to null whenever it is dismissed
	 * through the helpers below.
	 */
	Dialog dialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		baseFragmentActivity = activity;
	}
	
	/**
	 * Hands the request and listener to SoftApplication.requestNetWork only when NetUtil reports a
	 * usable network; otherwise it shows a toast and this method never invokes the listener.
	 */
	public void getNetWorkDate(Request request,
			HttpRequestAsyncTask.OnCompleteListener onCompleteListener) {
		if (NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
			SoftApplication.softApplication
					.requestNetWork(request, onCompleteListener);
		} else {
			showToast(R.string.network_is_not_available);
		}
	}
	
	/**
	 * 弹出简单提示
	 * 
	 * @param info
	 */
	public void showToast(String info) {
		// Uses the application instance as the context, so a toast can be shown even when no
		// activity is attached.
		Toast.makeText(SoftApplication.softApplication, info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 弹出简单提示
	 * 
	 * @param info
	 */
	public void showToastLong(String info) {
		Toast.makeText(SoftApplication.softApplication, info, Toast.LENGTH_LONG).show();
	}

	/**
	 * 弹出简单提示
	 * 
	 * @param resId
	 */
	public void showToast(int resId) {
		Toast.makeText(SoftApplication.softApplication, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 弹出简单提示
	 * 
	 * @param resId
	 */
	public void showToastLong(int resId) {
		Toast.makeText(SoftApplication.softApplication, resId, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * The width comes from the activity's default display metrics and is in pixels, not dp.
	 */
	public int getScreenWidth(){
		 DisplayMetrics dm = new DisplayMetrics();   
		 baseFragmentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		 int screenWidth = dm.widthPixels;
		return screenWidth;
	}
	
	public int getScreenHeight(){
		 DisplayMetrics dm = new DisplayMetrics();   
		 baseFragmentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		 int screenHeight = dm.heightPixels;
		return screenHeight;
	}
	
	
    /**
     * An empty default; subclasses such as MainMenuFragment call super and then switch on the view
     * id.
     */
    public void onClick(View v){
    	
    }
	
	/**
	 * 跳转
	 */

	public void jump(Class<? extends Activity> clazz) {
		// Builds an explicit intent from the attached activity and starts it through that
		// activity.
		Intent intent = new Intent(baseFragmentActivity, clazz);
		jump(intent);
	}

	public void jump(Intent intent) {
		baseFragmentActivity.startActivity(intent);
	}
	
	/**
	 * 请求网络的进度条对话框
	 */
	public void showProgressDialog() {
		// Any dialog still on screen is closed before a new one is created, so repeated calls
		// leave only one dialog referenced.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = createLoadingImage(baseFragmentActivity);
		// A touch outside the dialog does not close it.
		dialog.setCanceledOnTouchOutside(false);
		// show throws BadTokenException when the activity window is no longer valid; the exception
		// is printed instead of crashing the caller.
		try {
			dialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	public void dismissProgressDialog() {
		// Does nothing when no dialog is showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 创建动画
	 * 
	 * @param context
	 */
	public Dialog createLoadingImage(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog_image, null);
		ImageView iv = (ImageView) view.findViewById(R.id.loading);
		iv.setImageResource(R.drawable.loading_list);
		// The cast requires loading_list to be a frame animation; starting it here makes it run as
		// soon as the dialog appears.
		AnimationDrawable ad = (AnimationDrawable) iv.getDrawable();
		ad.start();
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return dialog;
	}
	
	/**
	 * A second loading dialog that shows a message under an image running the loading_animation
	 * tween.
	 */
	public Dialog createLoadingDialog(Context context, String msg) {
		View view = LayoutInflater.from(context)
				.inflate(R.layout.custom_dialog, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view); // 加载布局
		ImageView spaceshipImage = (ImageView) view.findViewById(R.id.img);
		TextView tipTextView = (TextView) view.findViewById(R.id.tv_msg);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation); // 使用ImageView显示动画
		tipTextView.setText(msg); // 设置加载信息
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog); // 创建自定义样式dialog
		// The content is fixed at 260 by 80 dp, converted to pixels by DensityUtil for the current
		// density.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 260), DensityUtil.dip2px(context, 80)));// 设置布局
		return loadingDialog;
	}
	
	public void showMenuPop(View menu) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_menu, null);
		// The popup is one third of the screen width; a 1080 px screen gives 360 px.
		SoftApplication.softApplication.pop = new PopupWindow(view,
				getScreenWidth() / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.findViewById(R.id.ll_me).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// With no stored user info, the "me" entry opens LoginActivity instead of
						// MeActivity; both paths dismiss the shared popup.
						if (SoftApplication.softApplication.getUserInfo()==null) {
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							startActivity(intent);
							SoftApplication.softApplication.pop.dismiss();
						} else {
							Intent intent = new Intent(getActivity(),
									MeActivity.class);
							startActivity(intent);
							SoftApplication.softApplication.pop.dismiss();
						}
					}
				});
		view.findViewById(R.id.ll_setting).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								SettingActivity.class);
						startActivity(intent);
						SoftApplication.softApplication.pop.dismiss();
					}
				});
		// Outside touches, a background drawable and focus are set together, so a tap outside or
		// the back key can close the popup.
		SoftApplication.softApplication.pop.setOutsideTouchable(true);
		PaintDrawable pd = new PaintDrawable(getResources().getColor(
				R.color.light_trans)); // 初始化一个PaintDrawable对象
		SoftApplication.softApplication.pop.setBackgroundDrawable(pd);
		// 为popupwindow设置背景
		SoftApplication.softApplication.pop.setFocusable(true);
	}
}
