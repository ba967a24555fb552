/*
 * Holds a keyword name together with an int icon, both set by the constructor.
 */
package com.brameria.talent.supply;

public class KeyWordsBean {

	public String name;
	public int icon;

	public KeyWordsBean(String name, int icon) {
		this.name = name;
		this.icon = icon;
	}
}
