// Stand-in for XXXBanner's Banner (not served): a ViewPager of pages made by a LoaderInterface, optionally auto-playing.
package com.yj.xxxbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yj.xxxbanner.loader.LoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Each start() makes one page per image through the loader, so the loader must be set first, and
 * shows the pages in a non-looping ViewPager. With auto play on and at least two pages, a posted
 * task moves to the next page every mDelayTime ms, wrapping to the first, until releaseBanner
 * removes it.
 */
public class Banner<T> extends FrameLayout {
    private final ViewPager mViewPager;
    private List<T> mImages = new ArrayList<>();
    private LoaderInterface<? extends View, T> mImageLoader;
    private boolean mAutoPlay = true;
    private int mDelayTime = 2000;
    private final Runnable mTask = new Runnable() {
        @Override
        public void run() {
            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViewPager.getAdapter().getCount());
            postDelayed(this, mDelayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public Banner<T> setImages(List<T> images) {
        mImages = images;
        return this;
    }

    public Banner<T> isAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        return this;
    }

    /** Only style 0 (no indicator) is used; no indicator is drawn. */
    public Banner<T> setBannerStyle(int bannerStyle) {
        return this;
    }

    public Banner<T> setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public Banner<T> setImageLoader(LoaderInterface<? extends View, T> imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    /** (Re)builds the pages from the images and starts auto play. */
    public Banner<T> start() {
        final List<View> pages = new ArrayList<>();
        for (int i = 0; i < mImages.size(); i++) pages.add(createPage(mImageLoader, i));
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        releaseBanner();
        if (mAutoPlay && pages.size() > 1) postDelayed(mTask, mDelayTime);
        return this;
    }

    private <V extends View> View createPage(LoaderInterface<V, T> loader, int position) {
        V view = loader.createView(getContext());
        loader.displayView(getContext(), mImages.get(position), view, position, mImages.size());
        return view;
    }

    /** onPageSelected gets the 0-based index of the image. */
    @SuppressWarnings("deprecation")
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPager.setOnPageChangeListener(listener);
    }

    public void releaseBanner() {
        removeCallbacks(mTask);
    }
}
