// Stand-in for ShareSDK (cn.sharesdk.tencent.qzone.QZone): the QZone platform.
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * QQ空间平台。
 */
public class QZone extends Platform {
	public static final String NAME = "QZone";

	public QZone(Context context) {
	}

	@Override
	public String getName() {
		return NAME;
	}
}
