/*
 * Plain holder for one friend in the invite list: a display name, an avatar URL and a selected
 * flag, each with a getter and a setter.
 */
package com.brameria.talent.setting;

/**
 * 邀请好友列表中的一个第三方好友
 */
public class FriendBean {

	private String name;
	private String headUrl;
	private boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
