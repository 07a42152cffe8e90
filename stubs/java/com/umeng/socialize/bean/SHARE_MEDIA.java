package com.umeng.socialize.bean;

/**
 * Stand-in for UMeng's sign-in SDK: the platforms that the screens sign in with. Their names are
 * the platform strings sent to the server.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    QQ,
    SINA
}
