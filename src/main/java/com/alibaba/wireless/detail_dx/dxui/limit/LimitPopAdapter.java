/*
 * ListView adapter that shows each string of the given list as the text of one inflated row. It
 * reuses recycled rows when the list passes them in.
 */
package com.alibaba.wireless.detail_dx.dxui.limit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.lite.R;

import java.util.List;

/** Backs the purchase-limit popup: one row per limit rule. */
public class LimitPopAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> list;

    public LimitPopAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list never asks getItem or getView for a
        // position.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflate only when no recycled row is passed in. Using false for attachToRoot leaves
        // adding the row to the list itself.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.cbu_detail_price_power_desc_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.tv_val)).setText(list.get(position));
        return view;
    }
}
