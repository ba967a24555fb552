/*
 * A participant in a supply post: user data plus a manifesto, join time, selection flag and
 * attached files.
 */
package com.brameria.talent.supply.bean;

import com.brameria.talent.login.bean.UserInfo;

import java.util.List;

/**
 * 供求的参与者：用户信息加参与宣言和作品
 */
public class SupplyPart extends UserInfo {

	public String manifesto;// 参与宣言
	public String addtime;
	public int opt;// 0未选中 1已选中
	public List<CommonFiles> file;

	public String getManifesto() {
		return manifesto;
	}

	public String getAddtime() {
		return addtime;
	}

	public int getOpt() {
		return opt;
	}

	/**
	 * opt is the only field here with a setter, so selection is the one value changed locally.
	 */
	public void setOpt(int opt) {
		this.opt = opt;
	}

	public List<CommonFiles> getFile() {
		return file;
	}
}
