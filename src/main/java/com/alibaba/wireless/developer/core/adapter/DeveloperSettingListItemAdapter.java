/*
 * Renders one section's setting rows in one of two layouts, chosen by each model's view type. Type
 * 0 gets the button layout, which is either a toggle whose icon calls the model's change handler
 * or an entry row whose whole surface uses the model's click listener. Any other type gets the
 * text layout, whose row tag carries the message text for copy listeners. Every listener and
 * drawable is reset on bind, because holders are recycled between the two button modes.
 */
package com.alibaba.wireless.developer.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.R;
import com.alibaba.wireless.developer.core.bean.SettingModel;

import java.util.List;

public class DeveloperSettingListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types read from SettingModel.getViewType; only 0 is checked, so every other value
     * renders as text.
     */
    public static final int BUTTON_TYPE = 0;
    public static final int TEXT_TYPE = 1;
    private final List<SettingModel> mData;

    public DeveloperSettingListItemAdapter(List<SettingModel> data) {
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = null;
        RecyclerView.ViewHolder viewHolder = null;
        // Any type other than BUTTON_TYPE falls through to the text layout.
        if (viewType == BUTTON_TYPE) {
            inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_developer_setting_item_button, null);
            viewHolder = new MyButtonViewHolder(inflate);
        } else {
            inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_developer_setting_item_text, null);
            viewHolder = new MyTextViewHolder(inflate);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SettingModel settingModel = mData.get(position);
        RecyclerView.ViewHolder holder = viewHolder;
        if (holder instanceof MyButtonViewHolder) {
            MyButtonViewHolder myButtonViewHolder = (MyButtonViewHolder) holder;
            if (settingModel.isCheckItem()) {
                // The "#new#" marker becomes two spaces and a badge on the right; for example
                // "Foo#new#" shows "Foo  " plus the badge. The else branch clears the badge left
                // by a recycled row.
                if (settingModel.getTitleText().contains("#new#")) {
                    myButtonViewHolder.textView.setText(settingModel.getTitleText().replace("#new#", "  "));
                    myButtonViewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.settings_new, 0);
                } else {
                    myButtonViewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    myButtonViewHolder.textView.setText(settingModel.getTitleText());
                }
                if (settingModel.isResult()) {
                    myButtonViewHolder.imageView.setBackgroundResource(R.drawable.icon_open);
                } else {
                    myButtonViewHolder.imageView.setBackgroundResource(R.drawable.icon_closed);
                }
                myButtonViewHolder.imageView.setVisibility(View.VISIBLE);
                // Only the icon toggles a check row, so the row's own click left over from an
                // entry row is removed.
                holder.itemView.setOnClickListener(null);
                holder.itemView.setClickable(false);
                myButtonViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the flipped state to the handler and stores whatever it returns,
                        // so the handler can refuse by returning the old value. For example, false
                        // gives handler(true); the activity's preference handler saves true and
                        // returns true, and the icon switches to open.
                        settingModel.setResult(settingModel.getOnSettingChangeListener().handler(!settingModel.isResult()));
                        if (settingModel.isResult()) {
                            ((MyButtonViewHolder) holder).imageView.setBackgroundResource(R.drawable.icon_open);
                        } else {
                            ((MyButtonViewHolder) holder).imageView.setBackgroundResource(R.drawable.icon_closed);
                        }
                    }
                });
            } else {
                // An entry row shows the arrow icon, drops any toggle click left on the icon and
                // gives the whole row the model's listener.
                myButtonViewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                myButtonViewHolder.textView.setText(settingModel.getTitleText());
                myButtonViewHolder.imageView.setBackgroundResource(R.drawable.v6_myali_icon_enter);
                myButtonViewHolder.imageView.setOnClickListener(null);
                myButtonViewHolder.imageView.setClickable(false);
                holder.itemView.setOnClickListener(settingModel.getOnClickListener());
            }
        } else if (holder instanceof MyTextViewHolder) {
            MyTextViewHolder myTextViewHolder = (MyTextViewHolder) holder;
            myTextViewHolder.titleTv.setText(settingModel.getTitleText());
            myTextViewHolder.contentTv.setText(settingModel.getMessageText());
            // The activity's copy listener reads this tag with toString, so the tag must hold the
            // text to copy.
            myTextViewHolder.itemView.setTag(settingModel.getMessageText());
            myTextViewHolder.itemView.setOnClickListener(settingModel.getOnClickListener());
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The model decides the layout; for example, the activity's info rows pass 1 and get the
        // text layout.
        return mData.get(position).getViewType();
    }

    private static class MyTextViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTv;
        public TextView contentTv;

        public MyTextViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            contentTv = (TextView) itemView.findViewById(R.id.content_tv);
        }
    }

    private static class MyButtonViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView imageView;

        public MyButtonViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }
}
