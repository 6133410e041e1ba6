/*
 * Builds a full-width popup listing other ways to sign in, shown as a RecyclerView fed by
 * OtherLoginPopAdapter. The constructor inflates the layout and makes the mask and close areas
 * dismiss the popup. It then fills the list from the device's SSO support and logs one exposure
 * event per option shown. Callers attach an item click listener through setItemOnclickListener,
 * and showAsDropDown slides the panel up into place after it appears.
 */
package com.alibaba.wireless.widget.view.loginpop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.R;
import com.alibaba.wireless.login.AliSSOLoginSupporter;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.utils.LoginUTConfig;

import java.util.ArrayList;

public class OtherLoginPop extends PopupWindow {

    private Context mContent;
    private RecyclerView recyclerView;
    private OtherLoginPopAdapter adapter;
    private FrameLayout maskFl;
    private LinearLayout closeLl;
    private RelativeLayout totalRl;
    private View.OnClickListener onClickListener;

    public OtherLoginPop(Context context) {
        super(context);

        // Stored before initRv, which builds its layout manager from this context.
        this.mContent = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_window_other_login, null);

        totalRl = (RelativeLayout) contentView.findViewById(R.id.other_login_pop_total_rl);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.other_login_pop_rv);
        maskFl = (FrameLayout) contentView.findViewById(R.id.other_login_pop_mask_bg_fl);
        closeLl = (LinearLayout) contentView.findViewById(R.id.other_login_pop_close_ll);

        //dismiss弹窗
        maskFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        //dismiss弹窗
        closeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Runs before setData below so the adapter exists when the initial entries are passed in.
        initRv();

        // Width is the display's pixel width, e.g. 1080 on a 1080-pixel-wide screen, so the popup
        // spans the whole screen across.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(contentView);
        // Focusable so the popup takes key input, such as the back key, from the window beneath.
        setFocusable(true);
        // Style 0 turns off the window's own enter and exit animation; showAsDropDown animates the
        // panel instead.
        setAnimationStyle(0);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setData(initData());
        initUT();

    }

    private void initRv() {
        adapter = new OtherLoginPopAdapter(new ArrayList<OtherLoginModel>());
        LinearLayoutManager manager = new LinearLayoutManager(mContent);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置内容数据
     */
    public void setData(ArrayList<OtherLoginModel> list) {
        // Null or empty input is ignored, so the current entries stay as they were.
        if (list == null || list.isEmpty()) {
            return;
        }
        adapter.setData(list);
    }

    /**
     * 设置itemClick事件
     */
    public void setItemOnclickListener(View.OnClickListener onClickListener) {
        // The adapter reads this listener only when a row is tapped, so it can be set after the
        // rows are bound.
        this.onClickListener = onClickListener;
        adapter.setOnClickListener(onClickListener);
    }


    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        if(null == totalRl){
            return;
        }
        // Posted so it runs after layout, when getMeasuredHeight holds the panel's real height.
        totalRl.post(new Runnable() {
            @Override
            public void run() {
                // Translation runs from the panel's height down to 0 over 300 ms; a 600-pixel
                // panel starts shifted down by 600 and ends at its laid-out spot.
                ValueAnimator va = ValueAnimator.ofInt(totalRl.getMeasuredHeight(), 0);
                va.addUpdateListener(animation -> {
                    int value =  (int) animation.getAnimatedValue();
                    totalRl.setTranslationY(value);
                });
                va.setDuration(300);
                va.start();
            }
        });
    }

    /**
     * Entries in row order: "taobao" and "alipay" only when their SSO is supported, then "sim",
     * "password" and "register", giving 3 to 5 rows. The type string chosen here is what the
     * adapter uses for icons and click logging.
     */
    private ArrayList<OtherLoginModel> initData() {
        ArrayList<OtherLoginModel> list = new ArrayList<>();
        boolean isAlipayLoginSupported = AliSSOLoginSupporter.getInstance().isAliPaySSOSupported();
        boolean isTaobaoLoginSupported = AliSSOLoginSupporter.getInstance().isTaobaoSSOSupported();
        //==============================第三方登录==============================
        if (isTaobaoLoginSupported) {
            list.add(new OtherLoginModel("taobao", "淘宝账号登录"));
        }
        if (isAlipayLoginSupported) {
            list.add(new OtherLoginModel("alipay", "支付宝账号登录"));
        }
        list.add(new OtherLoginModel("sim", "手机号登录"));
        list.add(new OtherLoginModel("password", "账号密码登录"));

        //注册
        list.add(new OtherLoginModel("register", "注册"));
        return list;
    }

    /**
     * Logs exposures under the same conditions as initData, so a change to the options shown must
     * be mirrored here to keep the events matching the rows.
     */
    private void initUT(){
        boolean isAlipayLoginSupported = AliSSOLoginSupporter.getInstance().isAliPaySSOSupported();
        boolean isTaobaoLoginSupported = AliSSOLoginSupporter.getInstance().isTaobaoSSOSupported();
        //==============================第三方登录==============================
        if (isTaobaoLoginSupported) {
            UTLog.viewExpose(LoginUTConfig.QTFS_TAOBAO,null);
        }
        if (isAlipayLoginSupported) {
            UTLog.viewExpose(LoginUTConfig.QTFS_ALIPAY,null);
        }
        UTLog.viewExpose(LoginUTConfig.QTFS_PHONE,null);
        UTLog.viewExpose(LoginUTConfig.QTFS_PASSWORD,null);

        UTLog.viewExpose(LoginUTConfig.QTFS_REGISTER,null);
    }
}
