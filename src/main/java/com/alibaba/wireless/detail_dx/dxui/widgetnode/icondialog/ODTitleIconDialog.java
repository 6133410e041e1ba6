/*
 * Dialog that shows a title and at most two icon-and-text rows taken from a JSON object. setData
 * always stores the object, and applies it right away once onCreate has built the views and
 * adapter. If the data arrives earlier, onCreate applies the stored object after setting up the
 * views and the close button. Tapping outside or the close area dismisses the dialog.
 */
package com.alibaba.wireless.detail_dx.dxui.widgetnode.icondialog;

import com.alibaba.wireless.detail_ng.view.icondialog.ODTitleIconModel;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;

import java.util.ArrayList;

public class ODTitleIconDialog extends Dialog {

    private TextView titleTv;
    private RecyclerView detailRv;
    private RelativeLayout closeRl;
    private ODTitleIconDetailAdapter adapter;

    private JSONObject dataObject;

    public ODTitleIconDialog(@NonNull Context context) {
        super(context, R.style.OdTitleIconDialog);
    }

    /**
     * Android runs this on the first show, so views, adapter and listeners exist only afterwards.
     * initData must come after initView because it writes to the title view and the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.od_title_icon_dialog);
        setCanceledOnTouchOutside(true);

        Window mWindow = getWindow();
        //设置全屏幕
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        initView();

        initEvent();

        initData();
    }

    private void initView() {
        titleTv = findViewById(R.id.od_title_icon_title_tv);
        detailRv = findViewById(R.id.od_title_icon_detail_rv);
        closeRl = findViewById(R.id.od_title_icon_close_rl);
        adapter = new ODTitleIconDetailAdapter(new ArrayList<>());
        detailRv.setLayoutManager(new LinearLayoutManager(getContext()));
        detailRv.setAdapter(adapter);
    }

    private void initEvent() {
        closeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Expects "title" as a string and "detail" as an array of objects, each with "icon" and
     * "text"; a missing key leaves that part unchanged. For example, a three-entry array yields
     * two rows, from entries 0 and 1.
     */
    private void initData() {
        if (dataObject == null) {
            return;
        }
        if (dataObject.containsKey("title")) {
            titleTv.setText(dataObject.getString("title"));
        }
        if (dataObject.containsKey("detail")) {
            JSONArray array = dataObject.getJSONArray("detail");
            ArrayList<ODTitleIconModel> list = new ArrayList<>();
            for (int i = 0; i < array.size(); i ++) {
                //最多支持2条数据
                if (i >= 2) {
                    break;
                }
                ODTitleIconModel model = new ODTitleIconModel();
                // Each entry is cast straight to JSONObject, so an entry of another type throws
                // ClassCastException.
                JSONObject temp = (JSONObject) array.get(i);
                model.iconUrl = temp.getString("icon");
                model.content = temp.getString("text");
                list.add(model);
            }
            adapter.setData(list);
        }
    }

    public void setData(JSONObject object) {
        this.dataObject = object;
        // Before the first show the views don't exist yet, so the object is only stored and
        // onCreate applies it.
        if (titleTv == null || adapter == null) {
            return;
        }
        initData();
    }

}
