/*
 * Callback that SynchronousThingsDialog calls after dismissing itself when yes is tapped.
 */
package com.seldetix.mashup.dialog;

public interface SynchronousThingsDialogOnClickListener {
    void onDialogBtnClickListener();
}
