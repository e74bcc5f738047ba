// Stand-in for the maker's widget library common.widget (not served): a ViewPager of banner pages that advances by
// itself at a set interval, wrapping round to the first page, with slowed page animation and page clicks.
package common.widget.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds its pages from the data list through the loader, which must be set before pages are made.
 * Because getItemPosition answers POSITION_NONE, each data change rebuilds every page. A posted
 * task moves one page per interval, jumps back to page 0 without animation, and keeps reposting
 * until paused or stopped. ViewPager's private mScroller is swapped for one that scales scroll
 * durations by the factor.
 */
public class BannerViewPager extends ViewPager {
    private List mDataList = new ArrayList();
    private BannerImageLoader mImageLoader;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private long mInterval = 3000;
    private double mScrollFactor = 1;
    private boolean mAutoScroll;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            int count = mDataList.size();
            if (count > 1) {
                int next = (getCurrentItem() + 1) % count;
                setCurrentItem(next, next != 0);
            }
            postDelayed(this, mInterval);
        }
    };

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new BannerAdapter());
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new FactorScroller(context));
        } catch (ReflectiveOperationException ignored) {
        }
    }

    public void setDataList(List list) {
        mDataList = list;
        getAdapter().notifyDataSetChanged();
    }

    public List getDataList() {
        return mDataList;
    }

    public void setImageLoader(BannerImageLoader loader) {
        mImageLoader = loader;
    }

    /** The listener gets a null parent and the page's index in the data list. */
    public void setmOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setInterval(long ms) {
        mInterval = ms;
    }

    /** Page animations take this many times their usual duration. */
    public void setScrollDurationFactor(double factor) {
        mScrollFactor = factor;
    }

    public void startAutoScroll(int delayMs) {
        mAutoScroll = true;
        removeCallbacks(mNext);
        postDelayed(mNext, delayMs);
    }

    public void resumeAutoScroll() {
        if (mAutoScroll) startAutoScroll((int) mInterval);
    }

    public void pauseAutoScroll() {
        removeCallbacks(mNext);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        removeCallbacks(mNext);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final View page = mImageLoader.createView(getContext());
            mImageLoader.displayView(getContext(), mDataList.get(position), page, position, getPageMargin());
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(null, page, position, position);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private class FactorScroller extends Scroller {
        FactorScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
        }
    }
}
