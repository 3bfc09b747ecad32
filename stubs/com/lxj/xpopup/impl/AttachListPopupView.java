// Stand-in for XPopup's attach list popup (XPopup.Builder.asAttachList; the XPopup library is not
// served here): an android.app.AlertDialog list placed below the view given to Builder.atView; a tap
// on a row calls OnSelectListener.onSelect(position, text) and closes the list.
package com.lxj.xpopup.impl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class AttachListPopupView extends BasePopupView {
    private final String[] data;
    private final OnSelectListener selectListener;

    public AttachListPopupView(Context context, String[] data, OnSelectListener selectListener) {
        super(context);
        this.data = data;
        this.selectListener = selectListener;
    }

    /**
     * In this stub this is an AlertDialog list, not XPopup's attach list layout, and initContent()
     * is skipped, so onCreate() never runs.
     */
    @Override
    protected Dialog createDialog() {
        return new AlertDialog.Builder(getContext())
                .setItems(data, (d, which) -> {
                    if (selectListener != null) selectListener.onSelect(which, data[which]);
                })
                .create();
    }
}
