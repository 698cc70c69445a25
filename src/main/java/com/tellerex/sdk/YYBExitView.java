/*
 * An exit-confirmation dialog whose style, layout and view ids are all resolved by name through
 * getIdentifier at runtime. The isLogin flag, set at construction, decides in onCreate whether a
 * third "change" button is shown. Each action button reports an integer code to the listener and
 * then dismisses the dialog. Cancel and the back key only dismiss, so in those cases the listener
 * receives no call at all.
 */
package com.tellerex.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class YYBExitView extends Dialog {
    private Context mContext;
    private YYBExitViewListener mYYBExitViewListener;
    private boolean isLogin;

    public YYBExitView(Context context, boolean isLogin, YYBExitViewListener yyBExitViewListener) {
        super(context, context.getResources().getIdentifier("com_tencent_nnfull_dialog", "style", context.getPackageName()));
        mContext = context;
        this.isLogin = isLogin;
        mYYBExitViewListener = yyBExitViewListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mContext.getResources().getIdentifier("com_tencent_nnview_dialog_show", "layout", mContext.getPackageName()));
        // With isLogin true, the tip text includes the app label from getApplicationName() and the
        // change button is made visible and wired. Otherwise a plain confirm text is shown and the
        // change button is set to GONE, so it also takes up no layout space.
        if (isLogin) {
            ((TextView) findViewById(mContext.getResources().getIdentifier("com_tencent_niuviewid_dialog_txet_tip", "id", mContext.getPackageName()))).setText("您是要切换账号？退出游戏？还是继续玩呢？" + getApplicationName() + "等你继续来玩哦！！！");
            findViewById(mContext.getResources().getIdentifier("com_tencent_niuviewid_dialog_btn_change", "id", mContext.getPackageName())).setVisibility(View.VISIBLE);
            findViewById(mContext.getResources().getIdentifier("com_tencent_niuviewid_dialog_btn_change", "id", mContext.getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Code 1 means the change button. The listener runs before dismiss(), so the
                    // dialog is still showing while it executes.
                    mYYBExitViewListener.onClick(1);
                    dismiss();
                }
            });
        } else {
            ((TextView) findViewById(mContext.getResources().getIdentifier("com_tencent_niuviewid_dialog_txet_tip", "id", mContext.getPackageName()))).setText("请确认要退出游戏吗？");
            findViewById(mContext.getResources().getIdentifier("com_tencent_niuviewid_dialog_btn_change", "id", mContext.getPackageName())).setVisibility(View.GONE);
        }
        findViewById(mContext.getResources().getIdentifier("com_tencent_niuviewid_dialog_btn_cannel", "id", mContext.getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(mContext.getResources().getIdentifier("com_tencent_niuviewid_dialog_btn_sure", "id", mContext.getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 2 means the confirm button. Codes 1 and 2 are the only values this dialog
                // ever passes to the listener.
                mYYBExitViewListener.onClick(2);
                dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    /**
     * Gets the label that the package manager reports for this app. It looks up the package named
     * by the application context and returns that label cast to String.
     */
    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = mContext.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(mContext.getApplicationContext().getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException ignored) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }


    /**
     * Receives the code of the button that was tapped: 1 for change, 2 for confirm.
     */
    public interface YYBExitViewListener {
        void onClick(int id);
    }
}
