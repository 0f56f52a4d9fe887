/*
 * Confirmation dialog with a yes button and a no button. Every constructor inflates the content
 * view, and onCreate attaches it. No only dismisses the dialog. Yes dismisses it and then notifies
 * the optional SynchronousThingsDialogOnClickListener given to setListener.
 */
package com.seldetix.mashup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.seldetix.mashup.R;

/**
 * 同步资源dialog
 */
public class SynchronousThingsDialog extends Dialog {

    private View mDialogContentView = null;
    private SynchronousThingsDialogOnClickListener mListener;
    private Context mContext;

    public SynchronousThingsDialog(Context context) {
        super(context);
        // mContext must be stored before initWidgets, because the inflation reads it.
        mContext = context;
        initWidgets();
    }

    public SynchronousThingsDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initWidgets();
    }

    protected SynchronousThingsDialog(Context context,
            boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        initWidgets();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view was inflated and its buttons wired in the constructor, so nothing more is set
        // up here.
        setContentView(mDialogContentView);
    }

    private void initWidgets(){
        mDialogContentView = LayoutInflater.from(mContext)
                .inflate(R.layout.synchronousthings_dialog_layout, null);
        
        TextView no = (TextView)mDialogContentView.findViewById(R.id.no);
        no.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        TextView yes = (TextView)mDialogContentView.findViewById(R.id.yes);
        yes.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs. If no listener is set, yes just
                // closes the dialog like no does.
                dismiss();
                if(mListener != null){
                    mListener.onDialogBtnClickListener();
                }
            }
        });
    }

    public SynchronousThingsDialogOnClickListener getListener() {
        return mListener;
    }

    /**
     * The listener is read when yes is tapped, so it can be set or replaced any time before then.
     * Null makes yes close-only.
     */
    public void setListener(SynchronousThingsDialogOnClickListener mListener) {
        this.mListener = mListener;
    }


}
