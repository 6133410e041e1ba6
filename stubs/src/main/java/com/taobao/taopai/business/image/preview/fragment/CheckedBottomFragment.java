// Stand-in for the Taopai image SDK's preview strip: the checked photos in a row (by file name),
// kept in the list the preview hands it; tapping one tells the listener.
package com.taobao.taopai.business.image.preview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taobao.taopai.business.image.edit.entities.MediaImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CheckedBottomFragment extends Fragment {
    public interface OnCheckedChangeListener {
        void onCheckedChange(MediaImage item);
    }

    private List<MediaImage> checked = new ArrayList<>();
    private OnCheckedChangeListener listener;
    private LinearLayout row;
    private int checkedPosition = -1;

    public static CheckedBottomFragment newInstance() {
        return new CheckedBottomFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        row = new LinearLayout(inflater.getContext());
        HorizontalScrollView scroll = new HorizontalScrollView(inflater.getContext());
        scroll.addView(row);
        notifyDataSetChanged();
        return scroll;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /** The list shown; addItem and removeItem change it in place. */
    public void setCheckedList(List<MediaImage> checked) {
        this.checked = checked;
        notifyDataSetChanged();
    }

    public void setCheckedPosition(int position) {
        checkedPosition = position;
        notifyDataSetChanged();
    }

    public void addItem(MediaImage item) {
        checked.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(MediaImage item) {
        checked.remove(item);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (row == null) {
            return;
        }
        row.removeAllViews();
        for (int i = 0; i < checked.size(); i++) {
            MediaImage item = checked.get(i);
            TextView thumb = new TextView(row.getContext());
            thumb.setPadding(16, 16, 16, 16);
            thumb.setText(item.getPath() == null ? "" : new File(item.getPath()).getName());
            thumb.setSelected(i == checkedPosition);
            thumb.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCheckedChange(item);
                }
            });
            row.addView(thumb);
        }
    }
}
