/*
 * A bridge object whose @JavascriptInterface methods can be called from page script in a WebView
 * it is added to. Each method forwards its arguments unchanged to the native callback given at
 * construction. Every method does nothing when that callback is null, so such calls from
 * JavaScript are silently dropped.
 */
package com.tencent.tmgp.nnahxf;

import android.webkit.JavascriptInterface;

/**
 * WebView calls these methods on a background thread, not the UI thread. Callback code that
 * touches views must switch to the UI thread itself.
 */
public class DemoH5GamJavascriptLocalObj {
    private DemoH5GameJavascriptCallback mCallback;
    public DemoH5GamJavascriptLocalObj(DemoH5GameJavascriptCallback callback) {
        mCallback = callback;
     }

    /**
         * 退出
         */
        @JavascriptInterface
        public void sdkExit(){
            if(mCallback != null){
                mCallback.sdkExit();
            }
        }
        /**
         * 注销
         */
        @JavascriptInterface
        public void sdkLogout(){
            if(mCallback != null){
                mCallback.sdkLogout();
            }
        }
        /**
         * 登录
         */
        @JavascriptInterface
        public void sdkLogin() {
            if (mCallback != null) {
                mCallback.sdkLogin();
            }
        }
        /**
         * 角色信息上报
         */
        @JavascriptInterface
        public void sdkRoleInfo(String roleId ,String roleName ,String roleLevel,String zoneId ,String zoneName,String time){
            if(mCallback != null){
                mCallback.sdkRoleInfo(roleId , roleName ,roleLevel, zoneId ,zoneName ,time);
            }
        }
        /**
         * 支付
         */
        @JavascriptInterface
        public void sdkPay(String goodsId,String cpOrderId,int price ,int count ,String subject,String payExpandData,String goodCount,String currencyName,String orderDesc){
            if(mCallback != null){
                mCallback.sdkPay(goodsId ,cpOrderId,price,count,subject,payExpandData,goodCount,currencyName,orderDesc);
            }
        }
        /**
         * Implemented by the hosting screen. It has one method for each exposed bridge method,
         * with the same parameters in the same order.
         */
        public interface DemoH5GameJavascriptCallback{
            void sdkExit();
            void sdkLogin();
            void sdkLogout();
            void sdkRoleInfo(String roleId ,String roleName ,String roleLevel,String zoneId ,String zoneName,String time);
            void sdkPay(String goodsId,String cpOrderId,int price ,int count ,String subject,String payExpandData,String goodCount,String currencyName,String orderDesc);
        }
    }
