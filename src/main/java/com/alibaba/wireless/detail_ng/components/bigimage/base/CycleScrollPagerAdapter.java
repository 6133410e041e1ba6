/*
 * Wraps another PagerAdapter and adds one extra page at each end so a ViewPager can loop. Position
 * 0 shows the inner adapter's last page, the final position shows its first page, and every other
 * position shifts down by one. Calls that take a position (instantiate, destroy, page width,
 * primary item) translate it before forwarding. All other calls pass straight through, including
 * observer registration and saved state. For 3 inner pages the count is 5, and positions 0..4 map
 * to 2, 0, 1, 2, 0.
 */
package com.alibaba.wireless.detail_ng.components.bigimage.base;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class CycleScrollPagerAdapter extends PagerAdapter {
    private final PagerAdapter mAdapter;

    public CycleScrollPagerAdapter(PagerAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers are registered on the inner adapter, so its change notifications reach the
        // pager directly.
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        int count = 0;
        // An empty inner adapter stays empty instead of showing two mirror pages. With one inner
        // page the count is 3, and all three positions map to inner position 0.
        if (mAdapter.getCount() > 0) {
            count = mAdapter.getCount() + 2;
        }
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int count = mAdapter.getCount();
        // Nothing is created when the inner adapter is empty, so the caller receives null.
        if (count == 0) {
            return null;
        }
        if (position == 0) {
            return mAdapter.instantiateItem(container, count - 1);
        } else if (position == getCount() - 1) {
            return mAdapter.instantiateItem(container, 0);
        } else {
            return mAdapter.instantiateItem(container, position - 1);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int count = mAdapter.getCount();
        // Mirrors instantiateItem: the same translation is used so that each object is destroyed
        // at the inner position it was created for.
        if (count == 0) {
            return;
        }
        if (position == 0) {
            mAdapter.destroyItem(container, count - 1, object);
        } else if (position == getCount() - 1) {
            mAdapter.destroyItem(container, 0, object);
        } else {
            mAdapter.destroyItem(container, position - 1, object);
        }
    }

    @Override
    public float getPageWidth(int position) {
        int count = mAdapter.getCount();
        // Full width is returned when there are no inner pages to ask.
        if (count == 0) {
            return 1f;
        }

        if (position == 0) {
            return mAdapter.getPageWidth(count - 1);
        } else if (position == getCount() - 1) {
            return mAdapter.getPageWidth(0);
        } else {
            return mAdapter.getPageWidth(position - 1);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return mAdapter.isViewFromObject(view, object);
    }

    @Override
    public int getItemPosition(Object object) {
        return mAdapter.getItemPosition(object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        mAdapter.startUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        int count = mAdapter.getCount();
        // With an empty inner adapter the position is forwarded untranslated.
        if (count > 0) {
            if (position == 0) {
                position = count - 1;
            } else if (position == getCount() - 1) {
                position = 0;
            } else {
                position = position - 1;
            }
        }
        mAdapter.setPrimaryItem(container, position, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        mAdapter.finishUpdate(container);
    }

    @Override
    public Parcelable saveState() {
        return mAdapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        mAdapter.restoreState(state, loader);
    }

}
