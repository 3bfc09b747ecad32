// Stand-in for XPopup's com.lxj.xpopup.core.BubbleAttachPopupView (the XPopup library is not served
// here): a popup with a rounded bubble background, shown below the view given to Builder.atView.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class BubbleAttachPopupView extends BasePopupView {
    private final GradientDrawable bubble = new GradientDrawable();

    public BubbleAttachPopupView(Context context) {
        super(context);
        bubble.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        bubble.setColor(Color.WHITE);
        // Only a rounded box, without the arrow that XPopup's bubble points at the anchor.
        setBackground(bubble);
    }

    public BubbleAttachPopupView setBubbleBgColor(int color) {
        bubble.setColor(color);
        return this;
    }
}
