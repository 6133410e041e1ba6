/*
 * Row of equally weighted tabs built from a list of TabModel. updateData stores the list and
 * selection, and notifyDataChange then reuses, creates or removes TabView children to match before
 * telling the registered DataSetObserver. Clicks and setCurrentIndex both go through
 * performTabClick, which either reselects or selects a tab and reports its index to the
 * TabChangeListener. mLastClick tracks the selected tab so it can be cleared on the next click.
 */
package com.alibaba.wireless.detail.component.tab.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.detail_dx.DXOfferComponentPool;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.util.DisplayUtil;

import java.util.List;

public class SimpleTabView extends LinearLayout {

    protected ImageService mImageService = ServiceManager.get(ImageService.class);
	private DataSetObserver mObserver;
	/**
	 * -1 means no tab is selected, which is also what updateData leaves after an empty list.
	 */
	private int mSelectedIndex = -1;
	/**
	 * Read by each TabView when it is created and each time it becomes selected, so a change here
	 * affects a tab only at its next such update.
	 */
	private int mTabLineVisibility = View.VISIBLE;
	private boolean mTabLeftIconVisibility = false;
	public SimpleTabView(Context context) {
		super(context);
		init(context, null);
	}
	
	public SimpleTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public SimpleTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public void setTabLineVisibility(int visibility) {
		this.mTabLineVisibility = visibility;
	}

	public void setTabLeftIconVisibility(boolean visibility) {
		this.mTabLeftIconVisibility = visibility;
	}
	
	/**
	 * Only one observer is kept, and a new registration replaces the old one.
	 */
	public void registeDataSetObserver(DataSetObserver observer){
		mObserver = observer;
	}
	private TabChangeListener mTabChangeListener;
	
	public void setTabChangeListener(TabChangeListener listener){
		mTabChangeListener = listener;
	}
	
