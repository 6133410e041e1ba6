/*
 * RecyclerView adapter that draws one row per model: an icon loaded through the app's ImageService
 * and a line of text. The list passed to the constructor is kept and changed in place by setData,
 * which swaps its contents for a new list and redraws every row.
 */
package com.alibaba.wireless.detail_dx.dxui.widgetnode.icondialog;

import com.alibaba.wireless.detail_ng.view.icondialog.ODTitleIconModel;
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

    private ArrayList<ODTitleIconModel> mList;
    private ImageService imageService;

    /**
     * The list is kept by reference, so setData later clears and refills the caller's own list
     * object. The image service is looked up once here.
     */
    public ODTitleIconDetailAdapter(ArrayList<ODTitleIconModel> mList) {
        this.mList = mList;
        imageService = ServiceManager.get(ImageService.class);
    }

    /**
     * Null leaves the current rows unchanged; any other list, even an empty one, replaces them and
     * redraws all rows.
     */
    public void setData(ArrayList<ODTitleIconModel> list) {
        if (list == null) {
            return;
        }
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_od_title_icon_dialog, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null model skips binding; an empty URL or text clears that view.
        ODTitleIconModel model = mList.get(position);
        if (model != null) {
            if (!TextUtils.isEmpty(model.iconUrl)) {
                imageService.bindImage(holder.iconIv, model.iconUrl);
            } else {
                // Rows are recycled, so without this clearing a reused row would keep the previous
                // model's icon or text.
                holder.iconIv.setImageDrawable(null);
            }
            if (!TextUtils.isEmpty(model.content)) {
                holder.contentTv.setText(model.content);
            } else {
                holder.contentTv.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    /**
     * Looks up the icon and text views once per inflated row, so binding doesn't search the row
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iconIv;
        TextView contentTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.item_od_title_icon_dialog_iv);
            contentTv = itemView.findViewById(R.id.item_od_title_icon_dialog_tv);
        }
    }
}
