/*
 * List adapter for the price-power popup. bind swaps in a JSONArray of objects and refreshes the
 * list, and getView shows each object's "text" value in a single TextView per row.
 */
package com.alibaba.wireless.detail_dx.dxui.pricepower;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;

public class PricePowerAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private JSONArray list;

    public PricePowerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the data as a whole; passing null empties the list, because getCount then reports
     * 0.
     */
    public void bind(JSONArray list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row already carries its VH in its tag, so only new rows are inflated and
        // searched for tv_val.
        final VH vh;
        if (view == null) {
            view = inflater.inflate(R.layout.cbu_detail_price_power_desc_item, parent, false);
            view.setClickable(false);
            vh = new VH();
            vh.tvVal = view.findViewById(R.id.tv_val);
            view.setTag(vh);
        } else {
            vh = (VH) view.getTag();
        }

        // list is non-null here, because getCount is 0 while it is null and so no rows are
        // requested.
        JSONObject json = list.getJSONObject(position);
        vh.tvVal.setText(json.getString("text"));
        return view;
    }

    private static final class VH {
        public TextView tvVal;
    }

}
