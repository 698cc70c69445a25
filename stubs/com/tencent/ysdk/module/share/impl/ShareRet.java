// Stand-in for Tencent YSDK (a sign-in, billing, share and crash-report SDK that can't be had here).
package com.tencent.ysdk.module.share.impl;

public class ShareRet {
    public enum ShareType { QQ_FRIEND, QZONE, WX_FRIEND, WX_TIMELINE }

    public ShareType shareType;
    public int retCode;
    public String retMsg;
    public String extInfo;
}
