/*
 * Search bar view that shows rotating hint words and opens the search page when the input text or
 * the search icon is clicked. setWord wraps the words in a new LiveMarqueeAdapter and hands it to
 * the embedded MarqueeTimerContainer, and use24v1Style and stopAnimator then act on that
 * container. gotoSearch picks its target in order: the static config's search input URL, else the
 * link data's search link, else a built-in default. The last two get the spm value from setSpmc
 * appended. After navigating, doIfCloseAnim can suppress the activity transition based on the
 * URL's showAnim query parameter.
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.widget.view.RedDot;

public class ODSearchNavigator extends BaseSearchNavigator implements View.OnClickListener {

	private ImageView mSearch;
    private AlibabaImageView mSearchGif;
	private RelativeLayout mSearchCenterArea;
	private TextView mTextView;
	public  MarqueeTimerContainer   mMarqueeTimerContainer;
	
	private SearchNavigator.OnSearchClickListener mSearchClick;

	private String spmC = "";
	private String spmPhoto = "";
	private String spmSearch = "";
	private String spmScan = "";
	private String spmWW = "";
	private String spmPicture = "";
	private String mQuantity = "";
	
	private JSONArray words;
	private String mLinkUrl = "";
	
	/**
	 * Static, so one value is shared by every instance; gotoSearch and goToScan read it on each
	 * click.
	 */
	public static Config config;

	private boolean mPromotionState;
	private SearchNavigatorMarquee.OnSearchClickListener listener;

	public ODSearchNavigator(Context context) {
		this(context, null, 0);
	}

	public ODSearchNavigator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ODSearchNavigator(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.od_navigator_search_marquee, this);
		mSearch = (ImageView) findViewById(R.id.search_navigator_center_search);
		mSearch.setOnClickListener(this);
		mSearchCenterArea = (RelativeLayout) findViewById(R.id.search_navigator_center);
		mTextView = (TextView) findViewById(R.id.search_navigator_center_input);
		mTextView.setOnClickListener(this);
		mMarqueeTimerContainer = (MarqueeTimerContainer) findViewById(R.id.marqueetimercontainer);
		mSearchGif = (AlibabaImageView) findViewById(R.id.search_navigator_center_search_gif);
	}

	public void use24v1Style(){
		if(mSearchCenterArea != null){
			mSearchCenterArea.setBackgroundResource(R.drawable.od_search_area_bg_24v1);
		}
		mSearch.setImageResource(R.drawable.od_search_icon_24v1);
		// The style flag reaches the marquee only if an adapter exists, so it affects the words
		// only when called after setWord.
		if(mMarqueeTimerContainer != null && mMarqueeTimerContainer.getAadpter() != null) {
			mMarqueeTimerContainer.getAadpter().setUse24V1Style(true);
		}
	}
	
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

	}

	@Override
	public void onClick(View v) {
		// Both the hint text and the search icon route to the same search flow.
		if (v.getId() == R.id.search_navigator_center_input || v.getId() == R.id.search_navigator_center_search) {
			gotoSearch();
		}
	}

	private void goToScan() {
		String url = "";

		// A configured scan link is opened as-is, without the spm parameter that the link-data and
		// default paths append.
		if (config != null && !TextUtils.isEmpty(config.scanLink)) {
			Navn.from(getContext()).to(Uri.parse(config.scanLink));
			return;
		}
		
		if (linkData != null && !TextUtils.isEmpty(linkData.getScanLink())) {
			url = linkData.getScanLink();
		} else {
			url = "http://scan.m.1688.com/index.htm";
		}
		Navn.from(getContext()).to(Uri.parse(SpmUtil.appendUriQuery(url, spmScan)));
	}

	private void gotoSearch() {
		// The listener is notified in addition to, not instead of, the navigation below, and only
		// when config carries a searchItem.
		if (mSearchClick != null && config != null) {
			if (config.searchItem != null) {
				mSearchClick.onSearchClick(config.searchItem);
			} 
		}
		
		if(config != null && !TextUtils.isEmpty(config.getSearchInputUrl())){
			Navn.from(getContext()).to(Uri.parse(config.getSearchInputUrl()));
			// Called right after navigation because Activity.overridePendingTransition only
			// affects the transition of the activity start just made.
			doIfCloseAnim(config.getSearchInputUrl());
			return;
		}
		
		Intent intent = new Intent();
		intent.putExtra("from_home_searchbar", true);
		// The hint text currently shown and any link stored by setLinkUrl are passed to the search
		// page as extras.
		intent.putExtra("hintText", mTextView.getText().toString());
        if(mTextView.getTag(R.id.searchTextView) != null) {
            intent.putExtra("searchLink", mTextView.getTag(R.id.searchTextView).toString());
        }

		String url = "";
		if(linkData != null && !TextUtils.isEmpty(linkData.getSearchLink())){
			url = linkData.getSearchLink();
		}else{
			url = "http://search.m.1688.com/input/index.htm";
		}
		Navn.from(getContext()).to(Uri.parse(SpmUtil.appendUriQuery(url, spmSearch)), intent);
		doIfCloseAnim(SpmUtil.appendUriQuery(url, spmSearch));
	}
	
	private void doIfCloseAnim(String url){
		if(TextUtils.isEmpty(url))
		{
			return;
		}
		Uri uri = Uri.parse(url);
		String value = uri.getQueryParameter("showAnim");
		
		// Example: showAnim=false or showAnim=0 disables the transition, while a missing parameter
		// or TRUE in any letter case keeps the default animation.
		if(TextUtils.isEmpty(value) || "true".equalsIgnoreCase(value))
		{
			return;
		}
		
		Context context = getContext();
		if(context instanceof Activity)
		{
			((Activity)context).overridePendingTransition(0, 0);
		}
	}

	public void setSpmc(String spmc) {
		// Each action gets its own spm value by appending a fixed D segment to spmC; only
		// spmSearch and spmScan are read in the navigation paths here.
		spmC = spmc;
		spmSearch = SpmUtil.appendSpmD(spmC, "sousuo");
		spmPhoto = SpmUtil.appendSpmD(spmC, "tusou");
		spmScan = SpmUtil.appendSpmD(spmC, "saoma");
		spmWW = SpmUtil.appendSpmD(spmC, "wangwang");
		spmPicture = SpmUtil.appendSpmD(spmC, "picture");
	}

	public void setListener(SearchNavigatorMarquee.OnSearchClickListener listener) {
		this.listener = listener;
	}

	public void setWord(JSONArray words) {
		// A new adapter is built on every call, so a listener must be set before setWord to reach
		// it; handing the adapter to setMarqueeAdapter restarts the marquee from the first word.
		this.words = words;
		LiveMarqueeAdapter adapter = new LiveMarqueeAdapter();
		adapter.setData(words);
		if (listener != null) {
			adapter.setListener(listener);
		}
		mMarqueeTimerContainer.setMarqueeAdapter(adapter);
	}
	
	public void stopAnimator(){
		// With an interval of Integer.MAX_VALUE and words present, the container stops advancing
		// once two words have been bound after the reset, as traced in
		// MarqueeTimerContainer.onTicket.
		mMarqueeTimerContainer.setTimeInterval(Integer.MAX_VALUE);
	}
	
	public void setLinkUrl(String linkUrl){
		// Passing the same URL again is a no-op. Otherwise the URL is stored as a tag on the text
		// view, where gotoSearch reads it as the searchLink extra.
		if(TextUtils.equals(mLinkUrl, linkUrl)){
			return;
		}
		mLinkUrl = linkUrl;
		mTextView.setTag(R.id.searchTextView, mLinkUrl);
	}
	
	public void changeAllIconState(boolean selected){
		updateSearchState(selected);
	}
	
	public void updateSearchState(boolean selected) {
		mSearch.setSelected(selected);
	}

	@Override
	public void setSearchIconDrawable(StateListDrawable sd) {
		mSearch.setVisibility(View.VISIBLE);
	}

	@Override
	public void setScanIconDrawable(StateListDrawable sd) {
	}

	@Override
	public void setWWIconDrawable(StateListDrawable sd) {
	}

	@Override
	public void setPhotoIconDrawable(StateListDrawable sd) {
	}

	@Override
	public void setReddotNumSize(int num) {
	}

	
	public void setQuantity(String quantity) {
	}

	
	public void setConfig(final Config config) {
	}
	
	@Override
	public void setSearchBackground(Drawable drawable){		
		mSearchCenterArea.setBackground(drawable);
	}

	@Override
	public void bindSearchLogo(String url) {
	}
	
	private void updateIconDrawable(ImageView targetIcon,
			StateListDrawable targetDrawable) {
		// The selected flag is read before the drawable swap and reapplied after it, so the icon
		// keeps showing the matching state of the new StateListDrawable.
		boolean selected = targetIcon.isSelected();
		targetIcon.setImageDrawable(targetDrawable);
		targetIcon.setSelected(selected);
	}

	/**
	 * 设置搜索框高度，上下边距一致
	 */
	public void changeToTopDocker(int height, int margin) {
		// Example: changeToTopDocker(34, 5) gives a 34 dp tall search area with 5 dp above and 5
		// dp below.
		changeToTopDocker(height, margin, margin);
	}

	/**
	 * 设置搜索框高度及上下边距（单位dp）
	 */
	public void changeToTopDocker(int height, int marginTop, int marginBottom) {
		if (mSearchCenterArea != null) {
			int h = DisplayUtil.dipToPixel(height);
			int mtop = DisplayUtil.dipToPixel(marginTop);
			int mbottom = DisplayUtil.dipToPixel(marginBottom);
			ViewGroup.LayoutParams params = mSearchCenterArea.getLayoutParams();
			// Height and margins are applied only under LinearLayout params, but a layout is
			// requested in either case.
			if (params != null && params instanceof LinearLayout.LayoutParams) {
				params.height = h;
				((LinearLayout.LayoutParams) params).topMargin = mtop;
				((LinearLayout.LayoutParams) params).bottomMargin = mbottom;
			}
			this.requestLayout();
		}
	}

	public interface OnSearchClickListener {
		public void onSearchClick(JSONObject item);
	}

	public void setmSearchClick(SearchNavigator.OnSearchClickListener mSearchClick) {
		this.mSearchClick = mSearchClick;
	}

	private HomeNavigatorLinkData linkData;

	
	public void setLinkData(HomeNavigatorLinkData linkData) {
		this.linkData = linkData;
	}
	
	@Override
	public RedDot getmWWReddot() {
		// Always null here, so callers must handle a missing red dot.
		return null;
	}
	
	
}
