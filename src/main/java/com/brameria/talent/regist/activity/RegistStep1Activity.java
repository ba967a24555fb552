/*
 * Runs the first registration screen. The verify button checks the phone number and requests an
 * SMS code. The register button validates the agreement checkbox and the form fields, then submits
 * the phone, the code and the password passed through CrcUtil.MD5. On success, the server-assigned
 * id is kept in user_id and passed on to RegistStep2Activity, and this screen finishes.
 */
package com.brameria.talent.regist.activity;

import android.content.Intent;
import android.view.View;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.regist.view.Regist1View;
import com.brameria.talent.util.CrcUtil;
import com.brameria.talent.util.InputUtils;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.util.VerifyCheck;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册第一步界面
 */
public class RegistStep1Activity extends BaseActivity {
    /**
     * initView and every handler dereference these widgets, so setContentLayout must have built
     * mView first.
     */
    private Regist1View mView;
    /**
     * Set only by a successful registration callback and read by turnToStep2; it stays 0 until
     * then.
     */
    private int user_id;            // 注册成功,接收服务器传来的user_id

    @Override
    public void setContentLayout() {
        mView = new Regist1View(this);
        setContentView(mView.view);
    }

    @Override
    public void initView() {
        // All three buttons reach onClickEvent, which tells them apart by view id.
        mView.btn_go_back.setOnClickListener(this);
        mView.btn_regist.setOnClickListener(this);
        mView.btnVerify.setOnClickListener(this);
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.btn_go_back:
                // The keyboard is hidden before finishing so it does not stay over the previous
                // screen.
                InputUtils.hideSoftKey(this);
                finish();
                break;
            case R.id.btnVerify:
                // 点击获得验证码
                getVerifyCode();
                break;
            case R.id.btn_regist:
                // 点击提交按钮
                regist();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        // The number is trimmed so surrounding spaces do not fail the format check.
        String mobile = mView.etMobile.getText().toString().trim();

        if (isNull(mobile)) {
            showToast("手机号不能空！");
            return;
        } else if (!VerifyCheck.isMobilePhoneVerify(mobile)) {
            showToast("请输入正确的手机号！");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", mobile);
        params.put("type", "1");

        Request registReq = RequestMaker.getInstance().getCodeReq(params);
        // The dialog shown here is dismissed first thing in the callback, whatever the outcome.
        showProgressDialog();

        getNetWorkDate(registReq, new HttpRequestAsyncTask.OnCompleteListener<BaseResponse>() {
            @Override
            public void onComplete(BaseResponse result, String errormsg) {
                dismissProgressDialog();
                // Outcomes: errCode 0 means the code was sent, a null result or any other code
                // shows a generic failure, and 40003 tells the user the number is already
                // registered and should log in.
                if ((result != null) && (result.errCode == 0)) {
                    showToast("验证码已发送");
                } else if (result == null) {
                    LogUtil.log("返回空.");
                    showToast("获取验证码失败");
                } else if (result.errCode == 40003) {
                    showToast("您已注册过,请登录");
                } else {
                    showToast("获取验证码失败");
                }
            }
        });
    }

    /**
     * 提交
     */
    private void regist() {
        // The agreement checkbox is checked before any field is read.
        if (!mView.cbProtecol.isChecked()) {
            showToast("请查看并同意使用协议");
            return;
        }

        String mobile = mView.etMobile.getText().toString().trim();
        // The passwords are not trimmed, so spaces count toward the length check and the equality
        // check.
        String pass = mView.etPass.getText().toString();
        String passC = mView.etPassCon.getText().toString();
        String code = mView.etCode.getText().toString().trim();

        // The checks run in order and stop at the first failure; a 5-character password with a
        // matching confirmation stops at the length message.
        if (isNull(mobile)) {
            showToast("手机号不能空！");
            return;
        } else if (!VerifyCheck.isMobilePhoneVerify(mobile)) {
            showToast("请输入正确的手机号！");
            return;
        } else if (isNull(pass)) {
            showToast("密码不能空！");
            return;
        } else if (isNull(passC)) {
            showToast("确认密码不能空！");
            return;
        } else if (pass.length() < 6) {
            showToast("密码必须在6~16个字符之间!");
            return;
        } else if (!pass.equals(passC)) {
            showToast("两次密码必须一致！");
            return;
        } else if (isNull(code)) {
            showToast("请输入验证码！");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", mobile);
        // The plain-text password is never put into params, only its CrcUtil.MD5 result.
        params.put("pwd", CrcUtil.MD5(pass));
        params.put("code", code);

        Request registReq = RequestMaker.getInstance().getRegistReq(params);

        getNetWorkDate(registReq, new HttpRequestAsyncTask.OnCompleteListener<BaseResponse>() {
            @Override
            public void onComplete(BaseResponse result, String errormsg) {
                if (result != null) {
                    if (result.errCode == 0) {
                        // user_id must be stored before turnToStep2 runs, because that method
                        // reads it.
                        user_id = result.getId();
                        showToast("注册成功,请您完善资料");
                        turnToStep2();
                        // Finishing after starting step 2 removes this screen, so going back from
                        // step 2 does not return here.
                        finish();
                    } else if (result.errCode == 1) {
                        LogUtil.log("返回不正确");
                        showToast("验证码输入错误");
                    } else {
                        LogUtil.log("返回不正确");
                        showToast("注册失败");
                    }
                } else if (result == null) {
                    // A null result is only logged, so the user sees no message.
                    LogUtil.log("result结果为空");
                }
            }
        });
    }

    /**
     * 跳转到下一步
     */
    private void turnToStep2() {
        Intent intent = new Intent(this, RegistStep2Activity.class);
        // The id is sent as a string, so getId() returning 123 becomes "123". The nickname, gender
        // and headUrl extras are empty strings for step 2 to fill in.
        intent.putExtra("user_id", String.valueOf(user_id));
        intent.putExtra("nickname", "");
        intent.putExtra("gender", "");
        intent.putExtra("headUrl", "");
        startActivity(intent);
    }

}
