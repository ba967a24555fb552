// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): the list of platforms.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

/**
 * 平台入口。
 */
public class ShareSDK {

	/** There is no service to register with here, so nothing is set up. */
	public static void initSDK(Context context) {
	}

	public static Platform[] getPlatformList(Context context) {
		return new Platform[] { new SinaWeibo(context), new TencentWeibo(context), new QZone(context), new QQ(context) };
	}

	public static Platform getPlatform(Context context, String name) {
		for (Platform platform : getPlatformList(context)) {
			if (platform.getName().equals(name)) {
				return platform;
			}
		}
		return null;
	}
}
