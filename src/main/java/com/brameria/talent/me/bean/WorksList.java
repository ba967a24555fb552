/*
 * Response wrapper whose only added field is the list of Works it carries.
 */
package com.brameria.talent.me.bean;

import com.brameria.talent.framework.bean.BaseResponse;

import java.util.List;

/**
 * 作品列表返回bean（作品的查询、添加、修改、删除都返回它）
 */
public class WorksList extends BaseResponse {

	public List<Works> list;

	public List<Works> getList() {
		return list;
	}
}
