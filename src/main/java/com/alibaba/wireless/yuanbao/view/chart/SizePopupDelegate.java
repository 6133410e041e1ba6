/*
 * Builds and shows a dropdown PopupWindow that lists the JSON objects of a JSONArray and reports
 * which one the user picks. initPopupConfigure must run first: it filters the array and creates
 * the window once. showAsDropDown then shows the window under an anchor, and clearDelegate
 * dismisses it and drops it. Tapping a row dismisses the popup, shows a centred custom toast, and
 * passes that row's object to the listener set through setChartItemChangeListener.
 */
package com.alibaba.wireless.yuanbao.view.chart;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class SizePopupDelegate implements ISizePopupDelegate {

    private ISizePopupDelegate mReal;
    private PopupWindow mPopup;
    private List<JSONObject> mData;
    private IChartItemChangeListener mChartItemChangeListener;
    /**
     * Created on the first tap and then reused for later taps.
     */
    private Toast mToast;

    public interface IChartItemChangeListener {
        void chartItemChanged(JSONObject data);
    }

    public SizePopupDelegate(ISizePopupDelegate real) {

        this.mReal = real;

    }
    public static ISizePopupDelegate getInstance(ISizePopupDelegate real) {
        return new SizePopupDelegate(real);
    }

    @Override
    public void initPopupConfigure(Context context, JSONArray data) {
        if (context == null) {
            return;
        }
        // mData is replaced on every call, but the window is built only once. An existing adapter
        // keeps the list it was created with until clearDelegate drops the window.
        mData = extractData(data);

        if (mPopup == null) {
            mPopup = createPopupWindow(context);
        }
    }

    private PopupWindow createPopupWindow(Context context) {
        // The click lambda captures this local list, so indices are resolved against the list this
        // window was built with.
        List<JSONObject> popupData = mData;
        if (popupData == null) {
            return null;
        }
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_window_layout,null);
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // extra top spacing for the first item
                int position = parent.getChildAdapterPosition(view);
                // Offsets are raw pixels. The first row gets 15 above it and every row gets 17
                // below, so three rows have gaps of 15, 17, 17 and 17.
                if (position == 0) {
                    outRect.set(0, 15, 0, 17);
                } else {
                    outRect.set(0, 0, 0, 17);
                }
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
        PopupListAdapter popupListAdapter = new PopupListAdapter(context, popupData);
        recyclerView.setAdapter(popupListAdapter);
        // index is the adapter position reported by PopupListAdapter.
        popupListAdapter.setItemClickListener((index) -> {
            if (mPopup != null) {
                mPopup.dismiss();
            }
            showToast(context);
            // The size check keeps a stale index from reading past the end of the list.
            if (null != mChartItemChangeListener && popupData != null && popupData.size() > index) {
                mChartItemChangeListener.chartItemChanged(popupData.get(index));
            }
        });
        // Width follows the content; height is fixed at 150 dp converted to pixels, so a longer
        // list scrolls inside the RecyclerView.
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dipToPixel(150));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        return popupWindow;
    }

    private void showToast(Context context) {
        // Re-showing the cached toast avoids inflating a new layout on every tap.
        if (mToast != null) {
            mToast.show();
        } else {
            View layout = LayoutInflater.from(context).inflate(R.layout.layout_custom_toast, null);

            mToast = new Toast(context);
            mToast.setView(layout);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            mToast.show();
        }
    }

    @NonNull
    private List<JSONObject> extractData(JSONArray dataArray) {
        List<JSONObject> resultData = new ArrayList<>();
        // A null or empty array yields an empty list, never null. Elements that are not JSONObject
        // are dropped: [{"a":1}, "x", {"b":2}] gives two entries.
        if (dataArray != null && !dataArray.isEmpty()) {
            for (Object item : dataArray) {
                if (item instanceof JSONObject) {
                    resultData.add((JSONObject) item);
                }
            }
        }
        return resultData;
    }

    @Override
    public void showAsDropDown(View anchor, int offsetX, int offsetY) {
        // Does nothing before initPopupConfigure has built a window, or after clearDelegate.
        if (anchor != null && mPopup != null) {
            // Posting defers the show to the anchor's message queue. The inner null check covers
            // clearDelegate running between the post and the callback.
            anchor.post(() -> {
                if (mPopup != null) {
                    mPopup.showAsDropDown(anchor, offsetX, offsetY);
                }
            });
        }
    }

    @Override
    public void setChartItemChangeListener(IChartItemChangeListener listener) {
        this.mChartItemChangeListener = listener;
    }

    @Override
    public void clearDelegate() {
        // After this, showAsDropDown is a no-op until initPopupConfigure creates a new window.
        mReal = null;
        if (mPopup != null) {
            mPopup.dismiss();
        }
        mPopup = null;
    }
}
