/*
 * FrameLayout that hosts one animated view and draws a stroked path over its children. setAnimView
 * installs the view, setState moves and resizes it for one step of a path, and setPath supplies
 * the list of steps. dispatchDraw traces those steps after the children are drawn, so the path
 * appears on top.
 */
package com.alibaba.wireless.detail.anim.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.wireless.detail.anim.path.LineAction;
import com.alibaba.wireless.detail.anim.path.PathState;

import java.util.List;

public class AnimationContainer extends FrameLayout {
	
	private View mAnimView;
	private Paint mPaint;
	private List<PathState> mPaths;
	
	public AnimationContainer(Context context) {
		super(context);
		init();
	}
	
	public AnimationContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xff00ff00);
		mPaint.setStrokeWidth(3);
	}
	
	public void setAnimView(View view){
		// Removes every other child. The view is added only when it has no parent, so a view still
		// attached to another parent is not moved here.
		mAnimView = view;
		int count = this.getChildCount();
		// 从后往前遍历，删除时不会跳过子View
		for (int i = count - 1; i >= 0; i--){
			View childView = this.getChildAt(i);
			if (childView == view){
				continue;
			}
			this.removeView(childView);
		}
		if (view.getParent() == null){
			this.addView(view);
		}
	}
	
	public void setPath(List<PathState> paths){
		// Stores the list only; nothing is redrawn until the next draw pass.
		mPaths = paths;
	}
	
	public void setState(PathState state){
		if (mAnimView == null){
			return;
		}
		LineAction action = state.getAction();
		// The cast assumes the view carries FrameLayout params, which holds once it has been added
		// here by setAnimView.
		LayoutParams layoutParams = (LayoutParams) mAnimView.getLayoutParams();
		layoutParams.width = state.getWidth();
		layoutParams.height = state.getHeight();
		mAnimView.setLayoutParams(layoutParams);
		mAnimView.setTranslationX(action.mX);
		mAnimView.setTranslationY(action.mY);
	}
	
	private void drawPath(Canvas canvas){
		if (mPaths == null || mPaths.size() == 0){
			return;
		}
		Path path = new Path();
		for (PathState state : mPaths) {
			LineAction action = state.getAction();
			// Operation 0 starts a subpath, 1 draws a straight segment and 2 draws a quadratic
			// curve through the first control point; any other value is skipped.
			if (action.getOperation() == 0) {
				path.moveTo(action.mX, action.mY);
			} else if (action.getOperation() == 1) {
				path.lineTo(action.mX, action.mY);
			} else if (action.getOperation() == 2) {
				path.quadTo(action.mContorl0X, action.mContorl0Y, action.mX, action.mY);
			}
		}
		canvas.drawPath(path, mPaint);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		this.drawPath(canvas);
	}
	
}
