package com.brameria.talent.regist.bean;

import com.brameria.talent.framework.bean.BaseResponse;

/**
 * 获取验证码返回bean（只有 errCode、msg）
 */
public class CodeResponse extends BaseResponse {
}
