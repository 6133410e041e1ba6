/*
 * Pager adapter that shows each RocUIComponent's own view as a page and binds the component's data
 * whenever its page is instantiated. The list is held by reference, so changes made by the owner
 * appear after notifyDataSetChanged.
 */
package com.alibaba.wireless.cybertron.component.banner;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.track.ExposeHelper;

import java.util.ArrayList;

public class CTBannerAdapter extends PagerAdapter {
    private ArrayList<RocUIComponent> mUIComponentList;

    public CTBannerAdapter(ArrayList<RocUIComponent> uiComponentList) {
        mUIComponentList = uiComponentList;
    }

    @Override
    public int getCount() {
        return mUIComponentList==null ? 0 :mUIComponentList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RocUIComponent component = mUIComponentList.get(position);
        View v = component.getView();
        // Detaching first keeps a view that is still attached to this container from being added
        // twice.
        container.removeView(v);
        container.addView(v);
        component.bindData(component.getData());

        if (component.useNewExpose) {
            ExposeHelper.exposeComponent(v, component, position);
        }

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping
        // stale views.
        return POSITION_NONE;
    }
    /**
     * Clears the list it shares with its owner, which empties the owner's list too.
     */
    public void onDestroy(){
        if (mUIComponentList != null){
            mUIComponentList.clear();
        }
    }
}
