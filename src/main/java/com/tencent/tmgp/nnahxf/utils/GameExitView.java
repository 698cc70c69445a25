/*
 * A logout-confirmation dialog whose style, layout and button ids are resolved by name at runtime.
 * Cancel and the back key only dismiss the dialog. Confirm dismisses it and then asks
 * WeltatraSuper to log out, using the context given at construction.
 */
package com.tencent.tmgp.nnahxf.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import weltatra.superniu.android.sdk.open.WeltatraSuper;

public class GameExitView extends Dialog {
    private String message;
    private Context mContext;

    public GameExitView(Context context) {
        super(context,context.getResources().getIdentifier("NiuSuperstyle_dialog", "style", context.getPackageName()));
        mContext = context;
        }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mContext.getResources().getIdentifier("dialog_logout_view", "layout", mContext.getPackageName()));
        findViewById(mContext.getResources().getIdentifier("game_niuviewid_dialog_btn_cannel", "id", mContext.getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(mContext.getResources().getIdentifier("game_niuviewid_dialog_btn_sure", "id", mContext.getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before logout is called. Logout receives the same
                // context that was used to build the dialog.
                dismiss();
                WeltatraSuper.getInstance().logout(mContext);
            }
        });
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }
}
