// Stand-in for Tencent YSDK (a sign-in, billing, share and crash-report SDK that can't be had here).
package com.tencent.ysdk.module.share;

/** Keeps the share callback, so that a run can play the SDK's part and call it. */
public class ShareApi {
    private static final ShareApi instance = new ShareApi();
    private ShareCallBack shareCallBack;

    public static ShareApi getInstance() {
        return instance;
    }

    public void regShareCallBack(ShareCallBack callBack) {
        shareCallBack = callBack;
    }

    public ShareCallBack getShareCallBack() {
        return shareCallBack;
    }
}
