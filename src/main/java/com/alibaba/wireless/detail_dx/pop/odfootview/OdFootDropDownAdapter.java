/*
 * Supplies ViewPager pages, one per item model, each inflated from a banner layout that shows the
 * item's image, title and price. The clickable container on each page carries the item's offer id
 * as its tag, so a single shared click listener can tell which item was tapped. The adapter keeps
 * its own list, which setData replaces. getItemPosition returns POSITION_NONE, so every page is
 * rebuilt after a data change.
 */
package com.alibaba.wireless.detail_dx.pop.odfootview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;

import java.util.ArrayList;

public class OdFootDropDownAdapter extends PagerAdapter {

    private ArrayList<OdFootItemModel> mList;
    private Context mContext;
    private View.OnClickListener onClickListener;
    private ImageService imageService;

    public OdFootDropDownAdapter(ArrayList<OdFootItemModel> list, Context context, View.OnClickListener onClickListener) {
        // Copies into a separate list, so the caller clearing or refilling its own list does not
        // change the adapter until setData is called.
        mList = new ArrayList<>();
        mList.addAll(list);
        mContext = context;
        this.onClickListener = onClickListener;
        imageService = ServiceManager.get(ImageService.class);
    }

    /**
     * Clears only the adapter's own copy; the argument list is read, not modified.
     */
    public void setData(ArrayList<OdFootItemModel> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent so it is not attached yet; it is added to the container
        // explicitly below.
        View item = View.inflate(container.getContext(), R.layout.od_foot_banner, null);
        OdFootItemModel odModel = mList.get(position);
        ImageView imageView = item.findViewById(R.id.od_foot_main_iv);
        TextView titleTv = item.findViewById(R.id.od_foot_title_tv);
        TextView priceTv = item.findViewById(R.id.od_foot_price_tv);
        imageService.bindImage(imageView, odModel.getImageUrl());
        titleTv.setText(odModel.getTitle());
        priceTv.setText(odModel.getPrice());
        View relativeLayout = item.findViewById(R.id.od_foot_all_ll);
        // The offer id travels on the view tag; the shared listener reads it back with getTag.
        relativeLayout.setTag(odModel.getOfferId());
        relativeLayout.setOnClickListener(onClickListener);
        container.addView(item);
        return item;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces notifyDataSetChanged to destroy and recreate every page rather than keep pages
        // showing old items.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Mirrors instantiateItem: the object returned there is the page view itself, so it can be
        // removed directly.
        container.removeView((View) object);
    }
}
