// Stand-in for ShareSDK (cn.sharesdk.sina.weibo.SinaWeibo): the SinaWeibo platform.
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * 新浪微博平台。
 */
public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
	}

	@Override
	public String getName() {
		return NAME;
	}
}
