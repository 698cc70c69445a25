/*
 * A login-choice dialog with guest, WX and QQ buttons. Each tap reports the matching ePlatform to
 * the listener and then dismisses the dialog. The back key is overridden to do nothing, so this
 * dialog never closes on back press.
 */
package com.tellerex.sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tencent.ysdk.framework.common.ePlatform;

public class YYBLoginView extends Dialog {
    private Context mContext;
    private YYBLoginListener mYYBLoginListener;

    private boolean isCanDiss;

    public YYBLoginView(Context context, boolean isCanDiss, YYBLoginListener yybLoginListener) {
        super(context, context.getResources().getIdentifier("com_tencent_nnfull_dialog", "style", context.getPackageName()));
        mContext = context;
        this.isCanDiss = isCanDiss;
        this.mYYBLoginListener = yybLoginListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mContext.getResources().getIdentifier("yybsdk_nn_choselogin_view", "layout", mContext.getPackageName()));
        findViewById(mContext.getResources().getIdentifier("tencent_nn_dologin_guest", "id", mContext.getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called before dismiss(), so it runs while the dialog is still on
                // screen.
                mYYBLoginListener.onClick(ePlatform.Guest);
                dismiss();
            }
        });
        findViewById(mContext.getResources().getIdentifier("tencent_nn_dologin_wechat", "id", mContext.getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mYYBLoginListener.onClick(ePlatform.WX);
                dismiss();
            }
        });
        findViewById(mContext.getResources().getIdentifier("tencent_nn_dologin_qq", "id", mContext.getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mYYBLoginListener.onClick(ePlatform.QQ);
                dismiss();
            }
        });
    }


    /**
     * Called with Guest, WX or QQ, once per tap, depending on which button was pressed.
     */
    public interface YYBLoginListener {
        void onClick(ePlatform ePlatform);
    }

    /**
     * Leaving this empty keeps the dialog open when back is pressed, so the user must pick one of
     * the three buttons.
     */
    @Override
    public void onBackPressed() {
    }


}
