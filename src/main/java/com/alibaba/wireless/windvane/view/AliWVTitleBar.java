/*
 * Adds a title bar to a ConstraintLayout host above its webview container and keeps the bar's
 * title in step with "setTitle" events from the EventBus. init inflates the bar, pads it by the
 * status bar height, pins it to the top of the parent, chains the container below it and then
 * registers for events. destroy clears the back and title views and unregisters. An event changes
 * the title only when its webview's hash code, as a string, equals the "webviewKey" given to init,
 * so each bar follows only its own page.
 */
package com.alibaba.wireless.windvane.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.windvane.forwing.model.EventModel;
import com.alibaba.wireless.windvane.web.controller.IWVContainerUIModel;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Map;
import java.util.Objects;

public class AliWVTitleBar implements IWVContainerUIModel.TitleBar<ConstraintLayout> {

    private ImageView mBackImage;
    private TextView mTitleView;


    private ImageView mCloseImage;

    /**
     * Stays null when init gets no extend map or no "webviewKey" entry; the hash string compared
     * in onEvent is never null, so no title event then matches.
     */
    private String webviewKey;

    @Override
    public void init(ConstraintLayout contentView, Map<String, String> extend) {
        Context context = contentView.getContext();
        if (extend != null) {
            webviewKey = extend.get("webviewKey");
        }
        // 初始化标题栏视图
        View titleBarView = View.inflate(context, R.layout.wv_title_bar_layout, null);
        titleBarView.setPadding(0, DisplayUtil.getStatusBarHeight(context), 0, 0);
        mBackImage = titleBarView.findViewById(R.id.img_wv_title_bar_back);
        mTitleView = titleBarView.findViewById(R.id.tv_wv_title);
        mCloseImage = titleBarView.findViewById(R.id.img_wv_title_bar_close);
        ConstraintLayout.LayoutParams titleBarParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        contentView.addView(titleBarView, titleBarParams);

        // 添加约束
        ConstraintSet constraintSet = new ConstraintSet();
        // The id is set before clone and connect because the constraints are keyed by view id; the
        // connections below refer to the bar by this same id.
        titleBarView.setId(R.id.wv_title_bar_view);
        constraintSet.clone(contentView);
        // 约束标题栏
        constraintSet.connect(titleBarView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(titleBarView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        constraintSet.connect(titleBarView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        // 约束 webview 容器
        constraintSet.connect(R.id.wv_title_bar_view, ConstraintSet.BOTTOM, R.id.wv_webview_container, ConstraintSet.TOP);
        // The bar and the container are linked in both directions, which expects the host to
        // already hold a child with the id wv_webview_container.
        constraintSet.connect(R.id.wv_webview_container, ConstraintSet.TOP, R.id.wv_title_bar_view, ConstraintSet.BOTTOM);
        constraintSet.applyTo(contentView);

        //注册eventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check lets init run more than once without registering twice.
            EventBus.getDefault().register(this);
        }

    }


    @Override
    public void destroy() {
        // After this, setTitle and onLeftBtnClick do nothing, through their null checks.
        mBackImage = null;
        mTitleView = null;
        //退订eventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void setTitle(String title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    @Override
    public void onLeftBtnClick(View.OnClickListener onClickListener) {
        if (mBackImage != null) {
            mBackImage.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void onRightBtnClick(View.OnClickListener onClickListener) {
        if (mCloseImage != null) {
            mCloseImage.setOnClickListener(onClickListener);
        }
    }

    /**
     * 订阅eventBus事件
     *
     * @param eventModel 事件数据
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(EventModel eventModel) {
        if (eventModel != null) {
            String eventName = eventModel.getName();
            // Both the event name and the webview must match: for example, a webview whose hash
            // code is 12345 matches only the key "12345". A null webview in such an event would
            // throw here, outside the try.
            if ("setTitle".equals(eventName) && Objects.equals(String.valueOf(eventModel.getIWVWebView().hashCode()), webviewKey)) {
                // 从事件数据中解析标题
                String data = eventModel.getDataString();
                try {
                    // The data is read as a JSON object whose "data" field holds the title, so
                    // {"data":"Cart"} sets "Cart". Malformed data is caught and logged, and an
                    // empty or missing field leaves the title unchanged.
                    JSONObject parseObject = JSON.parseObject(data);
                    String title = parseObject.getString("data");
                    if (TextUtils.isEmpty(title)) {
                        return;
                    }
                    setTitle(title);
                } catch (Exception e) {
                    Log.e("AliWVTitleBar", "parse data: " + e.getMessage());
                }
            }
        }
    }
}
