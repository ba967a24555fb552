/*
 * Logs a news-list JSON reply and maps it with fastjson to a NewsInfoList, returning it as a
 * BaseResponse so it fits the generic parser contract.
 */
package com.brameria.talent.information.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.information.bean.NewsInfoList;
import com.brameria.talent.util.LogUtil;

/**
 * 资讯列表解析类
 * 
 */
public class NewsListParser extends BaseParser<BaseResponse> {

    @Override
    public BaseResponse parse(String paramString) {
        LogUtil.log("解析页面" + paramString);
        return JSON.parseObject(paramString,NewsInfoList.class);
    }
}
