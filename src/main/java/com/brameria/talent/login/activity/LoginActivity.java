/*
 * Signs the user in with a phone and password, or with a Sina Weibo or QQ profile fetched through
 * ShareSDK. Password login posts the hashed password; on errCode 0 it stores the user in the
 * application object, optionally saves the credentials, registers a push alias and closes.
 * Third-party login posts the platform user id. The server then either logs the user in or, when
 * state is 0, sends them to registration step 2 with profile data. On first use, initView also
 * copies a bundled address database in the background.
 */
package com.brameria.talent.login.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.spfs.SharedPrefHelper;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.main.activity.MainNewActivity;
import com.brameria.talent.regist.activity.RegistStep1Activity;
import com.brameria.talent.regist.activity.RegistStep2Activity;
import com.brameria.talent.util.CrcUtil;
import com.brameria.talent.util.InputUtils;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 * 
 * 
 */
public class LoginActivity extends BaseActivity implements Handler.Callback, PlatformActionListener {
    /**
     * Message codes for handleMessage; of these, cancel, error and complete each map to a toast
     * there.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    private EditText etUser;
    private EditText etPass;
    /**
     * When checked, a successful password login saves phone and password to shared preferences;
     * initView checks it by default.
     */
    private CheckBox cb_remenber;
    /**
     * Read from the islogout intent extra; when true, turnToMain starts MainNewActivity instead of
     * only closing this screen.
     */
    private boolean isLogout;

    @Override
    public void setContentLayout() {
        // ShareSDK is initialised here, before any Platform is created in onClickEvent.
        ShareSDK.initSDK(this);
        setContentView(R.layout.login);
    }

