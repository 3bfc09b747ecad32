// Stand-in for XPopup's com.lxj.xpopup.interfaces.OnInputConfirmListener (the XPopup library is not served here).
package com.lxj.xpopup.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}
