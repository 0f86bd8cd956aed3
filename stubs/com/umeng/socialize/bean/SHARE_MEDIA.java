/*
 * Stand-in for the social share service's platforms (com.umeng.socialize.bean.SHARE_MEDIA): the
 * seven that the app shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QZONE, QQ, SINA, TENCENT, RENREN
}
