// Stand-in for Tencent YSDK (a sign-in, billing, share and crash-report SDK that can't be had here).
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
