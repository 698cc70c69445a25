/*
 * A full-screen loading dialog that shows a message passed in by the caller. Its style, layout and
 * text view are all looked up by name at runtime, and the back key closes it only when the
 * constructor flag allows.
 */
package com.tellerex.sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

public class NiuYYBLoadingView extends Dialog {

    public TextView textView;
    private String msg;
    private boolean isCanDiss;

    private Context mContext;


  public NiuYYBLoadingView(Context context, String msg, boolean isCanDiss) {
    // getIdentifier returns 0 when the host package has no style of that name. In that case the
    // dialog is built with a 0 theme id.
    super(context,context.getResources().getIdentifier("com_tencent_nnfull_dialog", "style", context.getPackageName()));
    mContext = context;
    this.msg = msg;
    this.isCanDiss = isCanDiss;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mContext.getResources().getIdentifier("com_tencent_ysdk_nn_loading_view", "layout", mContext.getPackageName()));
        textView = findViewById(mContext.getResources().getIdentifier("ysdk_niu_act_loading_text", "id", mContext.getPackageName()));
        textView.setText(msg);
     }

    @Override
    public void onBackPressed() {
        // When the flag is false, back presses are ignored. The dialog then closes only when code
        // calls dismiss().
        if(isCanDiss){
           dismiss();
        }
    }



}
