/*
 * One topic: id, name, intro and cover image address, plus the inherited base response fields.
 */
package com.brameria.talent.information.bean;

import com.brameria.talent.framework.bean.BaseResponse;

/**
 * 专题bean
 */
public class Topic extends BaseResponse {

	public int id;
	public String name;
	public String intro;
	public String cover;// 封面图片地址

	public String getName() {
		return name;
	}

	public String getIntro() {
		return intro;
	}

	public String getCover() {
		return cover;
	}
}
