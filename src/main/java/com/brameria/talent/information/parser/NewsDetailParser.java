/*
 * Parses a news-detail JSON reply into a NewsInfo bean with fastjson after logging the raw text,
 * and returns it through the BaseResponse type the parser is declared with.
 */
package com.brameria.talent.information.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.information.bean.NewsInfo;
import com.brameria.talent.util.LogUtil;

/**
 * 资讯详细信息
 * 
 */
public class NewsDetailParser extends BaseParser<BaseResponse> {

    @Override
    public BaseResponse parse(String paramString) {
        LogUtil.log("解析页面" + paramString);
        return JSON.parseObject(paramString, NewsInfo.class);
    }
}
