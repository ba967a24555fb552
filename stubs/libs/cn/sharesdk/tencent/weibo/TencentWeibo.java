// Stand-in for ShareSDK (cn.sharesdk.tencent.weibo.TencentWeibo): the TencentWeibo platform.
package cn.sharesdk.tencent.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * 腾讯微博平台。
 */
public class TencentWeibo extends Platform {
	public static final String NAME = "TencentWeibo";

	public TencentWeibo(Context context) {
	}

	@Override
	public String getName() {
		return NAME;
	}
}
