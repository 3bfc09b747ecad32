/*
 * Bubble popup attached to an anchor view whose layout holds a help row; tapping that row starts
 * HelpActivity from the popup's context and then dismisses the popup.
 */
package com.selvanor.audio.select.custom;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lxj.xpopup.core.BubbleAttachPopupView;
import com.selvanor.audio.R;
import com.selvanor.audio.select.HelpActivity;

public class CustomMorePopup extends BubbleAttachPopupView {
    public CustomMorePopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        RelativeLayout rlMoreHelp = findViewById(R.id.rl_more_help);
        rlMoreHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), HelpActivity.class));
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        // The base class inflates this layout, and onCreate expects it to contain rl_more_help,
        // since findViewById returns null for an id that is not in it.
        return R.layout.custom_more_popup;
    }
}
