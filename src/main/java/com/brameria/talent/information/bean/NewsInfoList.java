/*
 * Response wrapper whose info field carries the returned NewsInfo items.
 */
package com.brameria.talent.information.bean;

import com.brameria.talent.framework.bean.BaseResponse;

import java.util.List;

/**
 * 资讯列表返回bean
 */
public class NewsInfoList extends BaseResponse {

	public List<NewsInfo> info;

	public List<NewsInfo> getInfo() {
		return info;
	}
}
