/*
 * Returns the top of the child at a given position, measured within its list, or a distinct
 * negative value when that position cannot be measured. One value covers positions below 1 and a
 * missing child, one covers positions after the last visible item, and one covers positions before
 * the first visible item.
 */
package com.alibaba.wireless.detail.anim.titleanim;

import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

//用来计算list的offset值
public class AnimUtil {

	//ListView, 用来计算list的offset值
	public static int computeListViewOffset(ListView listView, int expectPosition){
		if (expectPosition < 1){
			return -100000;
		}
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		int lastVisiblePosition = listView.getLastVisiblePosition();
		if (lastVisiblePosition < expectPosition){
			return -200000;
		}
		if (firstVisiblePosition > expectPosition){
			return -3000000;
		}
		// Children are indexed from the first visible item, so with first visible 3 and expected 5
		// this reads child 2.
		View firstView = listView.getChildAt(expectPosition - firstVisiblePosition);
		if (firstView != null){
			return firstView.getTop();
		}
		return -100000;
	}
	
	//RecyclerView, 用来计算list的offset值
		public static int computeRecyclerViewOffset(RecyclerView listView, int expectPosition){
			RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
			if (expectPosition < 1){
				return -100000;
			}
			// Other layout managers fall through to the same value used for positions below 1. An
			// empty list reports a last visible position of -1 and so takes the after-last branch.
			if (layoutManager instanceof LinearLayoutManager){
				LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
				int firstVisiblePosition = manager.findFirstVisibleItemPosition();
				int lastVisiblePosition = manager.findLastVisibleItemPosition();
				if (lastVisiblePosition < expectPosition){
					return -200000;
				}
				if (firstVisiblePosition > expectPosition){
					return -3000000;
				}
				View firstView = listView.getChildAt(expectPosition - firstVisiblePosition);
				if (firstView != null){
					return firstView.getTop();
				}
			}
			return -100000;
		}
	
}
