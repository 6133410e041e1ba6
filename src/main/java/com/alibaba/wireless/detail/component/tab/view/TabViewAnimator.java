/*
 * Slides the tabs of a SimpleTabView towards a target x and fades the unselected ones as a
 * progress value rises. Whenever the tab view rebinds, the data set observer refreshes the tab
 * list and discards the per-tab helpers. setProgress then rebuilds the helpers, each capturing its
 * label's starting x, and drives translation and alpha. setTargetPosition updates the target for
 * existing helpers and for those built later.
 */
package com.alibaba.wireless.detail.component.tab.view;

import android.app.Activity;
import android.database.DataSetObserver;
import android.util.Log;

import com.alibaba.wireless.detail.anim.util.UIUtil;
import com.alibaba.wireless.detail.component.tab.view.SimpleTabView.TabView;

import java.util.ArrayList;
import java.util.List;

public class TabViewAnimator {

	private SimpleTabView mTabView;
	private List<TabView> mTabs;
	private float mTargetX;
	private List<AnimatorHelper> mAnimators;
	/**
	 * Starts at 0, so a first call with progress 0 returns without building helpers.
	 */
	private int mProgress;
	public TabViewAnimator(SimpleTabView tabView){
		mTabView = tabView;
		mTabView.registeDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				updateTabs();
			}

			@Override
			public void onInvalidated() {
				super.onInvalidated();
			}
		});
	}
	
	private void updateTabs(){
		if (mTabView == null){
			return;
		}
		int count = mTabView.getChildCount();
		if (mTabs == null){
			mTabs = new ArrayList<SimpleTabView.TabView>(count);
		}
		else {
			mTabs.clear();
		}
		
		for (int i = 0; i < count; i++){
			TabView view = (TabView) mTabView.getChildAt(i);
			mTabs.add(view);
		}
		mAnimators = null;
	}
	
	/**
	 * targetY is accepted, but only the x target is stored.
	 */
	public void setTargetPosition(float targetX, float targetY){
		mTargetX = targetX;
		if (mAnimators != null){
			for (AnimatorHelper animatorHelper : mAnimators) {
				animatorHelper.updateTargetX(mTargetX);
			}
		}
	}
	
	public void setProgress(int progress){
		// Nothing happens until the first data change has filled mTabs.
		if (mTabs == null || mProgress == progress){
			return;
		}
		Log.e("TabViewAnimator", "progress " + progress);
		// Helpers are built from the tabs present at the first call after each rebind, and each
		// records its starting x then.
		if (mAnimators == null){
			mAnimators = new ArrayList<TabViewAnimator.AnimatorHelper>(mTabs.size());
			for (TabView view : mTabs) {
				mAnimators.add(new AnimatorHelper(view, mTargetX));
			}
		}
		
		//把 0~30 的进度映射到 0~100
		int animProgress;
		if (progress <= 30){
			// The cast truncates, and any progress above 30 is pinned to 100.
			animProgress = (int) (progress * (100f/30));
		}
		else {
			animProgress = 100;
		}
		for (AnimatorHelper animatorHelper : mAnimators) {
			animatorHelper.setProgress(animProgress);
		}
		mProgress = progress;
	}
	private class AnimatorHelper{
		private TabView mView;
		private float mTargetX;
		private float mOriginalX;
		/**
		 * Set to -1 so that the first setProgress always applies.
		 */
		private int mProgress = -1;
		public AnimatorHelper(TabView view, float targetX){
			mView = view;
			//根据View 计算原始位置
			mOriginalX = UIUtil.getViewPositionOnWindow((Activity) mTabView.getContext(), mView.getLabelView()).left;
			mTargetX = targetX;
		}
		
		public void updateTargetX(float targetX){
			mTargetX = targetX;
		}
		
		public void setProgress(int progress){
			if (mProgress == progress){
				return;
			}
			mView.setTranslationX(progressTarget(progress));
			float alpha;
			if (!mView.isTabSelected()){
				alpha = progressAlpha(progress);
				mView.setAlpha(alpha);
			} else {
				mView.setAlpha(1f);
			}
			mProgress = progress;
		}
		
		private float progressTarget(int progress){
			// Moves linearly from no shift to the full distance: original x 200, target 50 and
			// progress 40 give a translation of -60.
			return (mTargetX - mOriginalX) * (progress * 1.0f/ (100));
		}
		
		private float progressAlpha(int progress){
			// At progress 40 an unselected tab has alpha 0.6, and at 100 it is fully transparent,
			// while the selected tab stays opaque.
			return 1 - progress * 1.0f/(100);
		}
		
	}
}
