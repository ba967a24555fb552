/*
 * Callback for a praise button press that receives the clicked item's position.
 */
package com.brameria.talent.me.utils;

/**
 * 点赞按钮点击事件
 */
public interface OnPraiseButtonClickListener {
     void onPraiseClick(int position);
}
