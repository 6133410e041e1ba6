/*
 * A search header view that inflates its own layout of scan, search, photo-search and chat icons,
 * a hint text and an optional promotional picture, and turns each tap into a navigation. setConfig
 * stores a Config whose non-empty links take priority over built-in fallback addresses. The
 * fallbacks carry a tracking query built from values that setSpmc derives. Until setSpmc is called
 * those values are empty strings. Icon looks come from state-list drawables driven by each view's
 * selected flag. prepareWWIcon shows or hides the chat area and announces its red dot on the
 * EventBus.
 */
package com.alibaba.wireless.widget.title;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.v5.home.event.WWRedDotUpdateEvent;
import com.alibaba.wireless.widget.view.RedDot;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class SearchNavigator extends BaseSearchNavigator implements View.OnClickListener {
    /**
     * Called from gotoSearch before navigation, and only when both this listener and
     * config.searchItem are non-null.
     */
    private OnSearchClickListener mSearchClick;

    public interface OnSearchClickListener {
        public void onSearchClick(JSONObject searchItem);
    }

    /**
     * Holds the last value passed to prepareWWIcon, which also decides whether the chat area is
     * visible.
     */
    private boolean mPromotionState;
    private AlibabaImageView mSearchGif;
    private ImageView mSearch;
    private ImageView mScan;
    private ImageView mPhoto;
    private RelativeLayout mSearchCenterArea;
    private TextView mTextView;
    private AlibabaImageView mPicArea;
    private View mWWArea;
    private ImageView mWWIcon;
    private RedDot mWWReddot;
    
    /**
     * All six start empty and are only set by setSpmc, so any tap made before that call appends an
     * empty tracking value.
     */
    private String spmC= "";
    private String spmPhoto = "";
    private String spmSearch = "";
    private String spmScan = "";
    private String spmWW = "";
    private String spmPicture = "";
    
    private Config config;
    
    /**
     * Starts as an empty string, so a first setQuantity("") changes nothing on screen.
     */
    private String mQuantity = "";

    private String mLinkUrl = "";

    public SearchNavigator(Context context) {
        this(context, null);
    }

    public SearchNavigator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchNavigator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must run after super so the inflated children attach to this already-constructed
        // layout.
        init();
    }

    private void init() {
        // Inflating with this as root attaches the children directly, which is why the
        // findViewById calls below can find them.
        LayoutInflater.from(this.getContext()).inflate(R.layout.v8_navigator_search, this);

        mScan = (ImageView) findViewById(R.id.search_navigator_scan);
        // The scan, search, photo, input and chat-area views all share this class's onClick; the
        // picture area gets its own listener in bindPicture.
        mScan.setOnClickListener(this);
        mSearch = (ImageView) findViewById(R.id.search_navigator_center_search);
        mSearchGif = (AlibabaImageView) findViewById(R.id.search_navigator_center_search_gif);
        mSearch.setOnClickListener(this);
        mPhoto = (ImageView) findViewById(R.id.search_navigator_center_photo_search);
        mPhoto.setOnClickListener(this);
        mSearchCenterArea = (RelativeLayout) findViewById(R.id.search_navigator_center);

        mTextView = (TextView) findViewById(R.id.search_navigator_center_input);
        mTextView.setOnClickListener(this);
        mPicArea = (AlibabaImageView) findViewById(R.id.pic_hole);

        mWWArea = findViewById(R.id.search_navigator_ww_area);
        mWWArea.setOnClickListener(this);
        mWWIcon = (ImageView) findViewById(R.id.search_navigator_ww_icon);

        mWWReddot = (RedDot) findViewById(R.id.search_navigator_ww_red_dot);
    }

    @Override
    public void bindSearchLogo(String imageUrl) {
        // The logo is made visible before the image request starts, so it shows while loading.
        mSearchGif.setVisibility(VISIBLE);
        ImageService imageService = ServiceManager.get(ImageService.class);
        imageService.bindImage(mSearchGif, imageUrl);
    }

    /**
     * Hides the search logo again; onDetachedFromWindow removes any pending post of it from the
     * shared handler so it cannot fire after detach.
     */
    private Runnable mGifClearRunnable = new Runnable() {
        @Override
        public void run() {
            mSearchGif.setVisibility(INVISIBLE);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Handler_.getInstance().removeCallbacks(mGifClearRunnable);
    }

    @Override
    public void onClick(View v) {
        // Taps are dispatched by view id, and both the hint text and the search icon lead to
        // gotoSearch.
        if (v.getId() == R.id.search_navigator_scan) {
            goToScan();
        } else if (v.getId() == R.id.search_navigator_center_input
                || v.getId() == R.id.search_navigator_center_search) {
            gotoSearch();
        } else if (v.getId() == R.id.search_navigator_center_photo_search) {
            gotoPhotoSearch();
        } else if (v.getId() == R.id.search_navigator_ww_area) {
            goToWW();
        }
    }

    public void setConfig(final Config config) {
        this.config = config;
        if (config != null) {
            // The picture binding is posted to the shared handler, so it runs after this method
            // returns, with the config captured at call time.
            Handler_.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    bindPicture(config.activityMarketingImgUrl, config.activityMarketingLink);
                }
            });
        }
        // The hint text is refreshed only when the config has a searchItem; otherwise the current
        // text stays.
        if (config != null && config.searchItem != null) {
            setQuantity(config.getQuantity());
        }
    }
    
    private void goToScan(){
       // A non-empty config link is used as is; only the fallback address gets spmScan appended.
       if(config != null && !TextUtils.isEmpty(config.scanLink)){
           Navn.from(getContext()).to(Uri.parse(config.scanLink));
       }else{
           Navn.from(getContext()).to(Uri.parse(SpmUtil.appendUriQuery("http://scan.m.tradehub.example/index.htm", spmScan)));
       }
    }
    
    private void gotoSearch(){
        // The listener is told about the tap first, and navigation still happens afterwards
        // whether or not it was notified.
        if (mSearchClick != null) {
            if (config !=null && config.searchItem != null) {
                mSearchClick.onSearchClick(config.searchItem);
            }
        }

        // A configured input address navigates with no extras; the fallback below passes a
        // home-bar flag, the current hint text and, if setLinkUrl stored one, the search link tag.
        if (config != null && !TextUtils.isEmpty(config.getSearchInputUrl())) {
            Navn.from(getContext()).to(Uri.parse(config.getSearchInputUrl()));
            doIfCloseAnim(config.getSearchInputUrl());
        } else {
            Intent intent = new Intent();
            intent.putExtra("from_home_searchbar", true);
            intent.putExtra("hintText", mTextView.getText().toString());
            if (mTextView.getTag(R.id.searchTextView) != null) {
                intent.putExtra("searchLink", mTextView.getTag(R.id.searchTextView).toString());
            }
            Navn.from(getContext()).to(Uri.parse(SpmUtil.appendUriQuery("http://search.m.tradehub.example/input/index.htm", spmSearch)), intent);
            // Called after the navigation starts so that any suppressed transition applies to the
            // screen just opened.
            doIfCloseAnim(SpmUtil.appendUriQuery("http://search.m.tradehub.example/input/index.htm", spmSearch));
        }
    }

    // Skips the transition animation when the url sets showAnim to anything other than "true".
    private void doIfCloseAnim(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String showAnim = Uri.parse(url).getQueryParameter("showAnim");
        // For example showAnim=0 suppresses the transition, showAnim=TRUE keeps it through the
        // case-insensitive check, and a missing parameter keeps it because the value is empty.
        if (!TextUtils.isEmpty(showAnim) && !"true".equalsIgnoreCase(showAnim) && getContext() instanceof Activity) {
            ((Activity) getContext()).overridePendingTransition(0, 0);
        }
    }

    private void gotoPhotoSearch(){
        // The click is logged before either navigation branch runs.
        UTLog.pageButtonClick("search_pic_takephoto");
        if(config != null && !TextUtils.isEmpty(config.photoSearchLink)){
            Navn.from(getContext()).to(Uri.parse(config.photoSearchLink));
        }else{
            // The fallback route is opened through Nav.from(null) instead of this view's context.
            Nav.from(null).to(Uri.parse(SpmUtil.appendUriQuery("http://photosearch.tradehub.example/index.htm", spmPhoto)));
        }
        
    }
    
    private void goToWW(){
        // The tracking parameters are logged with the click before navigating, using spmWW as it
        // stands at tap time.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("spm-cnt", spmWW);
        params.put("spm-cnt-source", "custom");
        UTLog.pageButtonClickExt("index_ww", params);
        if(config != null && !TextUtils.isEmpty(config.wwLink)){
            Navn.from(getContext()).to(Uri.parse(config.wwLink));
        }else{
            Navn.from(getContext()).to(Uri.parse(SpmUtil.appendUriQuery("http://wangwang.m.tradehub.example/mainActivity.html", spmWW)));
        }
    }

    /**
     * Each target gets its own value made from the same spmc plus a fixed suffix, such as "saoma"
     * for scan, and every later fallback navigation reads these fields.
     */
    public void setSpmc(String spmc) {
        spmC = spmc;
        spmSearch = SpmUtil.appendSpmD(spmc, "sousuo");
        spmPhoto = SpmUtil.appendSpmD(spmc, "tusou");
        spmScan = SpmUtil.appendSpmD(spmc, "saoma");
        spmWW = SpmUtil.appendSpmD(spmc, "wangwang");
        spmPicture = SpmUtil.appendSpmD(spmc, "picture");
    }

    public void bindPicture(String imgUrl,final String link){
        // The picture is hidden unless both the image address and the link are non-empty.
        if(TextUtils.isEmpty(imgUrl)||TextUtils.isEmpty(link)){
            mPicArea.setVisibility(GONE);
        }else{
            mPicArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // spmPicture is read when the tap happens, so a setSpmc call after bindPicture
                    // still affects this link.
                    Nav.from(null).to(Uri.parse(SpmUtil.appendUriQuery(link, spmPicture)));
                }
            });
            mPicArea.setVisibility(VISIBLE);
            ImageService imageService = ServiceManager.get(ImageService.class);
            imageService.bindImage(mPicArea, imgUrl);
        }
    }

    public void prepareWWIcon(final boolean state) {
        mPromotionState = state;
        this.mWWArea.setVisibility(mPromotionState ? VISIBLE : GONE);
        // When the area has not been measured yet, it is measured with unspecified specs (0) and a
        // layout pass is requested so it takes real size at once.
        if(mWWArea.getMeasuredHeight() == 0){
            mWWArea.measure(0,0);
            mWWArea.requestLayout();
        }
        // The event carries the red dot when the chat area is shown and null when it is hidden.
        EventBus.getDefault().post(new WWRedDotUpdateEvent(state ? mWWReddot : null));
    }

    @Override
    public void setReddotNumSize(int size){
        mWWReddot.setNumSize(size);
    }

    @Override
    public RedDot getmWWReddot() {
        return mWWReddot;
    }

    public void setQuantity(String quantity) {
        // An identical value returns early and leaves the text view untouched.
        if (mQuantity.equals(quantity)) {
            return;
        }
        mQuantity = quantity;
        mTextView.setText(quantity);
    }

    public void setLinkUrl(String linkUrl) {
        // TextUtils.equals treats two nulls as equal, so repeated null links are ignored too;
        // gotoSearch reads this tag back.
        if (TextUtils.equals(mLinkUrl, linkUrl)) {
            return;
        }
        mLinkUrl = linkUrl;
        mTextView.setTag(R.id.searchTextView, mLinkUrl);
    }

    public void hidePhotoSearch() {
        mPhoto.setVisibility(GONE);
    }

    /**
     * Gives all four icons the same selected flag, which switches their state-list drawables
     * together.
     */
    public void changeAllIconState(boolean state) {
        updateScanState(state);
        updateSearchState(state);
        updatePhotoState(state);
        updateWWState(state);
    }

    public void updateScanState(boolean state) {
        mScan.setSelected(state);
    }

    public void updateSearchState(boolean state) {
        mSearch.setSelected(state);
    }

    public void updatePhotoState(boolean state) {
        mPhoto.setSelected(state);
    }

    public void updateWWState(boolean state) {
        mWWIcon.setSelected(state);
    }

    @Override
    public void setScanIconDrawable(StateListDrawable scan) {
        updateIconDrawable(mScan, scan);
    }

    @Override
    public void setSearchIconDrawable(StateListDrawable search) {
        updateIconDrawable(mSearch, search);
    }

    @Override
    public void setPhotoIconDrawable(StateListDrawable photo) {
        updateIconDrawable(mPhoto, photo);
    }

    @Override
    public void setWWIconDrawable(StateListDrawable ww) {
        updateIconDrawable(mWWIcon, ww);
    }

    @Override
    public void setSearchBackground(Drawable background) {
        mSearchCenterArea.setBackground(background);
    }

    private void updateIconDrawable(ImageView parent, StateListDrawable icon) {
        // The selected flag is saved and reapplied after the swap so the new drawable shows the
        // same state as before.
        boolean selected = parent.isSelected();
        parent.setImageDrawable(icon);
        parent.setSelected(selected);
    }

    public void changeToTopDocker(int height, int margin) {
        // Uses one margin for both the top and the bottom.
        changeToTopDocker(height, margin, margin);
    }

    public void changeToTopDocker(int height, int marginTop, int marginBottom) {
        if (mSearchCenterArea != null) {
            // Each argument is in dp; the three values are the pixel results of
            // DisplayUtil.dipToPixel.
            int heightDp = DisplayUtil.dipToPixel(height);
            int marginTopDp = DisplayUtil.dipToPixel(marginTop);
            int marginBottomDp = DisplayUtil.dipToPixel(marginBottom);
            ViewGroup.LayoutParams layoutParams = mSearchCenterArea.getLayoutParams();
            // Height and margins change only when the parent uses LinearLayout parameters, but a
            // layout pass is requested either way.
            if (layoutParams != null && layoutParams instanceof LinearLayout.LayoutParams) {
                layoutParams.height = heightDp;
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
                linearLayoutParams.topMargin = marginTopDp;
                linearLayoutParams.bottomMargin = marginBottomDp;
            }
            this.requestLayout();
        }
    }

    /**
     * Replaces any earlier listener; passing null turns off the callback in gotoSearch.
     */
    public void setmSearchClick(OnSearchClickListener mSearchClick) {
        this.mSearchClick = mSearchClick;
    }
}
