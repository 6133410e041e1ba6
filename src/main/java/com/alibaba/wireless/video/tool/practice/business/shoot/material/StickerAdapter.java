/*
 * Binds one StickerItemView per MaterialData of a category's list, telling each one whether it is
 * the chosen sticker and passing the shared item callback.
 */
package com.alibaba.wireless.video.tool.practice.business.shoot.material;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.video.tool.practice.common.ui.CommonDataAdapter;
import com.alibaba.wireless.video.tool.practice.common.ui.CommonViewHolder;

import java.util.List;

/**
 * The stickers of one category, the chosen one marked.
 */
public class StickerAdapter extends CommonDataAdapter<MaterialData> {
    private final StickerItemView.OnItemViewCallback mCallback;
    /**
     * Compared by reference when binding, so only the very same MaterialData object counts as
     * chosen and an equal copy does not; null marks none.
     */
    private MaterialData mSelected;

    public StickerAdapter(List<MaterialData> list, StickerItemView.OnItemViewCallback callback) {
        mList = list;
        mCallback = callback;
    }

    public void selectCurItem(MaterialData data) {
        mSelected = data;
        // Rebinds every row so that the previously chosen item loses its mark as well.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommonViewHolder<MaterialData>(new StickerItemView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MaterialData data = mList.get(position);
        ((StickerItemView) holder.itemView).bindData(data, data == mSelected, mCallback);
    }
}
