package com.brameria.talent.contant;

import com.brameria.talent.R;

/**
 * 常量
 */
public class Constants {

	/**
	 * 图片墙的示例图片（universal-image-loader 的 drawable:// 地址）
	 */
	public static final String[] IMAGES = new String[] {
			"drawable://" + R.drawable.test_news_1,
			"drawable://" + R.drawable.test_news_2,
			"drawable://" + R.drawable.test_news_3,
			"drawable://" + R.drawable.test_news_item_1,
			"drawable://" + R.drawable.test_news_item_2,
			"drawable://" + R.drawable.test_news_item_3,
			"drawable://" + R.drawable.test_mentor_1,
			"drawable://" + R.drawable.test_mentor_2,
			"drawable://" + R.drawable.test_mentor_3 };
}
