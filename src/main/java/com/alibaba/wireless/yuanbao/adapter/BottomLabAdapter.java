/*
 * Shows a list of JSON items in a RecyclerView, with an optional header row in front when header
 * data is given. setData replaces both the list and the header and redraws everything. When there
 * is a header, adapter positions are shifted by one, so item rows read mList at the position minus
 * one. Item rows show text and an optional icon and report clicks with the item's query. The
 * header shows a tips icon whose look depends on its "show" and "red" flags and on closePopWindow,
 * and both kinds of row report through one OnItemClickListener.
 */
package com.alibaba.wireless.yuanbao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Tools;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.taobao.phenix.request.SchemeInfo;

import java.util.List;

public class BottomLabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<JSONObject> mList;
    private OnItemClickListener onItemClickListener;
    private JSONObject headerData;
    private static final int TYPE_HEADER = 0;  //说明是带有Header的
    private static final int TYPE_ITEM = 1;    //说明是不带有header的
    /**
     * Once closePopWindow sets this, it stays true. It makes a red header show the normal icon and
     * stops the header callback that otherwise fires on bind.
     */
    private Boolean dismissPopWindow = false;

    public BottomLabAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<JSONObject> data, JSONObject headerData) {
        this.mList = data;
        this.headerData = headerData;
        notifyDataSetChanged();
    }

    /**
     * Rebinds position 0, where the header sits when header data is set, so the tips icon is drawn
     * again with the dismissed state.
     */
    public void closePopWindow() {
        dismissPopWindow = true;
        notifyItemChanged(TYPE_HEADER);
    }

    @Override
    public int getItemCount() {
        if (mList == null) {
            return 0;
        }
        // For example, 3 items with a header give 4 rows. A null list gives 0 rows even when
        // header data exists.
        return headerData == null ? mList.size() : mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerData == null) {
            return TYPE_ITEM;
        } else {
            // With a header, only position 0 is the header and every later position is an item.
            return position == 0 ? TYPE_HEADER : TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext()).inflate(com.alibaba.lite.R.layout.layout_tips_header, null);
            return new HeaderViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext()).inflate(com.alibaba.lite.R.layout.bottom_lab_item_layout, null);
            return new Holder(view);
        }
        // getItemViewType only returns TYPE_HEADER or TYPE_ITEM, so one of the branches above
        // handles every row it produces.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof Holder) {
            bindItemViewHolder((Holder) holder, position);
        } else if (holder instanceof HeaderViewHolder) {
            bindHeaderViewHolder((HeaderViewHolder) holder);
        }
    }

    private void bindItemViewHolder(@NonNull Holder holder, int position) {
        // Converts the adapter position to a list index. For example, adapter position 3 becomes
        // mList index 2. The clamp keeps the index from going below 0.
        if (headerData != null) {
            //有头部，position--
            position--;
            if (position < 0) {
                position = 0;
            }
        }
        JSONObject jsonObject = mList.get(position);
        // A missing key gives an empty string instead of null, so setText and the click callback
        // always get a string.
        final String showText = jsonObject.containsKey("showText") ? (String) jsonObject.get("showText") : "";
        final String query = jsonObject.containsKey("query") ? (String) jsonObject.get("query") : "";
        // When frontObj is missing or its type is not "icon", the image is hidden.
        holder.mImageIv.setVisibility(View.GONE);
        if (jsonObject.containsKey("frontObj")) {
            JSONObject fontObjJO = jsonObject.getJSONObject("frontObj");
            if (fontObjJO.containsKey("type") && "icon".equals(fontObjJO.getString("type"))) {
                // If the icon entry has no content, or its content is empty, the image stays
                // hidden.
                if (fontObjJO.containsKey("content")) {
                    String url = fontObjJO.getString("content");
                    if (!TextUtils.isEmpty(url)) {
                        holder.mImageIv.setVisibility(View.VISIBLE);
                        holder.setImageView(url);
                    } else {
                        holder.mImageIv.setVisibility(View.GONE);
                    }
                } else {
                    holder.mImageIv.setVisibility(View.GONE);
                }
            }
        }
        holder.tv_name.setText(showText);
        // This is the list index after the header shift, not the adapter position, and it is what
        // the listener receives.
        int finalPosition = position;
        holder.tv_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(false, finalPosition, query);
                }
            }
        });
    }

    private void bindHeaderViewHolder(HeaderViewHolder holder) {
        if (headerData != null) {
            // Both flags default to false when their key is missing.
            Boolean show = false;
            if (headerData.containsKey("show")) {
                show = headerData.getBoolean("show");
            }
            Boolean isRed = false;
            if (headerData.containsKey("red")) {
                isRed = headerData.getBoolean("red");
            }
            //show-red
            //T-T 红色
            //T-F 普通
            //F-F 不显示
            //tipList 获取message 固定第0个
            String tipsInfo = "";
            JSONArray jsonArray;
            if (headerData.containsKey("tipList")) {
                jsonArray = headerData.getJSONArray("tipList");
                if (jsonArray.size() > 0) {
                    tipsInfo = jsonArray.getString(0);
                }
            }
            // If show and red are both true and the window is not dismissed, the icon is red. If
            // show is true and red is false, or the window is dismissed, the icon is normal. If
            // show is false, the icon is hidden whatever red says.
            if (show) {
                holder.tipsIconMsg.setVisibility(View.VISIBLE);
                if (isRed) {
                    if (dismissPopWindow) {
                        holder.tipsIconMsg.setImageResource(com.alibaba.lite.R.drawable.icon_tips_nomal);
                    } else {
                        holder.tipsIconMsg.setImageResource(com.alibaba.lite.R.drawable.icon_tips_red);
                        if (onItemClickListener != null) {
                            // This runs during binding, so every rebind of a red, undismissed
                            // header fires the callback again until closePopWindow is called.
                            onItemClickListener.onItemClick(true, 0, tipsInfo);
                        }
                    }
                } else {
                    holder.tipsIconMsg.setImageResource(com.alibaba.lite.R.drawable.icon_tips_nomal);
                }
            } else {
                holder.tipsIconMsg.setVisibility(View.GONE);
            }
            final String finalTipsInfo = tipsInfo;
            holder.tipsIconMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        long curClickTime = System.currentTimeMillis();
                        // Ignores clicks within 1000 ms of the last accepted click. For example,
                        // after a click accepted at 5000, a click at 5600 is dropped and a click
                        // at 6100 passes, because 6100 − 5000 = 1100.
                        if (curClickTime - tipsHeaderLastClickTime < 1000L) {
                            return;
                        }
                        tipsHeaderLastClickTime = curClickTime;
                        onItemClickListener.onItemClick(true, 0, finalTipsInfo);
                    }
                }
            });
        }
    }

    /**
     * Shared by every header listener this adapter creates. It starts at 0, so the first click
     * passes the time check.
     */
    private long tipsHeaderLastClickTime = 0L;

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView tipsIconMsg;

        HeaderViewHolder(View itemView) {
            super(itemView);
            tipsIconMsg = itemView.findViewById(com.alibaba.lite.R.id.tips_icon_msg);
        }
    }

    class Holder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private AlibabaImageView mImageIv;
        private ImageService imageService = ServiceManager.get(ImageService.class);

        public Holder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(com.alibaba.lite.R.id.tv_name);
            mImageIv = itemView.findViewById(com.alibaba.lite.R.id.tips_icon);
        }

        public void setImageView(String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // A value that starts with neither http nor // is treated as a local path and wrapped
            // by SchemeInfo.wrapFile. The image is requested at 90 dp converted to pixels on each
            // side.
            if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("//")) {
                url = SchemeInfo.wrapFile(url);
            }
            imageService.bindImage(mImageIv, url, Tools.dip2px(90.0F), Tools.dip2px(90.0F));
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * For the header, isHeader is true, the index is 0 and the text is the first tipList
         * entry. For item rows, isHeader is false, the index is the list index and the text is the
         * item's query value, not its showText.
         */
        void onItemClick(boolean isHeader, int index, String showText);
    }

}
