package com.brameria.talent.framework.bean;

import java.io.Serializable;

/**
 * 服务器返回数据的基类，errCode 为 0 表示成功，否则 msg 为提示信息
 */
public class BaseResponse implements Serializable {

	/**
	 * Changing this breaks deserialisation of instances written by another build.
	 */
	private static final long serialVersionUID = -2693186543710370148L;

	public int errCode;

	public String msg;

	public int id;

	/**
	 * id 的值；子类另声明了 id 时取子类的
	 */
	public int getId() {
		try {
			// getField returns the most-derived public "id", so a subclass's own id hides this
			// one. Example: a SubBaseResponse whose id is 7 returns 7 even though BaseResponse.id
			// is 0. Any failure gives 0.
			return getClass().getField("id").getInt(this);
		} catch (Exception e) {
			return 0;
		}
	}
}
