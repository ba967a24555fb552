/*
 * Binds the upload reply's JSON directly to UploadFileResponse with fastjson; unlike the supply
 * parsers, it writes nothing to the log.
 */
package com.brameria.talent.supply.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.supply.bean.UploadFileResponse;

/**
 * 上传文件解析器
 *
 */
public class UpLoadFileParser extends BaseParser<UploadFileResponse> {
    @Override
    public UploadFileResponse parse(String json) {
        return JSON.parseObject(json,UploadFileResponse.class);
    }
}
