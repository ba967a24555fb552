/*
 * Response bean holding the industry list. Each Field carries a string id and a display name.
 */
package com.brameria.talent.regist;

import com.brameria.talent.framework.bean.BaseResponse;

import java.util.List;

/**
 * 行业列表返回bean
 */
public class FieldBean extends BaseResponse {

	public List<Field> trade;

	public List<Field> getTrade() {
		return trade;
	}

	/**
	 * 一个行业：id 作为 trade_id 提交
	 */
	public static class Field {

		public String id;
		public String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
