package com.brameria.talent.framework.bean;

/**
 * 只带 errCode、msg 和新建记录 id 的返回数据
 */
public class SubBaseResponse extends BaseResponse {

	private static final long serialVersionUID = 4210563178249903575L;

	/**
	 * Hides BaseResponse.id; getId reads this field rather than the hidden one.
	 */
	public int id;
}
