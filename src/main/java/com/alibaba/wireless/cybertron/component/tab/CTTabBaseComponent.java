/*
 * Hosts a tab strip over a ViewPager, filling it with one fragment per tab from the data and
 * styling the strip and each tab from data fields. onDataChange builds an adapter on the parent
 * fragment's child manager or the activity's manager, binds the pager and tab layout, then applies
 * styles and picks the selected tab. The component is also the adapter's fragment generator and
 * creates Weex fragments for tab URLs. Tab events restyle tabs, record the selected type in the
 * page options and report page lifecycle to an optional monitoring page. setParentFragment or
 * setParentActivity must be called before data arrives, since without a fragment manager no
 * adapter is built.
 */
package com.alibaba.wireless.cybertron.component.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.cybertron.binding.LayoutProtocolUrlParse;
import com.alibaba.wireless.cybertron.bundle.AliWeexPageDataTrackFragment;
import com.alibaba.wireless.cybertron.bundle.CyberDataTrackFragment;
import com.alibaba.wireless.cybertron.bundle.CybertronFragment;
import com.alibaba.wireless.cybertron.event.PageVisibleEvent;
import com.alibaba.wireless.cybertron.model.CTTabDO;
import com.alibaba.wireless.cybertron.model.CTTabListDO;
import com.alibaba.wireless.dpl.component.tab.biz.DPLTabLayout;
import com.alibaba.wireless.dpl.component.tab.biz.Tab;
import com.alibaba.wireless.dpl.component.tab.biz.TabView;
import com.alibaba.wireless.dpl.component.tab.listener.OnTabSelectedListener;
import com.alibaba.wireless.image.ImageDataListener;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.roc.app.WeexRocFragment;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.ImageUtil;
import com.alibaba.wireless.weex.WeexPageFragment;
import com.taobao.monitor.procedure.IPage;
import com.taobao.monitor.procedure.PageFactoryProxy;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置项:
 * backgroundImage
 * backgroundColor
 */
public class CTTabBaseComponent<T extends CTTabListDO> extends RocUIComponent<T> implements IFragmentGenerator {

    private int titleBarHeight;
    protected LinearLayout tabLayoutWrapper;
    protected ViewPager mViewPager;
    protected DPLTabLayout mTabLayout;
    protected FrameLayout mExtContainer;
    protected FrameLayout mTopExtContainer;
    protected FrameLayout mRightFixedContainer;
    /**
     * Preferred source of the fragment manager; it also anchors the monitoring page.
     */
    protected Fragment mParent;
    /**
     * Applied when an adapter is built, and only if it is above 0 and below the tab count.
     */
    protected int currentTabIndex = 0;
    /**
     * Kept in dp, not pixels; set by setTabHeight.
     */
    protected int tabHeight;
    protected ViewPagerAdapter mAdapter;
    protected ImageService imageService;
    private FragmentActivity mParentActivity;
    /**
     * Created only when the parent fragment has its own parent with a view. Every lifecycle call
     * checks it for null.
     */
    private IPage cyberMultiTabPageAPM;

    public CTTabBaseComponent(Context context) {
        super(context);
        imageService = ServiceManager.get(ImageService.class);
        shouldExpose = true;
        isContainer = true;
    }

    /**
     * Caches the child views that every later method uses without null checks, so this must run
     * before data or styling arrive.
     */
    protected View createView() {
        mHost = LayoutInflater.from(mContext).inflate(R.layout.tabs_host_layout, null);
        mTabLayout = (DPLTabLayout) mHost.findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) mHost.findViewById(R.id.tabs_viewpager);
        mExtContainer = mHost.findViewById(R.id.ext_container);
        mTopExtContainer = mHost.findViewById(R.id.ext_container_top);
        mRightFixedContainer = mHost.findViewById(R.id.right_fixed_item_container);
        tabLayoutWrapper = mHost.findViewById(R.id.tab_layout_wrapper);

