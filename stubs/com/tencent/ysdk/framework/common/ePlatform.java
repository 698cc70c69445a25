// Stand-in for Tencent YSDK (a sign-in, billing, share and crash-report SDK that can't be had here).
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    None, WX, QQ, Guest
}
