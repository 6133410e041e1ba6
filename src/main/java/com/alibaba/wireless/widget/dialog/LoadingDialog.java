/*
 * Shows a themed progress dialog with an optional message line, using a static show() that
 * inflates the layout, sets the message and cancelability, and shows it unless the activity is
 * finishing. dismiss() is guarded the same way, so a finishing or non-activity context leaves the
 * dialog open.
 */
package com.alibaba.wireless.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.lite.R;

/**
 * Loading dialog with an optional message
 */
public class LoadingDialog extends Dialog{

    private Context context;

    public LoadingDialog(Context context,int theme){
        super(context,theme);
        this.context = context;
    }

    public LoadingDialog(Context context){
        super(context);
        this.context = context;
    }

    /**
     * Set dialog text
     */
    public void setMessage(CharSequence message){
        if(message != null) {
            if(message.length()>0){
                findViewById(R.id.message).setVisibility(View.VISIBLE);
                TextView txt = (TextView) findViewById(R.id.message);
                txt.setText(message);
                txt.invalidate();
            }
        }
    }

    public static LoadingDialog show(Activity context,String message,boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog(context,R.style.CustomProgressDialog);
        dialog.setContentView(R.layout.widget_loading_dialog_layout);
        // A null or empty message hides the text line so only the spinner shows.
        if(message==null||message.length()==0){
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        }else{
            TextView txt = (TextView) dialog.findViewById(R.id.message);
            txt.setText(message);
        }
        dialog.setCancelable(cancelable);
        if(!context.isFinishing()){
            dialog.show();
        }
        return dialog;
    }

    @Override
    public void dismiss() {
        // The dismiss is skipped for a finishing activity and for any context that is not an
        // Activity.
        if(context != null &&
                (context instanceof Activity) &&
                !((Activity)context).isFinishing()
                ){
            super.dismiss();
        }
    }
}