        mViewPager.setNestedScrollingEnabled(false);
        return mHost;
    }

    /**
     * Assumes the tab layout's first child is the LinearLayout that holds the tab views.
     */
    public void setDivider() {
        LinearLayout linearLayout = (LinearLayout) mTabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerPadding(DisplayUtil.dipToPixel(9));
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(mContext, R.drawable.tab_divider));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cyberMultiTabPageAPM != null) {
            cyberMultiTabPageAPM.getPageLifecycleCallback().onPageDisappear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cyberMultiTabPageAPM != null) {
            cyberMultiTabPageAPM.getPageLifecycleCallback().onPageDestroy();
            cyberMultiTabPageAPM = null;
        }
        // After destroy, getCurrentFragment returns null because the adapter is dropped.
        if (mAdapter != null) {
            mAdapter = null;
        }
    }

    /**
     * The parent is stored even when it has no activity. In that case the early return skips
     * creating the monitoring page and the page-skip tracking.
     */
    public void setParentFragment(Fragment fragment) {
        mParent = fragment;
        if (mParent == null || mParent.getActivity() == null) {
            return;
        }
        if (mParent.getParentFragment() != null && mParent.getParentFragment().getView() != null) {
            // Monitoring attaches to the root view of the grandparent fragment's view, not to this
            // component's own view.
            cyberMultiTabPageAPM = PageFactoryProxy.getInstance().createPage(mParent.getParentFragment().getView().getRootView(),true);
        }
        DataTrack.getInstance().pageSkip(mParent.getActivity());
    }

    public void setParentActivity(FragmentActivity activity) {
        mParentActivity = activity;
    }

    /**
     * Runs on both selection and unselection, and each call reports a page creation. The name
     * joins the parent's class name and the tab tag, for example "HomeFragment_hot", and stays
     * empty when any part is missing.
     */
    protected void onTabStateChange(int index, boolean selected) {
        String pageName = "";
        if (mParent != null && mTabLayout != null && mTabLayout.getTabAt(index) != null) {
            pageName = mParent.getClass().getSimpleName() + "_" + mTabLayout.getTabAt(index).getTag();
        }
        if (cyberMultiTabPageAPM != null) {
            cyberMultiTabPageAPM.getPageLifecycleCallback().onPageCreate(pageName, getUrl(), new HashMap<String, Object>());
        }
    }

    @Override
    public void onDataLoaded() {
        super.onDataLoaded();
        // 在onDataLoaded之后调用appear
        if (cyberMultiTabPageAPM != null) {
            cyberMultiTabPageAPM.getPageLifecycleCallback().onPageAppear();
        }
    }

    @Override
    public CybertronFragment getCybertronFragment() {
        return new CyberDataTrackFragment();
    }

    @Override
    public Fragment getCybertronFragment(String url) {
        return null;
    }

    /**
     * URLs with __weex__=true get a WeexRocFragment whose arguments hold each parsed URL pair plus
     * the whole URL under "__url__". Every other URL gets a data-tracking Weex fragment whose
     * bundle and render URLs are both the URL. An empty URL yields that fragment with no URL
     * arguments.
     */
    @Override
    public Fragment getWeexFragment(String url) {
        String renderUrl = url;
        if(isRoc(url)) {
            Map<String, String> m = LayoutProtocolUrlParse.parse(url);
            Bundle bundle = new Bundle();
            for (String s : m.keySet()) {
                bundle.putString(s, m.get(s));
            }
            bundle.putString("__url__", url);
            return WeexRocFragment.newInstance(bundle);
        }

        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(url)) {
            args.putString(WeexPageFragment.FRAGMENT_ARG_BUNDLE_URL, url);
            args.putString(WeexPageFragment.FRAGMENT_ARG_RENDER_URL, renderUrl);
        }
        Fragment weexPageFragment = new AliWeexPageDataTrackFragment();
        weexPageFragment.setArguments(args);
        return weexPageFragment;
    }

    @Override
    public Fragment getH5Fragment(String url) {
        return null;
    }

    @Override
    public Fragment getParentFragment() {
        return mParent;
    }

    @Override
    public String getPageLifeId() {
        // An empty id is returned while there is no Roc component or component context.
        if(mRocComponent == null || mRocComponent.getComponentContext() == null) return "";
        return mRocComponent.getComponentContext().getPageContext().getPageId();
    }

    /**
     * Only the literal value "true" counts. A parse failure returns false in release builds and is
     * rethrown in debug builds.
     */
    private boolean isRoc(String url) {
        try {
            Uri uri = Uri.parse(url);
            String isRoc = uri.getQueryParameter("__weex__");
            if("true".equals(isRoc)) {
                return true;
            }
        }catch (Exception e) {
            e.printStackTrace();
            if(Global.isDebug()) {
                throw e;
            }
        }
        return false;
    }

    /**
     * Each data change builds a new adapter, and the offscreen limit keeps two pages on each side
     * of the current one alive.
     */
    @Override
    protected void onDataChange() {
        super.onDataChange();
        FragmentManager fm = getFragmentManager();
        if (fm != null && mData != null && mData.tabs != null) {
            mAdapter = getAdapter(fm);
            mAdapter.setData(mData.tabs);
            mAdapter.setFragmentGenerator(this);
            mViewPager.setAdapter(mAdapter);
            mViewPager.setOffscreenPageLimit(2);
            mTabLayout.setupWithViewPager(mViewPager);
            mTabLayout.setOnTabSelectedListener(new PickTabSelectedListener());
            // An index of 0 needs no call, and an index out of range is ignored; with 3 tabs, an
            // index of 3 leaves the pager on page 0.
            if (currentTabIndex > 0 && currentTabIndex < mAdapter.getCount()) {
                mViewPager.setCurrentItem(currentTabIndex);
            }
            setTabListStyle(mData);
        }
    }

    /**
     * Before an adapter exists, the index is only stored and onDataChange applies it later.
     */
    public void setCurrentTab(int index) {
        currentTabIndex = index;
        if (mViewPager != null && mAdapter != null) {
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * Subclasses override this to supply their own adapter type.
     */
    protected ViewPagerAdapter getAdapter(FragmentManager fm) {
        return new ViewPagerAdapter(fm);
    }

    public Fragment getCurrentFragment() {
        if (mAdapter == null) {
            return null;
        }
        return mAdapter.getCurrentFragment();
    }

    /**
     * A return of 0 means no background resource, so the data's color or image alone decides.
     */
    protected int getTabLayoutBgId() {
        return 0;
    }

    /**
     * A return of 0 selects the default tab_layout item layout.
     */
    protected int getTabResID() {
        return 0;
    }

    /**
     * The style steps share one try block, so a failure such as an unparsable color skips the
     * later steps, but tab items are still styled and a tab is still selected.
     */
    protected void setTabListStyle(CTTabListDO data) {
        try {
            setTabBackground(data);
            setTabHeight(data);
            setTabBottomLineStyle(data);
            setTabMode(data);
            setTabGravity(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The last tab whose type equals selectedType wins. For example, types [a, b, a] with
        // selectedType a select index 2; otherwise the pager's current page is selected.
        int selected = mViewPager.getCurrentItem();
        // The last tab whose type equals selectedType wins. For example, types [a, b, a] with
        // selectedType a selects index 2. Otherwise the pager's current page is selected.
        for (int i = 0; i < data.tabs.size(); i++) {
            if(!TextUtils.isEmpty(data.selectedType)) {
                if (data.selectedType.equals(data.tabs.get(i).type)) {
                    selected = i;
                }
            }
        }
        for (int i = 0; i < data.tabs.size(); i++) {
            setTabItemStyle(i, i == selected);
        }
        mTabLayout.selectTab(selected);
    }

    /**
     * Falls back to 45 dp when tabBarHeight is zero or negative.
     */
    protected void setTabHeight(CTTabListDO data) {
        int h = 45;
        if (data.tabBarHeight > 0) {
            h = data.tabBarHeight;
        }
        tabHeight = h;
        mTabLayout.setTabLayoutHeight(DisplayUtil.dipToPixel(h));
    }

    /**
     * fill maps to gravity 0 and center to 1. Any other value leaves the gravity unchanged.
     */
    protected void setTabGravity(CTTabListDO data) {
        if (!TextUtils.isEmpty(data.tabGravity)) {
            switch (data.tabGravity) {
                case "fill":
                    mTabLayout.setTabGravity(0);
                    break;
                case "center":
                    mTabLayout.setTabGravity(1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * An unknown mode falls back to scroll (0), while an empty mode keeps the current one.
     */
    protected void setTabMode(CTTabListDO data) {
        if (!TextUtils.isEmpty(data.tabMode)) {
            switch (data.tabMode) {
                case "scroll":
                    mTabLayout.setTabMode(0);
                    break;
                case "fixed":
                    mTabLayout.setTabMode(1);
                    break;
                default:
                    mTabLayout.setTabMode(0);
                    break;
            }
        }
    }

    /**
     * bottomLineHeight is in dp. Hiding the line sets the indicator height to 0 rather than hiding
     * the view.
     */
    protected void setTabBottomLineStyle(CTTabListDO data) {
        if (data.isShowBottomLine) {
            mTabLayout.setSelectedTabIndicatorHeight(DisplayUtil.dipToPixel(data.bottomLineHeight));
            if (!TextUtils.isEmpty(data.bottomLineColor)) {
                mTabLayout.setSelectedTabIndicatorColor(Color.parseColor(data.bottomLineColor));
            }
        } else {
            mTabLayout.setSelectedTabIndicatorHeight(0);
        }
    }

    /**
     * Backgrounds apply in order: the subclass resource, then the data color over it, then the
     * downloaded image, which replaces both when it arrives later.
     */
    protected void setTabBackground(CTTabListDO data) {
        if (getTabLayoutBgId() != 0) {
            mTabLayout.setBackgroundResource(getTabLayoutBgId());
        }
        if (!TextUtils.isEmpty(data.backgroundColor)) {
            mTabLayout.setBackgroundColor(Color.parseColor(data.backgroundColor));
        }
        if (!TextUtils.isEmpty(data.backgroundImage)) {
            imageService.asynDownloadImageData(data.backgroundImage, new ImageDataListener() {
                @Override
                public void onResponse(byte[] bytes, boolean b) {
                    // The bitmap is applied only on a successful download that decodes, and it is
                    // set from a posted Runnable rather than inside the callback.
                    if (b) {
                        final Bitmap bitmap = ImageUtil.convertBytesToBitmap(bytes);
                        if (bitmap != null) {
                            Handler_.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    mTabLayout.setBackground(new BitmapDrawable(bitmap));
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * The tab's existing custom view is reused, so a layout is inflated only the first time a tab
     * is styled. The view must contain the text, background and icon ids; if any is missing, the
     * method returns without styling. Text color defaults to white, and bold applies only to the
     * value "bold".
     */
    protected void setTabItemStyle(int index, final boolean selected) {
        if (mData == null || mData.tabs == null || index >= mData.tabs.size()) {
            return;
        }
        final CTTabDO tab = mData.tabs.get(index);
        final Tab tabTmp = mTabLayout.getTabAt(index);
        TabView tabView = mTabLayout.getTabViewByIndex(index);
        View view = tabTmp.getCustomView();
        if (view == null) {
            int res = getTabResID() == 0 ? R.layout.tab_layout : getTabResID();
            view = LayoutInflater.from(mContext).inflate(res, tabView, false);
        }
        TextView textView = view.findViewById(R.id.tab_textview);
        if (textView == null) {
            return;
        }
        ImageView bgImageView = view.findViewById(R.id.tab_bg);
        if (bgImageView == null) {
            return;
        }
        ImageView imageView = view.findViewById(R.id.tab_icon);
        if (imageView == null) {
            return;
        }
        // The subclass hook runs first, so the text, color and icon set below win over values it
        // puts on the same views.
        setCustomTabView(view, index, selected);
        int fontFize = selected ? tab.selectedTitleFontSize : tab.titleFontSize;
        String textColor = selected ? tab.selectedTitleColor : tab.titleColor;
        if (TextUtils.isEmpty(textColor)) {
            textColor = "#FFFFFF";
        }
        int sytle = Typeface.NORMAL;
        String styleTheme = selected ? tab.selectedTitleFontTheme : tab.titleFontTheme;
        //设置是否粗体
        if ("bold".equals(styleTheme)) {
            sytle = Typeface.BOLD;
        }
        String bgImg = getBackImageUrl(selected, tab);
        String icon = getIconUrl(selected, tab);
        if (!TextUtils.isEmpty(bgImg)) {
            imageService.bindImage(bgImageView, bgImg);
        }
        if (!TextUtils.isEmpty(icon)) {
            imageView.setVisibility(View.VISIBLE);
            imageService.bindImage(imageView, icon);
        } else {
            imageView.setVisibility(View.GONE);
        }
        imageView.setSelected(selected);
        textView.setSelected(selected);
        // Posted every time a tab is styled as selected, including the initial styling and
        // reselection.
        if(selected) {
            EventBus.getDefault().post(new PageVisibleEvent(tab.url));
        }
        textView.setText(tab.title);
        textView.setTextSize(fontFize);
        textView.setTypeface(null, sytle);
        // A bad color string is caught here so the rest of the tab is still set up.
        try {
            textView.setTextColor(Color.parseColor(textColor));
        }catch (Exception e) {
            e.printStackTrace();
        }
        tabTmp.setCustomView(view);
        // onTabStateChange and the selectedType option read this tag, and a tab without a type
        // keeps any earlier tag.
        if(!TextUtils.isEmpty(tab.type)) {
            tabTmp.setTag(tab.type);
        }
    }

    /**
     * A non-empty URL field overrides the older image field. For example, a selected tab with
     * backImageSelected "a" and slectedBgImageUrl "b" yields "b".
     */
    protected String getBackImageUrl(boolean selected, CTTabDO tab) {
        String bgImg = selected ? tab.backImageSelected : tab.backImage;
        String valueBgImg;
        valueBgImg = selected ? tab.slectedBgImageUrl : tab.bgImageUrl;
        if (!TextUtils.isEmpty(valueBgImg)) {
            bgImg = valueBgImg;
        }
        return bgImg;
    }

    /**
     * Same precedence as the background: the URL field wins over the plain icon field when it is
     * non-empty.
     */
    protected String getIconUrl(boolean selected, CTTabDO tab) {
        String icon = selected ? tab.iconSelected : tab.icon;
        String valueIcon;
        valueIcon = selected ? tab.selectedIconImageUrl : tab.iconImageUrl;
        if (!TextUtils.isEmpty(valueIcon)) {
            icon = valueIcon;
        }
        return icon;
    }

    protected void setCustomTabView(View view, int index, boolean selected) {
    }

    /**
     * Uses the parent's child manager while the parent is added, and otherwise the activity's
     * manager unless it is finishing. A null result makes onDataChange do nothing.
     */
    protected FragmentManager getFragmentManager() {
        FragmentManager fm = null;
        if (mParent != null && mParent.isAdded()) {
            fm = mParent.getChildFragmentManager();
        } else if (mParentActivity != null && !mParentActivity.isFinishing()) {
            fm = mParentActivity.getSupportFragmentManager();
        }
        return fm;
    }

    public ViewPagerAdapter getmAdapter() {
        return mAdapter;
    }

    private void updateItem() {

    }

    /**
     * Keeps tab styling, pager position, page options and monitoring in step with tab-strip
     * events.
     */
    public class PickTabSelectedListener implements OnTabSelectedListener {

        @Override
        public void onTabReselected(Tab tab) {
            int index = tab.getPosition();
            setTabItemStyle(index, true);
            onTabStateChange(index, true);
        }

        @Override
        public void onTabSelected(Tab tab) {
            int index = tab.getPosition();
            setTabItemStyle(index, true);
            mViewPager.setCurrentItem(index);
            if(mComponentContext != null && mComponentContext.getPageContext() != null && mComponentContext.getPageContext().getOption() != null)  {
                // A tab without a tag stores the string "null", because String.valueOf turns a
                // null object into that text.
                mComponentContext.getPageContext().getOption().put("selectedType", String.valueOf(tab.getTag()));
            }
            onTabStateChange(index, true);
        }

        @Override
        public void onTabUnselected(Tab tab) {
            int index = tab.getPosition();
            setTabItemStyle(index, false);
            onTabStateChange(index, false);
        }

        @Override
        public void onTabClicked(Tab tab) {
        }
    }
}
