/*
 * Callback a fragment fires after its network-loaded list has been filled.
 */
package com.brameria.talent.me.fragment;

/** 监听耗时网络操作结束,方便固定好fragment的Y轴长度*/
public interface OnDataFinished {
	public void isFinish();
}
