/*
 * Resets a forgotten password in two server calls driven by button taps. The verification button
 * sends the phone number to request a code. The submit button then sends the phone, that code and
 * the MD5 hash of the new password. Each call first validates the text fields, shows a progress
 * dialog, and dismisses it in the completion callback before reporting the outcome with a toast. A
 * successful reset closes the screen so the user can log in again.
 */
package com.brameria.talent.login.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.util.CrcUtil;
import com.brameria.talent.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码
 * 
 * 
 */
public class ForgetActivity extends BaseActivity {
    /**
     * Phone number field; its trimmed text is sent as the phone parameter in both requests.
     */
    private EditText etuser;
    private EditText etVerify;
    private EditText etNewPass;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.login_forget);
    }

    @Override
    public void initView() {
        etuser = (EditText) getViewById(R.id.etUser);
        etVerify = (EditText) getViewById(R.id.etVerify);
        etNewPass = (EditText) getViewById(R.id.etNewPass);
        findViewById(R.id.btn_go_back).setOnClickListener(this);
        findViewById(R.id.btnGetPass).setOnClickListener(this);
        findViewById(R.id.btnGetVerify).setOnClickListener(this);
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
        case R.id.btn_go_back:
            finish();
            break;
        case R.id.btnGetVerify:
            getVerifyCode();
            break;
        case R.id.btnGetPass:
            getPassword();
            break;
        default:
            break;
        }
    }

    /**
     * Requests a verification code for the entered phone, sending type 2 with it. Success is
     * judged only by a non-null result whose errCode is 0.
     */
    private void getVerifyCode() {
        String user = etuser.getText().toString().trim();
        if (TextUtils.isEmpty(user)) {
            showToast("用户名不能空！");
        } else {
            // post参数
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", user);
            params.put("type", "2");
            Request getCodeReq = RequestMaker.getInstance().getCodeReq(params);

            showProgressDialog();

            getNetWorkDate(getCodeReq, new HttpRequestAsyncTask.OnCompleteListener<BaseResponse>() {

                @Override
                public void onComplete(BaseResponse result, String resultString) {
                    dismissProgressDialog();
                    // A null result and any non-zero errCode both end in the same failure toast.
                    if (result != null && result.errCode == 0) {
                        showToast("验证码已发送");
                    } else {
                        showToast("获取验证码失败");
                    }

                }
            });

        }
    }

    /**
     * Checks user, code and new password in that order and stops at the first problem, so only one
     * toast shows. A length below 6 is rejected: 5 characters fail and 6 pass.
     */
    private void getPassword() {
        String user = etuser.getText().toString().trim();
        String verify = etVerify.getText().toString().trim();
        String newPwd = etNewPass.getText().toString().trim();

        if (TextUtils.isEmpty(user)) {
            showToast("用户名不能空！");
        } else if (TextUtils.isEmpty(verify)) {
            showToast("验证码不能为空！");
        } else if (TextUtils.isEmpty(newPwd)) {
            showToast("新密码不能为空！");
        } else if (newPwd.length() < 6) {
            showToast("密码必须在6~16个字符之间!");
        } else {
            // post参数
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", user);
            params.put("code", verify);
            // The new password is sent as its CrcUtil MD5 hash, the same way LoginActivity hashes
            // the password it sends at login.
            params.put("newPwd", CrcUtil.MD5(newPwd));
            Request getBackPwdReq = RequestMaker.getInstance().getNewPwdReq(params);

            showProgressDialog();
            getNetWorkDate(getBackPwdReq, new HttpRequestAsyncTask.OnCompleteListener<BaseResponse>() {

                @Override
                public void onComplete(BaseResponse result, String resultString) {

                    dismissProgressDialog();
                    if (result != null && result.errCode == 0) {
                        showToast("密码修改成功,请重新登录");
                        finish();
                    } else if (result == null) {
                        LogUtil.log("返回空...");
                    } else {
                        showToast("修改失败,请联系客服");
                        LogUtil.log(result.msg);
                    }
                }
            });
        }
    }

    /**
     * Opens LoginActivity on top of this screen without finishing it.
     */
    private void turnToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }
}
