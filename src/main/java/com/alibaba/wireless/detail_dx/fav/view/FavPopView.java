/*
 * A popup window listing favorite tags for one offer, built on BasePopupWindow around a
 * caller-supplied content view. The constructor filters the data list in place, wires the close
 * and add buttons, and attaches an inner adapter to the FavPopListView. Item clicks are handed to
 * the caller through setOnItemClickListener, and the caller can map a position to a tag name with
 * getItemName. The add button dismisses the popup and starts an activity for result with
 * REQUEST_ADD_TAG, so the outcome reaches the hosting activity's onActivityResult.
 */
package com.alibaba.wireless.detail_dx.fav.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.ut.DetailUTHelper;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.CollectionUtil;
import com.alibaba.wireless.widget.popupwindow.BasePopupWindow;

import java.util.Iterator;
import java.util.List;

public class FavPopView extends BasePopupWindow {



    /**
     * Request code for the add-tag activity, returned to the hosting activity's onActivityResult.
     */
    public static final int REQUEST_ADD_TAG = 0x1000;

    private String mOfferId;

    private FavTagAdapter mFavTagAdapter;
    private LayoutInflater mLayoutInflater;
    private List<JSONObject> mDataList;

    private FavPopListView mFavPopListView;

    /**
     * contentView must contain the close, add and list view ids, and context must be an Activity
     * because the add button casts it.
     */
    public FavPopView(final Context context, final String offerId, final List<JSONObject> dataList, final View contentView, final int width, final int height, final int gravity) {
        super(context, contentView, width, height, gravity);

        mLayoutInflater = LayoutInflater.from(context);
        this.mOfferId = offerId;
        // Runs before the adapter is created, so the adapter only ever sees the filtered list.
        resolveData(dataList);

        contentView.findViewById(R.id.qx_fav_action_pop_action_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.qx_fav_action_pop_action_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();

                // Implicit intent by action string, limited by setPackage to this app's package;
                // the offer id travels in the offerId extra.
                Intent intent = new Intent("com.alibaba.android.workbench.fav.tag");
                intent.setPackage(AppUtil.getPackageName());
                intent.putExtra("offerId", mOfferId);
                ((Activity) context).startActivityForResult(intent, REQUEST_ADD_TAG);
                DetailUTHelper.commitClickEvent(context, "Fav_FastAddCustomTag_AddNewTag");
            }
        });

        mFavPopListView = (FavPopListView) contentView.findViewById(R.id.qx_fav_action_pop_listview);
        mFavTagAdapter = new FavTagAdapter();
        mFavPopListView.setAdapter(mFavTagAdapter);
    }

    /**
     * Removes null entries and entries with an empty filterName from the caller's own list, e.g.
     * [{filterName:"A"}, null, {filterName:""}] becomes [{filterName:"A"}]; a list that
     * CollectionUtil reports as empty is stored as is.
     */
    private void resolveData(List<JSONObject> dataList) {
        if (!CollectionUtil.isEmpty(dataList)) {
            Iterator<JSONObject> iterator = dataList.iterator();
            while (iterator.hasNext()) {
                JSONObject data = iterator.next();
                if (data == null || TextUtils.isEmpty(data.getString("filterName"))) {
                    iterator.remove();
                }
            }
        }

        this.mDataList = dataList;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mFavPopListView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Positions at or beyond the list size, or an empty list, give an empty string instead of
     * throwing.
     */
    public String getItemName(int position) {
        if (!CollectionUtil.isEmpty(mDataList) && position < mDataList.size()) {
            JSONObject data = mDataList.get(position);
            if (data != null) {
                return data.getString("filterName");
            }
        }

        return "";
    }

    private class FavTagAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // An empty list gives a count of zero, so the ListView requests no rows.
            return CollectionUtil.isEmpty(mDataList) ? 0 : mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row and its ViewHolder when convertView is given, and inflates and
            // tags a new row otherwise; the holder caches the tag-name TextView to avoid repeated
            // lookups.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // Inflated with a null parent, so the item root's layout params from XML are not
                // applied.
                convertView = mLayoutInflater.inflate(R.layout.qx_fav_action_pop_item_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.tagName = (TextView) convertView.findViewById(R.id.qx_fav_action_pop_item_tagname);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            JSONObject data = mDataList.get(position);
            if (data != null) {
                viewHolder.tagName.setText(data.getString("filterName"));
            } else {
                // Clears the text so a recycled row does not keep a previous tag name.
                viewHolder.tagName.setText("");
            }

            return convertView;
        }

        private class ViewHolder {
            private TextView tagName;
        }
    }

}
