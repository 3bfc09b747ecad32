// Stand-in for pager2banner's com.to.aboomy.pager2banner.Banner (the library is not served here):
// a RelativeLayout holding a ViewPager2 that shows the adapter's pages, with the indicator laid
// over it and told the page count and the selected page.
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class Banner extends RelativeLayout {
    private final ViewPager2 viewPager;
    private Indicator indicator;
    private RecyclerView.Adapter<?> adapter;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateIndicatorCount();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateIndicatorCount();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateIndicatorCount();
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) indicator.onPageSelected(position);
            }
        });
    }

    public Banner setIndicator(Indicator indicator) {
        if (this.indicator != null) removeView(this.indicator.getView());
        this.indicator = indicator;
        addView(indicator.getView(), indicator.getParams());
        updateIndicatorCount();
        indicator.onPageSelected(viewPager.getCurrentItem());
        return this;
    }

    public Banner setAdapter(RecyclerView.Adapter<?> adapter) {
        if (this.adapter != null) this.adapter.unregisterAdapterDataObserver(observer);
        this.adapter = adapter;
        // Pages are shown one-to-one as the adapter gives them, with no endless loop and no timed
        // page turning, both of which pager2banner's own Banner offers.
        viewPager.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
        updateIndicatorCount();
        return this;
    }

    private void updateIndicatorCount() {
        if (indicator != null) indicator.initIndicatorCount(adapter == null ? 0 : adapter.getItemCount());
    }
}
