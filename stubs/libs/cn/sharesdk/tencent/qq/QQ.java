// Stand-in for ShareSDK (cn.sharesdk.tencent.qq.QQ): the QQ platform.
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * QQ平台。
 */
public class QQ extends Platform {
	public static final String NAME = "QQ";

	public QQ(Context context) {
	}

	@Override
	public String getName() {
		return NAME;
	}

	/**
	 * QQ分享内容。
	 */
	public static class ShareParams extends Platform.ShareParams {
	}
}