	private ITab mLastClick;
	private View.OnClickListener mClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A different previously selected tab is cleared first. Clicking the same tab leaves
			// it selected, so performTabClick takes the reselect path.
			if (mLastClick != null && mLastClick != v){
				mLastClick.onSelectChange(false);
			}
			mLastClick = (ITab) v;
			performTabClick(mLastClick);
		}
	};

	private int mCount;
	
	/***
	 * 更新整个数据源
	 */
	public void updateData(List<TabModel> data){
		updateData(data, 0);
	}
	
	public void updateData(List<TabModel> data, int selectedIndex){
		// Skips null data, and skips the same list instance when its size equals mCount.
		if (data == null || (mData == data && (data.size() == mCount))){
			return;
		}
		if (selectedIndex < 0){
			selectedIndex = 0;
		}
		// Clamps the index into range: index 5 on three items becomes 2, and an empty list turns
		// index 0 into -1, leaving every tab unselected.
		if (selectedIndex >= data.size()){
			selectedIndex = data.size() - 1;
		}
		mData = data;
		mSelectedIndex = selectedIndex;
		notifyDataChange();
	}
	
	/***
	 * 动态改变 Tab的选择状态, 原来的当前Item 不会触发tabChange 事件
	 */
	public void setCurrentIndex(int index){
		// Requires updateData to have set mData first; indices out of range fall back to 0.
		if (index < 0 || index >= mData.size()){
			index = 0;
		}
		mSelectedIndex = index;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++){
			ITab itab = (ITab) getChildAt(i);
			if (i != index && itab.isTabSelected()){
				itab.onSelectChange(false);
			}
			else if (i == index && !itab.isTabSelected()){
				// The target tab goes through performTabClick and so reports onTabSelected; a
				// target that is already selected is left as it is.
				mLastClick = itab;
				performTabClick(mLastClick);
			}
		}
	}
	
	protected void notifyDataChange() {
		// With three children and five items, children 0 to 2 are rebound and two new tabs are
		// created. With five children and two items, two are rebound and three are dropped from
		// the end.
		int cCount = getChildCount();
		int dCount = mData.size();
		int count = Math.min(cCount, dCount);
		for (int i = 0; i < count; i++){
			ITab itab = (ITab) getChildAt(i);
			// bindData must run before onSelectChange so that updateStatus styles the label from
			// the new model.
			itab.bindData(mData.get(i));
			if ( i == mSelectedIndex ){
				mLastClick = itab;
			}
			itab.onSelectChange(i == mSelectedIndex);
		}
		if (cCount < dCount){
			for (int i = count; i < dCount; i++){
				TabView tabView = createTabView(getContext());
				tabView.bindData(mData.get(i));
				if ( i == mSelectedIndex ){
					mLastClick = tabView;
				}
				tabView.onSelectChange(i == mSelectedIndex);
				tabView.setOnClickListener(mClickListener);
				addView(tabView, generateLayoutParams());
			}
		}
		else if (cCount > dCount){
			for (int i = cCount - 1; i >= dCount; i--){
				// Each pass removes the current last child, so the loop drops cCount minus dCount
				// views.
				this.removeViewAt(getChildCount() - 1);
			}
		}
		if (mObserver != null){
			// TabViewAnimator's observer rebuilds its tab list here.
			mObserver.onChanged();
		}
	}
	
	private void performTabClick(ITab currentClick){
		// indexOf compares with equals, which TabModel does not override. The result is therefore
		// the position of this exact model instance, or -1 when the list no longer holds it.
		int index = findIndex(currentClick.getTabModel());
		if (currentClick.isTabSelected()){
			currentClick.onReselected();
			if (mTabChangeListener != null){
				mTabChangeListener.onTabReSelected(currentClick.getTabModel(), index);
			}
		}
		else{
			currentClick.onSelectChange(true);
			mSelectedIndex = index;
			if (mTabChangeListener != null){
				mTabChangeListener.onTabSelected(currentClick.getTabModel(), index);
			}
		}
	}
	
	private int findIndex(TabModel currentClick) {
		if (mData != null && currentClick != null){
			return mData.indexOf(currentClick);
		}
		return -1;
	}

	private List<TabModel> mData;
	protected TabView createTabView(Context context){
		return new TabView(context);
	}
	private LayoutParams generateLayoutParams(){
		// Width 0 with weight 1 gives every tab an equal share of the row.
		LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		return params;
	}

	private void init(Context context, AttributeSet attrs){
	}
	
	public static  class TabModel{
		private String selectedColor;
		private int selectedTextSize;
		private String key;
		private String label;
		private String icon;
		private String textColor;
		private int textSize;

		public String getSelectedColor() {
			return selectedColor;
		}

		public void setSelectedColor(String selectedColor) {
			this.selectedColor = selectedColor;
		}

		public int getSelectedTextSize() {
			return selectedTextSize;
		}

		public void setSelectedTextSize(int selectedTextSize) {
			this.selectedTextSize = selectedTextSize;
		}

		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public String getLabel() {
			return label;
		}
		public void setLabel(String label) {
			this.label = label;
		}
		public String getIcon() {
			return icon;
		}
		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getTextColor() {
			return textColor;
		}

		public void setTextColor(String textColor) {
			this.textColor = textColor;
		}

		public int getTextSize() {
			return textSize;
		}

		public void setTextSize(int textSize) {
			this.textSize = textSize;
		}
	}
	
	public interface ITab{
		boolean isTabSelected();
		void onSelectChange(boolean selected);
		void onReselected();
		void bindData(TabModel data);
		TabModel getTabModel();
	}
	
	public interface TabChangeListener{
		void onTabSelected(TabModel tabModel, int index);
		void onTabReSelected(TabModel tabModel, int index);
	}
	
	/**
	 * Declared as an inner, non-static class so that it reads the outer line visibility, left-icon
	 * flag and image service.
	 */
	public class TabView extends FrameLayout implements ITab{
		private boolean mSelected;
		private TextView mLabel;
		private ImageView mIcon;
		private View mLine;
		private TabModel mData;
		private Drawable drawableLeft;
		public TabView(Context context) {
			super(context);
			init(context);
		}
		
		public TabView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}


		public TabView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init(context);
		}
		
		private void init(Context context){
			// The selected-state drawable and the theme colours come from static fields of
			// DXOfferComponentPool, read once per tab when it is created.
			drawableLeft = getResources().getDrawable(DXOfferComponentPool.sTabSceneSelectedIcon);
			LayoutInflater.from(context).inflate(R.layout.cbu_detail_tab_item, this, true);
			mLabel = (TextView) findViewById(R.id.label);
			mIcon = (ImageView) findViewById(R.id.icon);
			mLine = findViewById(R.id.line);
			mLabel.setTextColor(DXOfferComponentPool.sThemeTextColor);
			mLine.setBackgroundColor(DXOfferComponentPool.sThemeColor);
			mLine.setVisibility(mTabLineVisibility);
			// mData is still null here, so a new tab starts in the unselected style with the
			// fallback text colour.
			updateStatus();
		}
		
		public TextView getLabelView(){
			return mLabel;
		}
		
		@Override
		public boolean isTabSelected() {
			return this.mSelected;
		}

		@Override
		public void onSelectChange(boolean selected) {
			mSelected = selected;
			updateStatus();
		}

		@Override
		public void onReselected() {
			//ignore current
		}

		@Override
		public void bindData(TabModel data) {
			mData = data;
			mLabel.setText(data.getLabel());
			if (data.getTextSize() > 0) {
				mLabel.setTextSize(data.getTextSize());
			}

			// A colour string that cannot be parsed falls back to the theme text colour instead of
			// throwing.
			if(!TextUtils.isEmpty(data.getTextColor())) {
				try {
					mLabel.setTextColor(Color.parseColor(data.getTextColor()));
				} catch (Exception ex) {
					mLabel.setTextColor(DXOfferComponentPool.sThemeTextColor);
				}
			}
			if(!TextUtils.isEmpty(data.getIcon())) {
				mIcon.setVisibility(View.VISIBLE);
				// The icon is shown only for a non-empty URL; otherwise it is set to GONE so it
				// takes no space.
				mImageService.bindImage(mIcon, data.getIcon());
			} else {
				mIcon.setVisibility(View.GONE);
			}
		}

		@Override
		public TabModel getTabModel() {
			return mData;
		}
		
		/**
		 * Restyles the label and underline from mSelected and the bound model. The selected style
		 * uses the model's selected colour and size, or the theme colour; the unselected style
		 * uses the model's text colour and size, or a fixed fallback colour.
		 */
		private void updateStatus(){
			if (mSelected){
				if (mData != null && !TextUtils.isEmpty(mData.getSelectedColor())) {
					try {
						mLabel.setTextColor(Color.parseColor(mData.getSelectedColor()));
					} catch (Exception e) {
						mLabel.setTextColor(DXOfferComponentPool.sThemeTextColor);
					}
					if (mData.getSelectedTextSize() > 0) {
						mLabel.setTextSize(mData.getSelectedTextSize());
					}
				} else {
					mLabel.setTextColor(DXOfferComponentPool.sThemeTextColor);
				}
				mLine.setVisibility(mTabLineVisibility);
				// The left drawable is added on select and removed on deselect only while the flag
				// is on. Turning the flag off leaves whichever drawable was last set.
				if (mTabLeftIconVisibility){

					mLabel.setCompoundDrawablesWithIntrinsicBounds(drawableLeft,null,null,null);
					mLabel.setCompoundDrawablePadding(DisplayUtil.dipToPixel(5));
				}

			}
			else{
				if (mData != null && !TextUtils.isEmpty(mData.getTextColor())) {
					try {
						mLabel.setTextColor(Color.parseColor(mData.getTextColor()));
					} catch (Exception e) {
						mLabel.setTextColor(0xff333333);
					}
				} else {
					mLabel.setTextColor(0xff333333);
				}
				if (mData != null && mData.getTextSize() > 0) {
					mLabel.setTextSize(mData.getTextSize());
				}
				mLine.setVisibility(View.GONE);
				if (mTabLeftIconVisibility){

					mLabel.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);

				}
			}
			
		}
		
	}
}
