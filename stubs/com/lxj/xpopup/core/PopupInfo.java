// Stand-in for XPopup's popup options (part of com.lxj.xpopup, which is not served here): the values
// XPopup.Builder collects and the popup views read when they show.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

public class PopupInfo {
    public View atView;
    public int navigationBarColor;
    public boolean isDarkTheme;
    public boolean isDestroyOnDismiss;
    public boolean hasShadowBg = true;
    public boolean hasStatusBarShadow;
    public boolean autoOpenSoftInput;
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
    public PopupAnimation popupAnimation;
}
