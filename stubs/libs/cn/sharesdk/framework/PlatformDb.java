// Stand-in for ShareSDK (cn.sharesdk.framework.PlatformDb): a platform's record of its signed-in user.
package cn.sharesdk.framework;

/**
 * 平台帐号记录。
 */
public class PlatformDb {
	String userId;

	public String getUserId() {
		return userId;
	}
}
