/*
 * Bubble popup with four sort rows, each paired with a mark icon. Tapping a row makes its own icon
 * visible and hides the other three, so after any tap exactly one mark shows. Only the icons
 * change: no field, listener or return value carries the chosen row out of the popup, so the
 * selection is lost when it is rebuilt.
 */
package com.selvanor.audio.select.custom;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lxj.xpopup.core.BubbleAttachPopupView;
import com.selvanor.audio.R;

public class CustomSortPopup extends BubbleAttachPopupView {
    public CustomSortPopup(Activity context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        LinearLayout llData = findViewById(R.id.ll_sort_data);
        // The icons are declared final so the anonymous click listeners below can capture them.
        final ImageView ivData = findViewById(R.id.iv_sort_data);
        LinearLayout llName = findViewById(R.id.ll_sort_name);
        final ImageView ivName = findViewById(R.id.iv_sort_name);
        LinearLayout llSize = findViewById(R.id.ll_sort_size);
        final ImageView ivSize = findViewById(R.id.iv_sort_size);
        LinearLayout llTime = findViewById(R.id.ll_sort_time);
        final ImageView ivTime = findViewById(R.id.iv_sort_time);

        // Each of the four listeners follows the same pattern of hiding the other three icons and
        // then showing its own, so a new row means updating every listener.
        llData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE rather than GONE keeps each icon's space, so the rows do not shift as
                // the mark moves.
                ivName.setVisibility(View.INVISIBLE);
                ivSize.setVisibility(View.INVISIBLE);
                ivTime.setVisibility(View.INVISIBLE);
                ivData.setVisibility(View.VISIBLE);
            }
        });
        llName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ivData.setVisibility(View.INVISIBLE);
                ivSize.setVisibility(View.INVISIBLE);
                ivTime.setVisibility(View.INVISIBLE);
                ivName.setVisibility(View.VISIBLE);
            }
        });
        llSize.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ivData.setVisibility(View.INVISIBLE);
                ivName.setVisibility(View.INVISIBLE);
                ivTime.setVisibility(View.INVISIBLE);
                ivSize.setVisibility(View.VISIBLE);
            }
        });
        llTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ivData.setVisibility(View.INVISIBLE);
                ivName.setVisibility(View.INVISIBLE);
                ivSize.setVisibility(View.INVISIBLE);
                ivTime.setVisibility(View.VISIBLE);
            }
        });

    }


    @Override
    protected int getImplLayoutId() {
        // This layout must contain all eight ids looked up in onCreate.
        return R.layout.custom_sort_popup;
    }
}
