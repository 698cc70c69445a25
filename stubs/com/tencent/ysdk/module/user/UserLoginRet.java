// Stand-in for Tencent YSDK (a sign-in, billing, share and crash-report SDK that can't be had here).
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int flag;
    public String msg;
    public String open_id;
    public String pf;
    public String pf_key;
    public String nick_name;
    public int platform;
    private String payToken;
    private String accessToken;
    private String refreshToken;

    public void setTokens(String payToken, String accessToken, String refreshToken) {
        this.payToken = payToken;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public String getPayToken() {
        return payToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
