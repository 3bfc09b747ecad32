// Stand-in for XPopup's confirm popup (XPopup.Builder.asConfirm; the XPopup library is not served
// here): an android.app.AlertDialog with the title, the text, a confirm and (unless hidden) a cancel
// button that call the listeners.
package com.lxj.xpopup.impl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends BasePopupView {
    protected final CharSequence title;
    protected final CharSequence content;
    protected final CharSequence cancelText;
    protected final CharSequence confirmText;
    protected final OnConfirmListener confirmListener;
    protected final OnCancelListener cancelListener;
    protected final boolean isHideCancel;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content,
                            CharSequence cancelText, CharSequence confirmText,
                            OnConfirmListener confirmListener, OnCancelListener cancelListener,
                            boolean isHideCancel) {
        super(context);
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.isHideCancel = isHideCancel;
    }

    /** The builder with title, text and buttons; subclasses add their own view. */
    protected AlertDialog.Builder dialogBuilder() {
        AlertDialog.Builder b = new AlertDialog.Builder(getContext()).setTitle(title).setMessage(content);
        b.setPositiveButton(confirmText != null ? confirmText : getContext().getText(android.R.string.ok),
                (d, which) -> onConfirmClick());
        if (!isHideCancel) {
            b.setNegativeButton(cancelText != null ? cancelText : getContext().getText(android.R.string.cancel),
                    (d, which) -> {
                        if (cancelListener != null) cancelListener.onCancel();
                    });
        }
        return b;
    }

    protected void onConfirmClick() {
        if (confirmListener != null) confirmListener.onConfirm();
    }

    /**
     * In this stub this is a platform AlertDialog, not XPopup's own confirm layout, and
     * initContent() is never called, so getImplLayoutId() and onCreate() never run.
     */
    @Override
    protected Dialog createDialog() {
        return dialogBuilder().create();
    }
}