    @Override
    public void initView() {

        findViewById(R.id.btn_login).setOnClickListener(this);
        // 忘记密码、注册
        findViewById(R.id.btn_forget).setOnClickListener(this);
        findViewById(R.id.tv_regist).setOnClickListener(this);

        findViewById(R.id.tvWeibo).setOnClickListener(this);
        findViewById(R.id.tvQq).setOnClickListener(this);

        findViewById(R.id.btn_go_back).setOnClickListener(this);

        cb_remenber = (CheckBox) findViewById(R.id.cb_remember);
        cb_remenber.setChecked(true);

        etUser = (EditText) findViewById(R.id.etUser);
        etPass = (EditText) findViewById(R.id.etPass);
        // 登录的时候获取用户名密码
        etUser.setText(SharedPrefHelper.getInstance().getPhoneNumber());
        etPass.setText(SharedPrefHelper.getInstance().getPassword());

        // The flag is set true only after a complete copy, so a failed import is tried again the
        // next time this screen is set up.
        if (!SharedPrefHelper.getInstance().getAddressDBImportState()) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    importDB();

                }
            }).start();
        }

        isLogout = getIntent().getBooleanExtra("islogout", false);

    }

    /**
     * 导入地址数据库
     */
    private void importDB() {
        // Copies address.db from assets into the app's databases folder in 10000-byte chunks; read
        // returns -1 at end of stream, which ends the loop. Any exception clears the import flag.
        try {

            // 得到资源
            AssetManager am = this.getResources().getAssets();
            // 得到数据库的输入流
            InputStream is = am.open("address.db");
            // 用输出流写到/data/data/<package name>/databases/目录下的address.db
            new File("/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.brameria.talent/databases").mkdirs();
            FileOutputStream fos = new FileOutputStream("/data" + Environment.getDataDirectory().getAbsolutePath()
                    + "/com.brameria.talent/databases/address.db");
            // 创建byte数组 用于分块写入
            byte[] buffer = new byte[10000];
            int count = 0;
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            // 最后关闭就可以了
            fos.close();
            is.close();
            SharedPrefHelper.getInstance().setAddressDBImportState(true);
        } catch (Exception e) {
            e.printStackTrace();
            SharedPrefHelper.getInstance().setAddressDBImportState(false);
        }
    }

    @Override
    public void onClickEvent(View view) {
        // Weibo and QQ taps build the matching ShareSDK platform and start authorize; the back
        // button hides the soft keyboard before closing.
        switch (view.getId()) {
        case R.id.btn_go_back:
            InputUtils.hideSoftKey(this);
            finish();
            break;

        case R.id.tv_regist:
            turnToRegist();
            break;
        case R.id.btn_forget:
            jump(ForgetActivity.class);
            break;
        case R.id.btn_login:
            login();
            break;
        case R.id.tvWeibo:
            Platform sinaPlatform2 = new SinaWeibo(this);
            authorize(sinaPlatform2);
            break;
        case R.id.tvQq:
            Platform qqPlatform = new QZone(this);
            authorize(qqPlatform);
            break;
        default:
            break;
        }
    }

    /**
     * Shows the progress dialog, registers this activity as listener and asks for the user
     * profile. The answer arrives in onComplete, onCancel or onError with ACTION_USER_INFOR. On
     * success the dialog stays up until the server login callback dismisses it.
     */
    private void authorize(Platform plat) {
        showProgressDialog();
        plat.setPlatformActionListener(this);
        // 关闭SSO授权
        plat.SSOSetting(true);
        // 获取用户资料
        plat.showUser(null);
    }

    /**
     * 第三方登录
     */
    private void login(String name, String userId, HashMap<String, Object> userInfo) {
        // 登录
        Message msg = new Message();
        // This MSG_LOGIN message, carrying the platform name, goes to handleMessage through
        // UIHandler at the end of the method, after the server request is started.
        msg.what = MSG_LOGIN;
        msg.obj = name;
        // Weibo sends its user id as sid, plus sina_v of 1 or 0 from the profile's verified flag;
        // QQ sends its user id as qid. The same map is read in the callback to tell the two apart.
        Map<String, String> params = new HashMap<String, String>();
        Request request = null;
        if (SinaWeibo.NAME.equals(name)) {
            System.out.println("sina: " + userId);
            boolean isVerified = (Boolean) userInfo.get("verified");
            params.put("sid", userId);
            params.put("sina_v", isVerified ? "1" : "0");

            request = RequestMaker.getInstance().getSinaLoginReq(params);
        } else if (QZone.NAME.equals(name)) {
            System.out.println("qq: " + userId);
            params.put("qid", userId);

            request = RequestMaker.getInstance().getQQLoginReq(params);
        }

        // The reply is parsed as UserInfo; errCode 0 with state 0 means the account is not yet
        // linked, while any other state is a full login.
        getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<UserInfo>() {
            @Override
            public void onComplete(UserInfo result, String resultString) {
                dismissProgressDialog();
                if (result != null && result.errCode == 0) {
                    int state = result.getState();
                    if (state == 0) {
                        showToast("尚未绑定,进入填写信息界面");
                        // 绑定新用户注册 先获取部分数据
                        turnToCompleteData(name, result, userInfo);
                        // The analytics event is picked by the sid parameter: empty means the QQ
                        // branch built the request, otherwise the Weibo one.
                        if (StringUtil.isNullOrEmpty(params.get("sid"))) {
                            // QQ登录
                            MobclickAgent.onEvent(LoginActivity.this, "login_qq_code");
                        } else {
                            // 微博登录
                            MobclickAgent.onEvent(LoginActivity.this, "login_sina_code");
                        }
                    } else {
                        // Stores the user and the login flag in the shared application object
                        // before leaving, so other screens see the logged-in state.
                        softApplication.setUserInfo(result);
                        softApplication.setLoginStatus(true);
                        if (StringUtil.isNullOrEmpty(params.get("sid"))) {
                            // QQ登录
                            MobclickAgent.onEvent(LoginActivity.this, "login_qq_code");
                        } else {
                            // 微博登录
                            MobclickAgent.onEvent(LoginActivity.this, "login_sina_code");
                        }
                        turnToMain(result);
                        finish();
                    }
                } else if (result == null) {
                    showToast("登录失败,请检查网络");
                    LogUtil.log("空");
                } else {
                    showToast("登录失败");
                    LogUtil.log(result.msg);
                }
            }
        });
        System.out.println(userInfo);
        // Saves the profile's screen_name as the Weibo bound account; this runs right after the
        // request starts, not after the server answers.
        SharedPrefHelper.getInstance().setSinaBindAccount((String) userInfo.get("screen_name"));
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Opens registration step 2 with the server's user id and the platform profile, then closes
     * this screen. For Weibo, gender m maps to the male label and anything else to female; QQ
     * passes its gender value through unchanged.
     */
    private void turnToCompleteData(String name, UserInfo result, HashMap<String, Object> userInfo) {
        Intent intent = new Intent(this, RegistStep2Activity.class);
        intent.putExtra("user_id", result.getUserid());
        if (SinaWeibo.NAME.equals(name)) {
            String head = (String) userInfo.get("avatar_large");
            // The first five characters are replaced with http:, and .jpg is appended unless
            // already there. A 30-character value ending in .jpg stays 30 characters; one without
            // the suffix becomes 34.
            if (head.endsWith(".jpg")) {
                head = "http:" + head.substring(5);
            } else {
                head = "http:" + head.substring(5) + ".jpg";
            }
            intent.putExtra("nickname", (String) userInfo.get("screen_name"));
            intent.putExtra("gender", userInfo.get("gender").equals("m") ? "男" : "女");
            intent.putExtra("headUrl", head);
        } else if (QZone.NAME.equals(name)) {
            String head = (String) userInfo.get("figureurl_qq_2");
            // In the QQ branch .jpg is appended after the same http: prefix swap, whatever the
            // value ends with.
            head = "http:" + head.substring(5) + ".jpg";
            intent.putExtra("nickname", (String) userInfo.get("nickname"));
            intent.putExtra("gender", (String) userInfo.get("gender"));
            intent.putExtra("headUrl", head);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Returns a JSON string holding mac and device_id. device_id falls back from the telephony id
     * to the Wi-Fi MAC, then to ANDROID_ID, each used only when the one before is empty. Any
     * exception is printed and null is returned.
     */
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);

            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rejects empty fields, then sends the phone and the MD5 hash of the password. On errCode 0 it
     * stores the user, saves the credentials and calls turnToMain.
     */
    private void login() {
        final String user = etUser.getText().toString().trim();
        final String pass = etPass.getText().toString().trim();
        if (TextUtils.isEmpty(user)) {
            showToast("用户名不能空！");
        } else if (TextUtils.isEmpty(pass)) {
            showToast("密码不能空！");
        } else {
            // post参数
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", user);
            String isPass = CrcUtil.MD5(pass);
            params.put("pwd", isPass);
            Request loginReq = RequestMaker.getInstance().getLoginReq(params);

            showProgressDialog();
            getNetWorkDate(loginReq, new HttpRequestAsyncTask.OnCompleteListener<BaseResponse>() {

                @Override
                public void onComplete(BaseResponse result, String resultString) {
                    dismissProgressDialog();
                    // Casting null yields null, so the null branch below is still reached.
                    UserInfo infos = (UserInfo) result;
                    if (result != null) {
                        if (result.errCode == 0) {
                            softApplication.setUserInfo(infos);
                            softApplication.setLoginStatus(true);
                            // Saves the trimmed password as typed, not its hash, because initView
                            // puts it back into etPass.
                            saveToLocal(user, pass); // 保存用户名密码到手机
                            turnToMain(infos);
                            finish();
                         
                        } else if (result.errCode == 400011) {
                            // For 400011 and other non-zero codes, the server message is shown and
                            // logged; errCode 1 only shows it.
                            showToast(result.msg);
                            LogUtil.log(result.msg);
                        } else if (result.errCode == 1) {
                            showToast(result.msg); // 提示用户
                        } else {
                            showToast(result.msg);
                            LogUtil.log(result.msg);
                        }
                    } else {
                        // A null result shows the service-unavailable string resource.
                        showToast(R.string.service_not_available);
                    }
                }
            });
        }
    }

    /**
     * Writes phone and password only when the remember box is checked; leaving it unchecked keeps
     * earlier saved values.
     */
    private void saveToLocal(String userPhone, String password) {
        // 保存用户帐号密码
        if (cb_remenber.isChecked()) {
            SharedPrefHelper.getInstance().setPhoneNumber(userPhone);
            SharedPrefHelper.getInstance().setPassword(password);
        }
    }

    private void turnToComplete() {

        Intent intent = new Intent(this, RegistStep2Activity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Registers the user id as the JPush alias with no tags, then opens MainNewActivity only when
     * the screen was started with islogout true; in both cases it finishes.
     */
    private void turnToMain(final UserInfo result) {
        JPushInterface.setAliasAndTags(this, result.userid, null);
        if (isLogout) {
            Intent intent = new Intent(this, MainNewActivity.class);
            startActivity(intent);
        }
        finish();
    }

    private void turnToRegist() {
        Intent intent = new Intent(this, RegistStep1Activity.class);
        startActivity(intent);

    }

    /**
     * Each ShareSDK callback acts only on ACTION_USER_INFOR, the action authorize requests, and
     * routes its toast through UIHandler to handleMessage.
     */
    @Override
    public void onCancel(Platform arg0, int action) {
        dismissProgressDialog();
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            // The platform name decides which server request login builds. The user id comes from
            // the platform's stored data, and res holds the profile fields read later for sina_v
            // and registration.
            login(platform.getName(), platform.getDb().getUserId(), res);
        }
        System.out.println(res);
    }

    @Override
    public void onError(Platform arg0, int action, Throwable t) {
        dismissProgressDialog();
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        t.printStackTrace();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the cancel, error and complete codes show a toast; returning false reports the
        // message as not handled.
        switch (msg.what) {
        case MSG_AUTH_CANCEL: {
            Toast.makeText(this, "取消授权登录", Toast.LENGTH_SHORT).show();
        }
            break;
        case MSG_AUTH_ERROR: {
            Toast.makeText(this, "登录出现错误", Toast.LENGTH_SHORT).show();
        }
            break;
        case MSG_AUTH_COMPLETE: {
            Toast.makeText(this, "授权成功,即将登录", Toast.LENGTH_SHORT).show();
        }
            break;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush's resume and pause hooks follow the activity lifecycle; the pause hook runs before
        // super.onPause.
        JPushInterface.onResume(this);
    };

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

}
