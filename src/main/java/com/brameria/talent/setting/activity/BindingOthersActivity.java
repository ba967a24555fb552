/*
 * Shows whether the user's account is linked to Sina Weibo and Tencent Weibo, and links or unlinks
 * them through ShareSDK and the app server. On start it asks the server for the bind list and sets
 * two flags and their labels. Tapping a row either confirms and sends an unbind request, or runs
 * platform authorization; the authorization callback sends a bind request carrying the platform
 * user id. The flags decide which path a tap takes, and changeState updates them after each
 * successful server reply. Platform callbacks post message codes through UIHandler to
 * handleMessage, which shows the toasts.
 */
package com.brameria.talent.setting.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.bean.SubBaseResponse;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.spfs.SharedPrefHelper;
import com.brameria.talent.setting.bean.BindInfoResponse;
import com.brameria.talent.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定其他账号
 */
public class BindingOthersActivity extends BaseActivity implements Handler.Callback, PlatformActionListener {
	private static final int MSG_USER_FOUND = 1;
	private static final int MSG_BIND_CANCEL = 2;
	private static final int MSG_BIND_ERROR = 3;
	private static final int MSG_BIND_COMPLETE = 4;

	private LinearLayout ll_sina, ll_tencent, ll_renren;
	private TextView tv_sinaState, tv_tencentState, tv_renrenState;
	private String userid;
	/**
	 * Bind state for each platform: it chooses between the unbind dialog and authorization on a
	 * tap. fillData and changeState set it, and it stays false until the server reports a binding.
	 */
	private boolean isSinaBind;
	private boolean isTencentBind;

	@Override
	public void setContentLayout() {
		// ShareSDK is initialized here, before any platform object is created on a row tap or
		// listed in onDestroy.
		ShareSDK.initSDK(this);
		setContentView(R.layout.act_setting_binding);
	}

	@Override
	public void initView() {
		ll_sina = (LinearLayout) findViewById(R.id.ll_sina);
		ll_tencent = (LinearLayout) findViewById(R.id.ll_tencent);
		ll_renren = (LinearLayout) findViewById(R.id.ll_renren);
		ll_sina.setOnClickListener(this);
		ll_tencent.setOnClickListener(this);
		ll_renren.setOnClickListener(this);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		tv_sinaState = (TextView) findViewById(R.id.tv_sinaState);
		tv_tencentState = (TextView) findViewById(R.id.tv_tencentState);
		tv_renrenState = (TextView) findViewById(R.id.tv_renrenState);

		// Runs after the views are looked up, because fillData writes to the state labels.
		getBindInfo();
	}

