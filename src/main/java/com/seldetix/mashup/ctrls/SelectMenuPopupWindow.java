/*
 * Builds a wrap-content, focusable popup from popup_menu_layout with two menu entries and a cancel
 * entry. Both menu entries share the caller's listener, so that listener has to tell them apart by
 * view id. Cancel only dismisses the popup.
 */
package com.seldetix.mashup.ctrls;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seldetix.mashup.R;

public class SelectMenuPopupWindow extends PopupWindow {

    private TextView btn_cancel,menuItem_second,menuItem_first;
    private View mMenuView;

    public SelectMenuPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // All three views are looked up by id here; if an id is missing from the layout, the
        // lookup returns null and attaching a listener below throws.
        mMenuView = inflater.inflate(R.layout.popup_menu_layout, null);
        menuItem_first=(TextView) mMenuView
                .findViewById(R.id.popup_menu_modifypassword);
        menuItem_second=(TextView) mMenuView
                .findViewById(R.id.popup_menu_exit);
        btn_cancel = (TextView) mMenuView
                .findViewById(R.id.popup_menu_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();

            }
        });

        // A null itemsOnClick leaves both entries without a click handler.
        menuItem_second.setOnClickListener(itemsOnClick);
        menuItem_first.setOnClickListener(itemsOnClick);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);

    }
}
