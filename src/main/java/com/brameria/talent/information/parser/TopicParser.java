/*
 * Logs a topic-list JSON reply and maps it with fastjson straight to TopicList, which is also the
 * declared result type, so callers need no cast.
 */
package com.brameria.talent.information.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.information.bean.TopicList;
import com.brameria.talent.util.LogUtil;

/**
 *  话题解析类
 * 
 */
public class TopicParser extends BaseParser<TopicList> {

    @Override
    public TopicList parse(String paramString) {
        LogUtil.log("解析页面" + paramString);
        return JSON.parseObject(paramString, TopicList.class);
    }
}
