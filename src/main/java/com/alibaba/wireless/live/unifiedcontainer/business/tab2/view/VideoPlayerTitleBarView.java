package com.alibaba.wireless.live.unifiedcontainer.business.tab2.view;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.live.business.list.tab.adapt.RecommendDataBindingManager;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.sharelibrary.ApplicationBundleContext;
import com.alibaba.wireless.sharelibrary.app.IApp;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.CollectionUtil;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.NavUtil;
import com.alibaba.wireless.widget.layout.AlibabaTitleBarView;
import com.alibaba.wireless.widget.layout.IAliTitleBarView;
import com.alibaba.wireless.widget.layout.MenuInfo;
import com.alibaba.wireless.widget.layout.WWDataChangeController;
import com.alibaba.wireless.widget.pop.PopItem;
import com.alibaba.wireless.widget.pop.PopManager;
import com.alibaba.wireless.widget.view.RedDotImageView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class VideoPlayerTitleBarView extends RelativeLayout implements IAliTitleBarView {

    private WWDataChangeController mWWDataChangeController;
    protected ArrayList<MenuInfo> mList = new ArrayList<MenuInfo>();
    private ImageView mBackImage;
    private TextView mTitletext;
    private TextView mSubTitleText;
    private LinearLayout mCenterLayout;
    private RelativeLayout mCenterBaseLayout;
    private AlibabaImageView mTitleImg;
    private RedDotImageView mMoreBtn;
    private View mLine;
    public AlibabaImageView mFullbackground;
    protected boolean mIsTitleTranspant;
    protected PopManager popManager;

    //右边图片类按钮尺寸(dp)
    private int mMenuTagSize = 40;
    private View mTitleImginterval;

    public VideoPlayerTitleBarView(Context context) {
        super(context);
        initView();
    }

    public VideoPlayerTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoPlayerTitleBarView(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public VideoPlayerTitleBarView(Context context, AttributeSet attrs, int defStyleAttr,
                                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.onViewCreate();
    }

    public void onViewCreate() {
        registerWW();
    }

    private MenuInfo getMenuInfo(int tag) {
        if (mList == null) {
            return null;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getTagId() == tag) {
                return mList.get(i);
            }
        }
        return null;
    }

    public int getMeasureHeight() {
        return DisplayUtil.dipToPixel(48);
    }

    private void registerWW() {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getTagId() == 1002) {
                if (mWWDataChangeController == null && getMenuInfo(1002) != null) {
                    mWWDataChangeController = new WWDataChangeController(getContext(), new AlibabaTitleBarView.MenuInfoChangeCallBack() {
                        @Override
                        public void onMenuInfoChangeCallBack(MenuInfo menuInfo) {
                            MenuInfo previousMenuInfo = getMenuInfo(menuInfo.getTagId());
                            if (previousMenuInfo == null) {
                                return;
                            }
                            previousMenuInfo.setNoRedPointNum(menuInfo.getNoRedPointNum());
                            previousMenuInfo.setRedPointNum(menuInfo.getRedPointNum());
                            if (popManager != null) {
                                ArrayList<PopItem> datas = new ArrayList<PopItem>();
                                transferDataToPop(datas);
                                popManager.setMenuItems(datas);
                            }
                            refreshMoreList();
                        }
                    });
                    mWWDataChangeController.setMenuInfo(getMenuInfo(1002));
                    mWWDataChangeController.registerWWDataChange();
                }
                break;
            }
        }

    }

    private void unregisterWW() {
        if (mWWDataChangeController != null) {
            mWWDataChangeController.unregisterWWDataChange();
            mWWDataChangeController = null;
        }
    }

    public void onViewDestroy() {
        unregisterWW();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.onViewDestroy();
    }

    public void setBackViewImageResource(int id) {
        if (mBackImage != null) {
            mBackImage.setImageResource(id);
        }
    }

    protected void showTitleBlackColorAnimator(boolean show) {
        ObjectAnimator objectAnimator = null;
        if (show) {
            objectAnimator = ObjectAnimator.ofObject(this, "BackgroundColorStr",
                    new AlphaColorEvaluator(), "#00000000",  "#7F000000");
        } else {
            objectAnimator = ObjectAnimator.ofObject(this, "BackgroundColorStr",
                    new AlphaColorEvaluator(), "#7F000000", "#00000000");
        }
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.setDuration(250);
        objectAnimator.start();
    }

    public void setBackgroundColorStr(String color) {
        setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Evaluators
     * ARGB的分段处理
     */
    private class AlphaColorEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            if (Global.isDebug()) {
                Log.i("AlphaColorEvaluator", "fraction = " + fraction);
            }
            String startColor = (String) startValue;
            String endColor = (String) endValue;

            int startA = Integer.parseInt(startColor.substring(1, 3), 16);
            int startR = Integer.parseInt(startColor.substring(3, 5), 16);
            int startG = Integer.parseInt(startColor.substring(5, 7), 16);
            int startB = Integer.parseInt(startColor.substring(7, 9), 16);

            int endA = Integer.parseInt(endColor.substring(1, 3), 16);
            int alphaRange = Math.abs(startA - endA);

            int alpha;
            if (startA > endA) {
                alpha = (int) (startA - (fraction * alphaRange));
            } else {
                alpha = (int) (startA + (fraction * alphaRange));
            }
            String color = "#" + getHexString(alpha) + getHexString(startR) + getHexString(startG) + getHexString(startB);
            if (Global.isDebug()) {
                Log.i("AlphaColorEvaluator", "color = " + color);
            }
            return color;
        }


        private String getHexString(int component) {
            String tempString = Integer.toHexString(component);
            if (tempString.length() == 1) {
                tempString = "0" + tempString;
            }
            return tempString;
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.ali_title_bar_layout, this);

        //返回按钮
        mBackImage = (ImageView) findViewById(R.id.v5_common_return);
        mBackImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> args = new HashMap<String, String>(1);
                DataTrack.getInstance().customEvent("", "amug_back", args);

                ((Activity) getContext()).finish();
            }
        });

        //全屏占位
        mFullbackground = (AlibabaImageView) findViewById(R.id.full_back);

        //底部分割线
        mLine = findViewById(R.id.line);

        //更多按钮
        mMoreBtn = (RedDotImageView) findViewById(R.id.v5_common_more_btn);
        mMoreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (popManager == null) {
                    showPopupWindow();
                } else {
                    if (popManager.isPopMenuShow()) {
                        dismissPopupWindowWithAnimation();
                    } else {
                        showPopupWindow();
                    }
                }
            }
        });
        mMoreBtn.setImageResource(R.drawable.title_black_more_icon);

        //标题布局
        mCenterLayout = (LinearLayout) findViewById(R.id.layout_normal);

        //普通标题
        mTitletext = (TextView) findViewById(R.id.v5_common_title);
        //副标题
        mSubTitleText = (TextView) findViewById(R.id.v5_common_sub_title);

        //图片标题
        mTitleImg = (AlibabaImageView) findViewById(R.id.image_title);
        mTitleImg.setVisibility(View.GONE);
        mTitleImginterval = findViewById(R.id.interverimage);
        mTitleImginterval.setVisibility(View.VISIBLE);

        //标题根布局
        mCenterBaseLayout = (RelativeLayout) findViewById(R.id.centerbaselayout);

        //默认白色背景
        setBarBackgroundColor(Color.parseColor("#FFFFFF"));

        setBarMoreMenu(createDefaultMenus(getContext()));

    }

    public interface ItemAdapter {
        public View onCreateView(ViewGroup container, MenuInfo menu);

        public void onBinderView(ViewGroup parent, View view, MenuInfo menu, int size);

        public ArrayList<MenuInfo> getMenus();
    }

    //默认更多菜单
    public ArrayList<MenuInfo> createDefaultMenus(final Context context) {
        return createDefaultMenu(context);
    }

    public static class DefaultAdapter implements ItemAdapter {
        private ArrayList<MenuInfo> mInfos;

        public DefaultAdapter(ArrayList<MenuInfo> infos) {
            mInfos = infos;
        }

        public ArrayList<MenuInfo> getMenus() {
            return mInfos;
        }

        @Override
        public View onCreateView(ViewGroup container, MenuInfo menu) {
            if (menu.getLogotype() == 0) {
                return createTextView(container.getContext(), menu);
            } else {
                return createImageView(container.getContext(), menu);
            }
        }

        @Override
        public void onBinderView(ViewGroup parent, View view, MenuInfo menu, int size) {
            LinearLayout.LayoutParams params;
            if (menu.getLogotype() == 0) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                params = new LinearLayout.LayoutParams(DisplayUtil.dipToPixel(size),
                        DisplayUtil.dipToPixel(size));
            }
            params.rightMargin = DisplayUtil.dipToPixel(menu.getRightMargin());
            view.setId(getIdByIndex(parent.getContext(), mInfos.indexOf(menu)));
            parent.addView(view, params);
            if (view instanceof ImageView) {
                setMenuImageView(menu, (ImageView) view);
            }
        }

        private int getIdByIndex(Context context, int index) {
            return context.getResources().getIdentifier("title_bar_menu_" + (index + 1),
                    "id", context.getPackageName());
        }

        private void setMenuImageView(final MenuInfo menu, final ImageView imageView) {
            if (menu == null || imageView == null) {
                return;
            }
            if (menu.getResId() > 0) {
                imageView.setImageResource(menu.getResId());
            } else if (menu.getBitmap() != null) {
                imageView.setImageBitmap(menu.getBitmap());
            } else if (!TextUtils.isEmpty(menu.getResUrl())) {
                ServiceManager.get(ImageService.class).bindImage(imageView, menu.getResUrl());
            }
        }

        private View createImageView(Context context, final MenuInfo menu) {
            ImageView view = (ImageView) View.inflate(context, R.layout.ali_title_image, null);
            view.setTag(R.id.tag, menu);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menu.getClickListener() != null) {
                        menu.getClickListener().OnClickListener(menu.getTagId());
                    }
                }
            });
            return view;
        }

        private View createTextView(Context context, final MenuInfo menu) {
            TextView view = (TextView) View.inflate(context, R.layout.ali_title_text, null);
            view.setTag(R.id.tag, menu);
            view.setText(menu.getMenuName());
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menu.getClickListener() != null) {
                        menu.getClickListener().OnClickListener(menu.getTagId());
                    }
                }
            });
            return view;
        }
    }

    public ArrayList<MenuInfo> createDefaultMenu(final Context context) {
        ArrayList<MenuInfo> menuInfos = new ArrayList<MenuInfo>();
        menuInfos.add(new MenuInfo(1001, R.drawable.v11_titleview_icon_home, "首页", new MenuInfo.MenuClickListener() {
            @Override
            public void OnClickListener(int tagId) {
                PopManager.trackInfoClick("首页", tagId, "", "");
                IApp app = (IApp) ApplicationBundleContext.getInstance().getService(IApp.class);
                Intent intent = app.getHomeIntent();
                context.startActivity(intent);
            }
        }));
        menuInfos.add(new MenuInfo(1002, R.drawable.v11_wave_popup_icon_wangwang, "消息", new MenuInfo.MenuClickListener() {
            @Override
            public void OnClickListener(int tagId) {
                UTLog.pageButtonClick("TitleMore_Wangwang");
                PopManager.trackInfoClick("消息", tagId, "", "");
                Intent intent = new Intent("android.alibaba.action.WXMainActivity");
                intent.setPackage(AppUtil.getPackageName());
                context.startActivity(intent);
            }
        }));

        if (context instanceof Activity) {
            menuInfos.add(new MenuInfo(6001, R.drawable.v11_detail_more_icon_aniu, "阿牛智服", new MenuInfo.MenuClickListener() {
                @Override
                public void OnClickListener(int tagId) {
                    PopManager.trackInfoClick("阿牛智服", tagId, "", "");
                    UTLog.pageButtonClick("more_help");
                    Nav.from(null).to(Uri.parse(NavUtil.getRefer("https://gcx.1688.com/cbu/aniuwireless/portal.htm", (Activity) context)));
                }
            }));
        }

        return menuInfos;
    }

    private void showTextTitle() {
        mTitletext.setVisibility(View.VISIBLE);
        mTitleImg.setVisibility(View.GONE);
    }

    private void showTextSubTitle() {
        mSubTitleText.setVisibility(View.VISIBLE);
    }

    private void showImageTitle() {
        mTitletext.setVisibility(View.GONE);
        mTitleImg.setVisibility(View.VISIBLE);
    }

    private void showSubImageTitle() {
        mSubTitleText.setVisibility(View.GONE);
    }


    @Override
    public void setTitle(CharSequence title) {
        showTextTitle();
        mTitletext.setText(title);
    }

    @Override
    public void setBarTitlePath(String imagePath) {
        showImageTitle();
        ServiceManager.get(ImageService.class).bindImage(mTitleImg, imagePath);
    }

    @Override
    public void setBarTitleImage(Bitmap bitmap) {

        if (bitmap == null) {
            return;
        }
        showImageTitle();
        //根据图片大小动态计算图片尺寸
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        mTitleImg.setLayoutParams(params);
        mTitleImg.setImageBitmap(bitmap);
    }

    @Override
    public void setBarMenu(final ArrayList<MenuInfo> menuinfos) {
        //适配对象
        DefaultAdapter adapter = new DefaultAdapter(menuinfos);
        setBarMenu(adapter);
    }

    public void setBarMenu(ItemAdapter adapter) {
        ArrayList<MenuInfo> menuinfos = adapter.getMenus();
        if (CollectionUtil.isEmpty(menuinfos)) {
            return;
        }
        if (adapter == null) {
            return;
        }

        if (menuinfos.size() > 4) {
            throw new RuntimeException("size太多了,不能超过4个");
        }

        //移除上次存在的菜单标签
        for (int i = mCenterLayout.getChildCount() - 1; i >= 0; i--) {
            if (mCenterLayout.getChildAt(i).getTag(R.id.tag) != null) {
                mCenterLayout.removeView(mCenterLayout.getChildAt(i));
            }
        }

        //添加新的菜单标签
        for (int i = 0; i < menuinfos.size(); i++) {
            MenuInfo menuInfo = menuinfos.get(i);
            View content = adapter.onCreateView(mCenterLayout, menuInfo);
            adapter.onBinderView(mCenterLayout, content, menuInfo, mMenuTagSize);
        }
    }

    //设置单个菜单 的 可见性
    public void setBarMenuVisibility(MenuInfo menu, int visib) {
        for (int i = 0; i < mCenterLayout.getChildCount(); i++) {
            if (mCenterLayout.getChildAt(i).getTag(R.id.tag) == menu) {
                mCenterLayout.getChildAt(i).setVisibility(visib);
            }
        }
    }

    @Override
    public void setBarMoreMenu(ArrayList<MenuInfo> menuinfos) {

        if (!isMenusExits(menuinfos)) {
            return;
        }

        overrideMenus(menuinfos);

        //刷新更多菜单数据
        refreshMoreList();
    }

    private void overrideMenus(ArrayList<MenuInfo> menuinfos) {
        if (mList != null) {
            //覆盖已存在的点击事件
            Iterator<MenuInfo> iterator = mList.iterator();
            while (iterator.hasNext()) {
                MenuInfo info_exit = iterator.next();
                Iterator<MenuInfo> iterator_ex = menuinfos.iterator();
                while (iterator_ex.hasNext()) {
                    MenuInfo menuInfo_ex = iterator_ex.next();

                    if (menuInfo_ex.getMenuName().equals("意见反馈") || menuInfo_ex.getMenuName().equals("我要反馈")) {
                        menuInfo_ex.hasOverride = true;
                        continue;
                    }
                    if (info_exit.getMenuName().equals(menuInfo_ex.getMenuName())) {
                        menuInfo_ex.hasOverride = true;
                        info_exit.transferData(menuInfo_ex);
                        break;
                    }
                }
            }

            for (MenuInfo menuInfo_ex : menuinfos) {
                if (menuInfo_ex.getMenuName().equals("意见反馈") || menuInfo_ex.getMenuName().equals("我要反馈")) {
                    menuInfo_ex.setMenuName("举报");
                }

                if (!menuInfo_ex.hasOverride) {
                    mList.add(menuInfo_ex);
                }
            }
        } else {
            mList = menuinfos;
        }
    }

    public void setBarMenu(MenuInfo menuinfo) {
        ArrayList<MenuInfo> data = new ArrayList<>();
        data.add(menuinfo);
        setBarMenu(data);
    }

    public void setBarMoreMenu(MenuInfo menuinfo) {
        ArrayList<MenuInfo> data = new ArrayList<>();
        data.add(menuinfo);
        setBarMoreMenu(data);
    }

    public void clearMoreMenu() {
        unregisterWW();
        mList.clear();
        //刷新更多菜单数据
        refreshMoreList();
    }

    /**
     * 判断 menus存不存在
     */
    protected boolean isMenusExits(ArrayList<MenuInfo> menus) {
        return menus != null && menus.size() != 0;
    }

    protected void showPopupWindow() {
        mList.clear();
        for (MenuInfo info : createDefaultMenus(getContext())) {
            mList.add(info);
        }

        //集合
        ArrayList<PopItem> datas = new ArrayList<PopItem>();
        transferDataToPop(datas);

        if (popManager == null) {
            popManager = new PopManager((Activity) this.getContext(), datas);
        } else {
            popManager.setMenuItems(datas);
            refreshMoreList();
        }
        popManager.showPopMenu(null);

        if (mIsTitleTranspant) {
            showTitleBlackColorAnimator(true);
        }
    }

    //数据封装
    protected void transferDataToPop(ArrayList<PopItem> dataList) {
        if ("video".equals(RecommendDataBindingManager.THEME_REPORT_VIDEO_TYPE)) {
            MenuInfo menuInfoReport = new MenuInfo(2004, R.drawable.v11_report_icon, "举报", new MenuInfo.MenuClickListener() {
                @Override
                public void OnClickListener(int tagId) {
                    String des = RecommendDataBindingManager.THEME_REPORT_VIDEO_TBUSERID + "@&&@" + RecommendDataBindingManager.THEME_REPORT_VIDEO_TBVIDEOID;
                    try {
                        des = URLEncoder.encode(des, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String url = "https://market.m.taobao.com/app/msd/buyer-aqcenter/report.html?reportType=SHORT_VIDEO&bizSource=1688&from=1688_VIDEO&subjectType=MIDDLE_STAGE_VIDEO&subjectId=" + des + "#/index";
                    PopManager.trackInfoClick("举报", tagId, url, "");
                    Nav.from(getContext()).to(Uri.parse(url));
                }
            });
            if (getMenuInfo(2004) == null) {
                mList.add(menuInfoReport);
            }
        }

        for (final MenuInfo info : mList) {
            PopItem.Builder builder = new PopItem.Builder();
            builder.setId(info.getTagId())
                    .setName(info.getMenuName());
            if (info.getResId() > 0) {
                builder.setIconDrawable(getContext().getResources().getDrawable(info.getResId()));
            } else if (info.getBitmap() != null) {
                builder.setIconBitMap(info.getBitmap());
            } else if (!TextUtils.isEmpty(info.getResUrl())) {
                builder.setIconUrl(info.getResUrl());
            }

            if (info.getTagId() == 1002) {
                builder.setMessageType("HAS_MESSAGE_POINT")
                        .setCountNum(info.getNoRedPointNum())
                        .setRedPointNum(info.getRedPointNum());
            }
            builder.setOnClickListener(new PopItem.PopClickListener() {
                @Override
                public void onClick(View view, int tagId) {
                    if (info.getClickListener() != null) {
                        info.getClickListener().OnClickListener(tagId);
                    }
                    dismissPopupWindowWithAnimation();
                }
            });

            dataList.add(builder.build());
        }
    }

    private void dismissPopupWindowWithAnimation() {
        popManager.hidePopMenu();
        if (mIsTitleTranspant) {
            showTitleBlackColorAnimator(false);
        }
    }

    @Override
    public void setBarBackgroundColor(int bgcolor) {
        setBackgroundColor(bgcolor);
        if (bgcolor == Color.parseColor("#FFFFFF")) {
            mLine.setVisibility(View.VISIBLE);
        } else {
            mLine.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setBarBackgroundAlpha(int alpha) {
        getBackground().setAlpha(alpha);

        if (alpha == 0) {
            mLine.setVisibility(View.INVISIBLE);
        } else {
            mLine.setVisibility(View.VISIBLE);
        }

        if (alpha == 0) {
            mIsTitleTranspant = true;
        } else {
            mIsTitleTranspant = false;
        }
    }

    @Override
    public void setBarBackgroundImage(int resId) {
        setBackgroundResource(resId);
        mLine.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setBarBackgroundImage(Bitmap bitmap) {
        setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

    @Override
    public void setBarBackgroundImage(String url) {
        //显示到全屏背景上去
        ServiceManager.get(ImageService.class).bindImage(mFullbackground, url);

    }

    @Override
    public void setBarUIElementColorStyle(int type) {
        //白色字体风格
        if (1 == type) {
            mBackImage.setImageResource(R.drawable.icon_title_white_back_margin);
            mTitletext.setTextColor(Color.parseColor("#FFFFFF"));
            mSubTitleText.setTextColor(Color.parseColor("#FFFFFF"));
            mMoreBtn.setNumColor(Color.parseColor("#FFFFFF"));
            mMoreBtn.setImageResource(R.drawable.title_white_more_icon);
            mMoreBtn.setBlackNumWhiteBackgroud();
        } else if (2 == type) {
            mBackImage.setImageResource(R.drawable.icon_title_black_back_margin);
            mTitletext.setTextColor(Color.parseColor("#222222"));
            mSubTitleText.setTextColor(Color.parseColor("#222222"));
            mMoreBtn.setNumColor(Color.parseColor("#eb3625"));
            mMoreBtn.setImageResource(R.drawable.title_black_more_icon);
            mMoreBtn.setWhiteNumRedBackgroud();
        }
    }

    @Override
    public void setCenterCustomView(View view) {
        if (view != null) {
            mCenterBaseLayout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setAllCustomView(View view) {
        if (view != null) {
            addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.makeMeasureSpec(DisplayUtil.getScreenWidth(), MeasureSpec.EXACTLY);
        int heightSize = MeasureSpec.makeMeasureSpec(DisplayUtil.dipToPixel(48), MeasureSpec.EXACTLY);
        super.onMeasure(widthSize, heightSize);
    }

    public void setReturnBtnBackGround(int resId) {
        if (resId <= 0) {
            return;
        }
        mBackImage.setImageResource(resId);
    }

    public void setMoreBtnBackGround(int resId) {
        if (resId <= 0) {
            return;
        }
        mMoreBtn.setImageResource(resId);
    }

    protected void refreshMoreList() {
        //刷新更多菜单数据
        if (popManager != null && popManager.isPopMenuShow()) {
            popManager.notifyMenuData();
        }
        refreshMoreBtnNum();
    }


    private void refreshMoreBtnNum() {
        if (mList == null) {
            return;
        }
        int redNum = 0;
        int blackNum = 0;
        for (int i = 0; i < mList.size(); i++) {
            redNum += mList.get(i).getNoRedPointNum();
            blackNum += mList.get(i).getRedPointNum();
        }
        if (redNum > 0) {
            mMoreBtn.setUnReadNum(redNum, true);
        } else {
            mMoreBtn.setUnReadNum(blackNum, false);
        }
    }

    @Override
    public void addMoreModel(MenuInfo model) {
        if (model != null) {
            mList.add(model);
        }
        refreshMoreList();
    }

    @Override
    public void addMoreModelFront(MenuInfo model) {
        if (model != null) {
            mList.add(0, model);
        }
        refreshMoreList();
    }

    @Override
    public void removeMoreModel(int location) {
        if (mList != null && mList.size() > location) {
            mList.remove(location);
        }
        refreshMoreList();
    }
}
