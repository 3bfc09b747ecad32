// Stand-in for XPopup's input confirm popup (XPopup.Builder.asInputConfirm; the XPopup library is
// not served here): an android.app.AlertDialog with an EditText pre-filled with the input text; the
// confirm button hands the edited text to the listener.
package com.lxj.xpopup.impl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.EditText;

import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class InputConfirmPopupView extends ConfirmPopupView {
    private final CharSequence inputContent;
    private final CharSequence hint;
    private final OnInputConfirmListener inputConfirmListener;
    private EditText editText;

    public InputConfirmPopupView(Context context, CharSequence title, CharSequence content,
                                 CharSequence inputContent, CharSequence hint,
                                 OnInputConfirmListener listener) {
        super(context, title, content, null, null, null, null, false);
        this.inputContent = inputContent;
        this.hint = hint;
        this.inputConfirmListener = listener;
    }

    @Override
    protected void onConfirmClick() {
        if (inputConfirmListener != null) inputConfirmListener.onConfirm(editText.getText().toString());
    }

    @Override
    protected Dialog createDialog() {
        editText = new EditText(getContext());
        editText.setSingleLine(true);
        if (inputContent != null) {
            editText.setText(inputContent);
            editText.setSelection(editText.getText().length());
        }
        editText.setHint(hint);
        AlertDialog d = dialogBuilder().setView(editText).create();
        if (popupInfo.autoOpenSoftInput && d.getWindow() != null) {
            d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        return d;
    }
}
