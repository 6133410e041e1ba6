/*
 * Static helpers that measure views against the activity window for animations: status bar, title
 * bar and navigation bar heights, a view's window rectangle, a rectangle scaled about its centre,
 * and a bitmap copy of a view. getViewPositionOnWindow combines the title bar height with the
 * cached status bar height.
 */
package com.alibaba.wireless.detail.anim.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class UIUtil {

	private static int sStatusBarHeight;

	public static int getStatusBarHeight(Activity activity) {
		// The value is cached for the process after the first positive reading, while a reading of
		// 0 is retried on every call.
		if (sStatusBarHeight <= 0) {
			Rect rectangle = new Rect();
			View window = activity.getWindow().getDecorView();
			window.getWindowVisibleDisplayFrame(rectangle);
			sStatusBarHeight = rectangle.top;
		}
		return sStatusBarHeight;
	}

	public static Bitmap getViewScreenshot(View view) {
		if (view == null) {
			return null;
		}

		boolean enabled = view.isDrawingCacheEnabled();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache(true);
		Bitmap bitmap = view.getDrawingCache();
		if (bitmap != null) {
			// The bitmap is copied so the result does not depend on the view's drawing cache,
			// whose enabled state is restored on the next line.
			bitmap = Bitmap.createBitmap(bitmap);
		}
		view.setDrawingCacheEnabled(enabled);
		return bitmap;
	}

	public static RectF getViewPositionOnWindow(Activity activity, View currentView) {
		int[] cooridinate = new int[2];
		currentView.getLocationOnScreen(cooridinate);

		float x = cooridinate[0];
		// Takes screen y minus the content view's top, and for an AppCompatActivity also minus the
		// status bar. The size comes from measured values, so the view must already have been
		// measured.
		float y = cooridinate[1] - getTitleBarHeight(activity);
		if (activity instanceof AppCompatActivity){
			y -= getStatusBarHeight(activity);
		}
		return new RectF(x, y, x + currentView.getMeasuredWidth(), y + currentView.getMeasuredHeight());
	}

	public static RectF getRectWithScale(RectF current, float scaleX, float scaleY) {
		RectF after = new RectF();
		float currentWidth = current.right - current.left;
		float currentHeight = current.bottom - current.top;
		// The rectangle shrinks or grows about its centre: a 100 by 50 rect at the origin with
		// scale 0.5 gives left 25, right 75, top 12.5 and bottom 37.5.
		after.left = current.left + ((1 - scaleX) * (currentWidth)) / 2;
		after.right = after.left + currentWidth * scaleX;
		after.top = current.top + ((1 - scaleY) * (currentHeight)) / 2;
		after.bottom = after.top + currentHeight * scaleY;
		return after;
	}

	public static int getTitleBarHeight(Activity context) {
		int contentTop = context.getWindow().findViewById(android.R.id.content).getTop();
		return contentTop;
	}

	public static int getNavBarHeight(){
		int navigationBarHeight = 0;
		Resources resources = Resources.getSystem();
		// Looks up the system dimension by name and yields 0 when the platform does not define it.
		int resourceId = resources.getIdentifier("navigation_bar_height","dimen", "android");
		//获取NavigationBar的高度
		if (resourceId != 0) {
			navigationBarHeight = resources.getDimensionPixelSize(resourceId);
		}
		return navigationBarHeight;
	}
}
