// Stand-in for XPopup's com.lxj.xpopup.enums.PopupAnimation (the XPopup library is not served here).
// The popups of this stand-in are plain dialogs; the chosen animation is only kept.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    /**
     * XPopup defines many more animations; only this one exists in this stub.
     */
    ScaleAlphaFromCenter
}
