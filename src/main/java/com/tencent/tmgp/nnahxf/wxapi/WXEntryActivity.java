/*
 * A WX entry activity that takes all of its behaviour from YSDKWXEntryActivity and adds nothing of
 * its own.
 */
package com.tencent.tmgp.nnahxf.wxapi;

import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

public class WXEntryActivity extends YSDKWXEntryActivity {


}
