/*
 * Shows a top-anchored drop-down dialog that lists the user's recently viewed offers in a paged
 * carousel. showDialog is the entry point. When the user is logged in, it shows a loading view and
 * calls doRequest. Otherwise it shows a login prompt and registers loginListener, which starts the
 * same request after a successful login. doRequest parses the response into mList and posts
 * initViewPager through Handler_; initViewPager then builds or refreshes the adapter and switches
 * between the pager and the no-history text. Tapping an item opens a page for its offer id and
 * dismisses the dialog.
 */
package com.alibaba.wireless.detail_dx.pop.odfootview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.detail_dx.pop.odfootview.transformer.ZoomPageTransformer;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.opentracing.report.OTReporter;
import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.user.LoginListener;
import com.alibaba.wireless.ut.DetailUTHelper;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.widget.loadinglayout.Loading1688Layout;

import java.util.ArrayList;
import java.util.HashMap;

public class OdFootDropDownView extends Dialog {
    private MultiViewPager pager;
    private Context mContext;
    private OdFootDropDownAdapter adapter;
    private ArrayList<OdFootItemModel> mList;
    private TextView titleTv;
    private RelativeLayout otherRl;
    /**
     * Base page URL; an item's offer id is appended directly to build the navigation target.
     */
    private final String odTitleUrl = "http://detail.m.1688.com/page/index.html?spm=a262eq.8239380.footprint.0&offerId=";
    /**
     * Filled with the one-based page number and the item count, for example position 2 of 5 items
     * gives 3 and 5.
     */
    private final String odTitleContent = "我的足迹（%s/%s）";
    private final String odDefaultTitle = "我的足迹";
    private LinearLayout noLoginLl;
    private RelativeLayout noLoginBtnRl;
    /**
     * Offer id of the page that opened the dialog, set through setNowOfferId; it is used only as a
     * tracking parameter.
     */
    private String nowOfferId = "";
    /**
     * Updated by onPageSelected and read by the item click handler to build its tracking spm
     * value.
     */
    private int currentIndex = 0;
    private TextView noHistoryTv;
    private Loading1688Layout loadingView;