	// 获取绑定信息
	private void getBindInfo() {
		Map<String, String> params = new HashMap<String, String>();
		userid = softApplication.getUserInfo().getUserid();
		params.put("user_id", userid);
		Request request = RequestMaker.getInstance().getUserBindListReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<BindInfoResponse>() {
			@Override
			public void onComplete(BindInfoResponse result, String json) {
				// A null result or a nonzero errCode leaves both flags false and the labels as
				// laid out, so a tap on either row starts authorization.
				if (result != null) {
					if (result.errCode == 0) {
						fillData(result);
					}
				}
			}
		});
	}

	private void fillData(BindInfoResponse result) {
		String sina = result.getSina();
		String tencent = result.getTencent();
		// A platform counts as bound only when its value is non-null and non-empty.
		// "".equals(null) is false, so a null value still reaches the null check and falls into
		// the unbound branch.
		if (!"".equals(sina) && sina != null) {
			isSinaBind = true;
			tv_sinaState.setText("已绑定");
			// ARGB colors: bound text uses 0x99ffaa22, with alpha 0x99 making it partly
			// transparent, and unbound text uses opaque 0xff33b5e5. changeState repeats the same
			// pairs.
			tv_sinaState.setTextColor(0x99ffaa22);
		} else {
			isSinaBind = false;
			tv_sinaState.setTextColor(0xff33b5e5);
			tv_sinaState.setText("未绑定");
		}

		if (!"".equals(tencent) && tencent != null) {
			isTencentBind = true;
			tv_tencentState.setText("已绑定");
			tv_tencentState.setTextColor(0x99ffaa22);
		} else {
			isTencentBind = false;
			tv_tencentState.setTextColor(0xff33b5e5);
			tv_tencentState.setText("未绑定");
		}
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back: // 返回
			finish();
			break;
		case R.id.ll_sina:
			if (isSinaBind) {
				// This literal is shown in the dialog, mapped to a type number in cancelBind, and
				// compared with the platform NAME constants in changeState.
				showUnBindDialog("SinaWeibo");
			} else {
				authorize(new SinaWeibo(this));
			}
			break;
		case R.id.ll_tencent:
			if (isTencentBind) {
				showUnBindDialog("TencentWeibo");
			} else {
				authorize(new TencentWeibo(this));
			}
			break;
		case R.id.ll_renren:
			showToast("暂不支持");
			break;

		default:
			break;
		}
	}

	private void showUnBindDialog(final String name) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提醒");
		builder.setMessage("确定要取消绑定" + name + "吗?");
		// A null listener means the cancel button only closes the dialog.
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelBind(name);
			}// type 1 新浪 ,2 腾讯
		});
		builder.show();
	}

	private void cancelBind(final String name) {
		Map<String, String> params = new HashMap<String, String>();
		// Any name other than "SinaWeibo" is sent as type 2.
		params.put("type", "SinaWeibo".equals(name) ? "1" : "2");
		params.put("user_id", softApplication.getUserInfo().getUserid());
		Request request = RequestMaker.getInstance().getUnBindReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
			@Override
			public void onComplete(SubBaseResponse result, String json) {
				if (result != null) {
					if (result.errCode == 0) {
						showToast("取消成功");
						// Action 1 marks the platform unbound. A null result shows nothing at all.
						changeState(name, 1);
					} else {
						showToast("解绑失败");
						LogUtil.log(result.msg);
					}
				}
			}
		});
	}

	private void authorize(Platform plat) {
		// The progress dialog stays up until onCancel or onError runs, or until the bind request
		// in bind() gets its reply.
		showProgressDialog();
		plat.setPlatformActionListener(this);
		// 关闭sso授权
		plat.SSOSetting(true);
		// 获取用户资料
		plat.showUser(null);
	}

	// 授权回调
	public void onCancel(Platform plat, int action) {
		dismissProgressDialog();
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_BIND_CANCEL, this);
		}
	}

	// 授权并获取用户信息回调
	public void onComplete(final Platform platform, int action, final HashMap<String, Object> res) {
		// The "authorized" toast is posted before the server request is sent, so it shows even if
		// binding then fails.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_BIND_COMPLETE, this);
			// The platform's own user id, read from its local db, identifies the external account
			// and is sent as "sid".
			bind(platform.getName(), platform.getDb().getUserId(), res);
		}
		System.out.println(res);
	}

	// type: 1 新浪, 2 腾讯
	private void bind(final String name, String userId, final HashMap<String, Object> res) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", softApplication.getUserInfo().getUserid());
		params.put("sid", userId);

		// For Sina the profile map must hold a Boolean under "verified"; true sends sina_v "1" and
		// false sends "0".
		if (name.equals(SinaWeibo.NAME)) {
			boolean isVerified = (Boolean) res.get("verified");
			params.put("type", "1");
			params.put("sina_v", isVerified ? "1" : "0");
		} else if (name.equals(TencentWeibo.NAME)) {
			params.put("type", "2");
		}
		Request request = RequestMaker.getInstance().getBindOthersReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
			@Override
			public void onComplete(SubBaseResponse result, String json) {
				dismissProgressDialog();
				if (result != null) {
					if (result.errCode == 0) {
						showToast("绑定成功!");
						LogUtil.log(result.msg);
						changeState(name, 0);
					} else {
						showToast("绑定失败!" + result.msg);
						LogUtil.log(result.msg);
					}
				} else {
					showToast("绑定失败!请联系客服");
				}
			}
		});
		// /保存新浪或腾讯微博账号
		if (name.equals(TencentWeibo.NAME)) {
			SharedPrefHelper.getInstance().setTencentBindAccount((String) res.get("screen_name"));
		} else {
			SharedPrefHelper.getInstance().setSinaBindAccount((String) res.get("screen_name"));
		}
	}

	// 绑定状态改变 action绑定(0),取消(1)
	private void changeState(String name, int action) {
		switch (action) {
		case 0:
			if (name.equals(TencentWeibo.NAME)) {
				isTencentBind = true;
				tv_tencentState.setText("已绑定");
				tv_tencentState.setTextColor(0x99ffaa22);
			} else if (name.equals(SinaWeibo.NAME)) {
				isSinaBind = true;
				tv_sinaState.setText("已绑定");
				tv_sinaState.setTextColor(0x99ffaa22);
			}
			break;

		case 1:
			if (name.equals(TencentWeibo.NAME)) {
				isTencentBind = false;
				tv_tencentState.setText("未绑定");
				tv_tencentState.setTextColor(0xff33b5e5);
			} else if (name.equals(SinaWeibo.NAME)) {
				isSinaBind = false;
				tv_sinaState.setText("未绑定");
				tv_sinaState.setTextColor(0xff33b5e5);
			}
			break;
		default:
			break;
		}
	}

	// 授权失败
	public void onError(Platform plat, int action, Throwable t) {
		dismissProgressDialog();
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_BIND_ERROR, this);
		}
		t.printStackTrace();
	}

	/**
	 * Returning false lets the Handler's own handleMessage run as well after this callback.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_USER_FOUND: {
			Toast.makeText(this, "用户存在,直接登录!", Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_BIND_CANCEL: {
			showToast("取消授权");
		}
			break;
		case MSG_BIND_ERROR: {
			showToast("授权失败");
		}
			break;
		case MSG_BIND_COMPLETE: {
			showToast("授权完成");
		}
			break;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		Platform[] platforms = ShareSDK.getPlatformList(this);
		for (Platform platform : platforms) {
			platform.removeAccount();
		}
		super.onDestroy();
	}

}
