/*
 * Dialog showing a title and up to two icon-and-text rows taken from a JSON object. onCreate
 * inflates the layout, makes the status and navigation bars translucent, wires the close area to
 * dismiss, and fills the views from any data already given. setData works before or after
 * creation: before, it only stores the object for onCreate to read; after, it fills the views at
 * once.
 */
package com.alibaba.wireless.detail_ng.view.icondialog;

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

    private JSONObject dataObject;
    private ODTitleIconDetailAdapter adapter;

    public ODTitleIconDialog(@NonNull Context context) {
        super(context, R.style.OdTitleIconDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.od_title_icon_dialog);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Order matters, because initData writes to the views and the adapter that initView
        // creates.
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
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initData() {
        // With no data, the views keep the layout's defaults until setData supplies some.
        if(dataObject == null){
            return;
        }

        // A missing title key leaves the earlier title text unchanged.
        if(dataObject.containsKey("title")){
            titleTv.setText(dataObject.getString("title"));
        }

        if(dataObject.containsKey("detail")){
            JSONArray array = dataObject.getJSONArray("detail");
            ArrayList<ODTitleIconModel> tmpList = new ArrayList<>();

            // Only the first two entries are used: five entries give two rows, and an empty array
            // clears the list.
            for (int i = 0 ; i < array.size() ; i++){
                if(i >= 2){
                    break;
                }

                ODTitleIconModel model = new ODTitleIconModel();
                // Each entry must be a JSON object. A missing icon or text key gives a null field,
                // which the adapter shows as cleared.
                JSONObject modelObject = (JSONObject) array.get(i);
                model.iconUrl = modelObject.getString("icon");
                model.content = modelObject.getString("text");

                tmpList.add(model);
            }
            adapter.setData(tmpList);
        }
    }

    public void setData(JSONObject data){
        dataObject = data;

        // The views and adapter exist only after onCreate; before that, the object is only stored
        // for initData to read there.
        if(titleTv != null && adapter != null){
            initData();
        }
    }
}