    public OdFootDropDownView(Context context) {
        super(context, R.style.DropDown);
        mList = new ArrayList<>();
        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_dropdownfootprint, null);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams oldWlp = dialogWindow.getAttributes();
        // Starts from the window's existing attributes and then overrides only the size, so the
        // other settings from the DropDown style are kept.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        if (oldWlp != null) {
            wlp.copyFrom(oldWlp);
        }
        // Full screen width and a fixed 291dp height, anchored to the top by the gravity set
        // below.
        wlp.width = context.getResources().getDisplayMetrics().widthPixels;
        wlp.height = DisplayUtil.dipToPixel(291);
        dialogWindow.setAttributes(wlp);
        dialogWindow.setGravity(Gravity.TOP);
        // 设置显示动画
        dialogWindow.setWindowAnimations(R.style.DropDown);
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                , WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                , WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        pager = contentView.findViewById(R.id.pager);
        // Passing true draws pages in reverse order, which the zoom transformer is applied on top
        // of.
        pager.setPageTransformer(true, new ZoomPageTransformer());
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Skipped when the list is empty, so an empty result never produces a 1/0 title.
                if (mList.size() > 0) {
                    titleTv.setText(String.format(odTitleContent, position + 1, mList.size()));
                    // The spm suffix is the zero-based position, for example page 3 is reported as
                    // position 2.
                    String spmCnt = "a262eq.8239380.footprint_pull_down." + position;
                    currentIndex = position;
                    DetailUTHelper.commitExposureOnceEvent(context, "od_footprint_expose", spmCnt, true);
                }

            }
        };
        pager.addOnPageChangeListener(onPageChangeListener);
        otherRl = contentView.findViewById(R.id.od_foot_other_rl);
        titleTv = contentView.findViewById(R.id.title_tv);
        noHistoryTv = contentView.findViewById(R.id.od_foot_no_history_tv);
        noLoginLl = contentView.findViewById(R.id.od_foot_login_ll);
        noLoginBtnRl = contentView.findViewById(R.id.od_foot_login_btn_rl);
        noLoginBtnRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AliMemberHelper.getService().login(true);
                HashMap<String, String> ut = new HashMap<>();
                ut.put("offerId", nowOfferId);
                DetailUTHelper.commitClickEvent(v.getContext(), "od_footprint_popup_unlogin", ut);
            }
        });
        // The loading view is created in code and centred in otherRl at 500 by 250dp, then shown
        // and hidden around each request.
        loadingView = new Loading1688Layout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.dipToPixel(500), DisplayUtil.dipToPixel(250));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(params);
        otherRl.addView(loadingView);
    }

    /**
     * Always sends pageSize 20 and lastId 0, so at most the first page of results is fetched.
     */
    private void doRequest() {
        MtopApi object = new MtopApi();
        object.API_NAME = "mtop.1688.buyertoos.footprint.offerlist";
        object.VERSION = "1.0";
        object.put("pageSize", 20);
        object.put("lastId", 0);
        NetService netService = ServiceManager.get(NetService.class);
        NetRequest netRequest = new NetRequest(object, POJOResponse.class);
        netService.asynConnect(netRequest, new NetDataListener() {
            @Override
            public void onProgress(String desc, int progress, int total) {
                //do nothing
            }

            @Override
            public void onDataArrive(NetResult netResult) {
                try {
                    // On transport or API failure, the dialog only hides the loading view, shows a
                    // toast and reports the failure; mList and the pager keep whatever they showed
                    // before.
                    if (netResult == null || !netResult.isSuccess()
                            || !netResult.isApiSuccess()) {
                        ToastUtil.showToast("请求失败");
                        loadingView.hide();
                        OTReporter.getInstance().sopReport(null, "96", "足迹接口失败：mtop.1688.buyertoos.footprint.offerlist");
                        return;
                    }
                    POJOResponse pojoResponse = (POJOResponse) netResult.getData();
                    // A missing payload is treated as an empty history rather than as a failure.
                    if (pojoResponse == null) {
                        showNoHistory();
                        return;
                    }
                    JSONObject obj = pojoResponse.getData();
                    if (obj == null) {
                        showNoHistory();
                        return;
                    }
                    JSONArray arr = obj.getJSONArray("modelList");
                    // Cleared before refilling. A missing modelList leaves the list empty, which
                    // initViewPager turns into the no-history text.
                    mList.clear();
                    if (arr != null) {
                        for (int i = 0; i < arr.size(); i++) {
                            // Maps the response keys imgUrl, title, price and id onto the model.
                            // Any exception thrown while parsing, such as from a null entry, falls
                            // into the catch below.
                            JSONObject object = arr.getJSONObject(i);
                            OdFootItemModel odModel = new OdFootItemModel();
                            odModel.setImageUrl(object.getString("imgUrl"));
                            odModel.setTitle(object.getString("title"));
                            odModel.setPrice(object.getString("price"));
                            odModel.setOfferId(object.getString("id"));
                            mList.add(odModel);

                        }
                    }
                    // View updates are posted through Handler_ instead of being made inside the
                    // network callback.
                    Handler_.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            initViewPager();
                        }
                    });
                } catch (Exception e) {
                    ToastUtil.showToast("请求失败");
                    loadingView.hide();
                    OTReporter.getInstance().sopReport(null, "96", "足迹接口失败：mtop.1688.buyertoos.footprint.offerlist");
                }


            }
        });

    }

    /**
     * Empties the list and lets initViewPager pick the empty branch, so the no-history layout is
     * handled in one place.
     */
    private void showNoHistory() {
        mList.clear();
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                initViewPager();
            }
        });
    }

    /**
     * Shared by the success and empty paths. It always hides the loading view and then shows
     * either the pager or the no-history text, with the login prompt hidden in both cases.
     */
    private void initViewPager() {
        loadingView.hide();
        if (mList.size() > 0) {
            // The adapter is created once and then reused through setData. It is passed to
            // setAdapter each time so the pager rebinds to the new contents.
            if (adapter == null) {
                adapter = new OdFootDropDownAdapter(mList, mContext, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the item container carries the offer tag, so other views that reach
                        // this listener are ignored.
                        if (v.getId() == R.id.od_foot_all_ll) {
                            String offerId = (String) v.getTag();
                            String toPageUrl = odTitleUrl + offerId;
                            Navn.from(mContext).to(Uri.parse(toPageUrl));
                            String spmCnt = "a262eq.8239380.footprint_pull_down." + currentIndex;
                            HashMap<String, String> ut = new HashMap<>();
                            // nowOfferId is the offer the dialog was opened from, and
                            // footprintItemOfferId is the tapped item.
                            ut.put("offerId", nowOfferId);
                            ut.put("footprintItemOfferId", offerId);
                            ut.put("spm-cnt", spmCnt);
                            DetailUTHelper.commitClickEvent(v.getContext(), "od_footprint_item_click", ut);
                            OdFootDropDownView.this.dismiss();
                        }
                    }
                });
            } else {
                adapter.setData(mList);
            }
            pager.setAdapter(adapter);
            // The title is set for the first page, for example 1/20 when 20 items arrived.
            titleTv.setText(String.format(odTitleContent, 1, mList.size()));
            if (noLoginLl.getVisibility() == View.VISIBLE) {
                noLoginLl.setVisibility(View.GONE);
            }
            if (noHistoryTv.getVisibility() == View.VISIBLE) {
                noHistoryTv.setVisibility(View.GONE);
            }
            if (pager.getVisibility() == View.GONE) {
                pager.setVisibility(View.VISIBLE);
            }
        } else {
            loadingView.hide();
            if (pager.getVisibility() == View.VISIBLE) {
                pager.setVisibility(View.GONE);
            }
            if (noLoginLl.getVisibility() == View.VISIBLE) {
                noLoginLl.setVisibility(View.GONE);
            }
            if (noHistoryTv.getVisibility() == View.GONE) {
                noHistoryTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends the exposure event for page 0 up front; onPageSelected reports the pages selected
     * after that.
     */
    public void showDialog() {
        DetailUTHelper.commitExposureOnceEvent(mContext, "od_footprint_expose", "a262eq.8239380.footprint_pull_down.0", true);
        // Plain title without counts until data arrives and initViewPager replaces it.
        titleTv.setText("我的足迹");
        if (AliMemberHelper.getService().isLogin()) {
            loadingView.show();
            if (pager.getVisibility() == View.VISIBLE) {
                pager.setVisibility(View.GONE);
            }
            if (noLoginLl.getVisibility() == View.VISIBLE) {
                noLoginLl.setVisibility(View.GONE);
            }
            if (noHistoryTv.getVisibility() == View.VISIBLE) {
                noHistoryTv.setVisibility(View.GONE);
            }

            doRequest();
        } else {
            // Registered so that logging in from the prompt loads the list without reopening the
            // dialog. dismiss removes it again.
            AliMemberHelper.getService().addLoginListener(loginListener);
            loadingView.hide();
            if (pager.getVisibility() == View.VISIBLE) {
                pager.setVisibility(View.GONE);
            }
            if (noHistoryTv.getVisibility() == View.VISIBLE) {
                noHistoryTv.setVisibility(View.GONE);
            }
            if (noLoginLl.getVisibility() == View.GONE) {
                noLoginLl.setVisibility(View.VISIBLE);
            }
            HashMap<String, String> ut = new HashMap<>();
            ut.put("offerId", nowOfferId);
            DetailUTHelper.commitExposureEvent(getContext(), "od_footprint_unlogin", ut);
        }

        // The dialog is shown in both branches; the content is then filled in asynchronously or by
        // the login callback.
        show();
    }

    @Override
    public void show() {
        super.show();
        // Casts mContext, so the context passed to the constructor must be an Activity; show
        // applies a black status bar and dismiss restores a transparent one.
        fullScreen((Activity) mContext, true, Color.parseColor("#000000"));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregistering stops a later login from starting a request for a dismissed dialog.
        AliMemberHelper.getService().removeLoginListener(loginListener);
        fullScreen((Activity) mContext, false, Color.TRANSPARENT);
    }

    /**
     * Only success is handled. It rechecks isLogin before hiding the prompt, showing the loading
     * view and requesting the list; the other outcomes leave the login prompt on screen.
     */
    LoginListener loginListener = new LoginListener() {
        @Override
        public void success() {
            if (AliMemberHelper.getService().isLogin()) {
                if (noLoginLl.getVisibility() == View.VISIBLE) {
                    noLoginLl.setVisibility(View.GONE);
                }
                loadingView.show();
                doRequest();
            }

        }

        @Override
        public void failured() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public void weedout() {
        }

        @Override
        public boolean isOnlyCallback() {
            return false;
        }
    };

    /**
     * 设置状态栏颜色及浅色状态栏模式
     */
    private void fullScreen(Activity activity, boolean isFull, int color) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        int option = decorView.getSystemUiVisibility();
        // When isFull is true, the light-status-bar flag is cleared so icons draw light on the
        // black bar; when false it is set, so icons draw dark on the transparent bar.
        if (isFull) {
            option = option & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            option = option | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // LAYOUT_STABLE is added in both cases, and all other existing visibility flags are
        // preserved.
        decorView.setSystemUiVisibility(option | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // setStatusBarColor only takes effect when the window draws system bar backgrounds, so
        // this flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Call before showDialog so the login-prompt exposure and click events carry the right offer
     * id.
     */
    public void setNowOfferId(String nowOfferId) {
        this.nowOfferId = nowOfferId;
    }
}
