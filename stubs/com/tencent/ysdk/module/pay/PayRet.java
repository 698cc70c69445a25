// Stand-in for Tencent YSDK (a sign-in, billing, share and crash-report SDK that can't be had here).
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int flag;
    public String msg = "";
    public int payState;
    public int realSaveNum;
    public int payChannel;
    public int provideState;
    public String extendInfo;
    public String ysdkExtInfo;
}
