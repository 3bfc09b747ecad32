// Stand-in for XPopup's com.lxj.xpopup.core.BasePopupView (the XPopup library is not served here).
// The popup is a FrameLayout: on its first show() it inflates getImplLayoutId() into itself, calls
// onCreate(), and is shown inside a real android.app.Dialog over the activity; dismiss() closes it.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    protected Dialog dialog;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    public BasePopupView show() {
        if (dialog == null) {
            dialog = createDialog();
            // With dismissOnBackPressed false this stub's dialog is not cancelable, so a touch
            // outside never closes it either, unlike XPopup, where the two options act apart.
            dialog.setCancelable(popupInfo.dismissOnBackPressed);
            if (popupInfo.dismissOnBackPressed) {
                dialog.setCanceledOnTouchOutside(popupInfo.dismissOnTouchOutside);
            }
        }
        // The popup appears at once with no enter animation, unlike XPopup, which animates it.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            if (popupInfo.hasShadowBg) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            if (popupInfo.atView != null) {
                placeAt(window, popupInfo.atView);
            }
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Inflates the layout into this view and runs onCreate(), once. */
    protected void initContent() {
        if (created) return;
        created = true;
        if (getImplLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
        }
        onCreate();
    }

    /** A dialog that holds this view at its own size on a transparent window. */
    protected Dialog createDialog() {
        initContent();
        Dialog d = new Dialog(getContext());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (d.getWindow() != null) {
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return d;
    }

    /** Puts the dialog window just below the anchor, aligned to the anchor's nearer screen edge. */
    private void placeAt(Window window, View anchor) {
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (loc[0] + anchor.getWidth() / 2 > dm.widthPixels / 2) {
            lp.gravity = Gravity.TOP | Gravity.END;
            lp.x = Math.max(0, dm.widthPixels - loc[0] - anchor.getWidth());
        } else {
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.x = Math.max(0, loc[0]);
        }
        lp.y = loc[1] + anchor.getHeight();
        window.setAttributes(lp);
    }
}
