/*
 * Shows a ready-made list of page views in a ViewPager: each page is added to the container when
 * instantiated and removed when destroyed, and the view itself serves as the page's key.
 */
package com.valneren.knowMedicine.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/*
  * 轮播图的adapter
  */
public class PicViewPagerAdapter extends PagerAdapter {

    private List<View> mViews;

    public PicViewPagerAdapter(List<View> mViews) {
        this.mViews = mViews;
    }

    public void setdata(List<View> data) {
        this.mViews = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 新数据的页面都不同于旧页面，全部重建
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
