/*
 * List adapter for the service-guarantee popup. bind swaps in a list of ServiceDetailModel and
 * refreshes the list, and each row shows one model's service name beside its description.
 */
package com.alibaba.wireless.detail_dx.dxui.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.lite.R;

import java.util.List;

public class ServiceAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<ServiceDetailModel> list;

    public ServiceAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list is allowed and shows no rows, because getCount returns 0 for it.
     */
    public void bind(List<ServiceDetailModel> list) {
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
        // Recycled rows keep their VH in the view tag, so inflation and the two findViewById
        // lookups happen only for new rows.
        final VH vh;
        if (view == null) {
            view = inflater.inflate(R.layout.cbu_detail_maibao_adapter_item, parent, false);
            view.setClickable(false);
            vh = new VH();
            vh.tvKey = view.findViewById(R.id.tv_key);
            vh.tvVal = view.findViewById(R.id.tv_val);
            view.setTag(vh);
        } else {
            vh = (VH) view.getTag();
        }

        // getView runs only for positions below getCount, so list is non-null and position is in
        // range here.
        vh.tvKey.setText(list.get(position).getServiceName());
        vh.tvVal.setText(list.get(position).getDescription());
        return view;
    }

    private static final class VH {
        public TextView tvKey, tvVal;
    }

}
