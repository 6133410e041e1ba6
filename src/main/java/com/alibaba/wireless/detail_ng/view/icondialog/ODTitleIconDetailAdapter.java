/*
 * RecyclerView adapter that shows each ODTitleIconModel as a row, with an icon loaded by URL
 * through ImageService and a line of text. It shows the list it is given, and setData replaces
 * that list's contents in place and refreshes every row.
 */
package com.alibaba.wireless.detail_ng.view.icondialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;

import java.util.ArrayList;

public class ODTitleIconDetailAdapter extends RecyclerView.Adapter<ODTitleIconDetailAdapter.ViewHolder> {
    /**
     * The constructor keeps the caller's list rather than copying it, so setData's clear and
     * addAll change that same list. setData therefore needs it to be non-null.
     */
    private ArrayList<ODTitleIconModel> mList;
    private ImageService imageService;

    public ODTitleIconDetailAdapter(ArrayList<ODTitleIconModel> list){
        mList = list;
        imageService = ServiceManager.get(ImageService.class);
    }

    public void setData(ArrayList<ODTitleIconModel> list){
        // A null argument is ignored and the current rows stay.
        if(list == null)return;
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_od_title_icon_dialog, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ODTitleIconModel model = mList.get(position);
        // A null entry binds nothing to its row.
        if(model != null){
            // Views are written for non-empty values. Otherwise they are cleared, so nothing from an
            // earlier bind remains.
            if(!TextUtils.isEmpty(model.iconUrl)){
                imageService.bindImage(holder.iconIv, model.iconUrl);
            } else {
                holder.iconIv.setImageDrawable(null);
            }

            if(!TextUtils.isEmpty(model.content)){
                holder.contentTv.setText(model.content);
            } else {
                holder.contentTv.setText(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list from the constructor shows zero rows.
        if(mList != null){
            return mList.size();
        }
        return 0;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconIv;
        TextView contentTv;

        public ViewHolder(@NonNull View view) {
            super(view);
            iconIv = view.findViewById(R.id.item_od_title_icon_dialog_iv);
            contentTv = view.findViewById(R.id.item_od_title_icon_dialog_tv);
        }
    }
}
