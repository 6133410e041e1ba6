/*
 * Centered ad dialog that hosts a web view loading the given URL and a close button that dismisses
 * it. The constructor builds the content first and then sizes the window to a fixed 320 by 480 dp,
 * converted to pixels.
 */
package com.alibaba.wireless.v5.ad;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.lite.R;
import com.alibaba.wireless.windvane.core.AliWvUCWebViewCtroller;

/**
 * 广告弹窗
 *
 */
public class AdPopDlg extends Dialog implements View.OnClickListener{
	private static int default_style = R.style.Theme_ADDialog;
	/**
	 * Sizes are in dp and are multiplied by screen density in setWindowParams.
	 */
	private static int default_width = 320; //默认宽度
	private static int default_height = 480; //默认高度
	private Context mContext;
	private ImageView mDelBtn;
	 
	public AdPopDlg(Context context, String url){
		super(context, default_style);
		mContext = context;
		initView(url);
		setWindowParams(mContext, default_width, default_height);
	}
		  
	 public void initView(String url){
		  setContentView(R.layout.ad_pop_dlg);
		  FrameLayout pop_content = (FrameLayout) findViewById(R.id.ad_pop_content);
		  AliWvUCWebViewCtroller webView = new AliWvUCWebViewCtroller(mContext);
		  // The web view is created per dialog and added to the ad_pop_content container before
		  // loading, so each AdPopDlg shows one URL.
		  pop_content.addView(webView);
		  webView.loadUrl(url);
		  mDelBtn = (ImageView) findViewById(R.id.del_btn);
		  mDelBtn.setOnClickListener(this);
	 }
	   
	 private void setWindowParams(Context context, int width, int height){
	  
		  Window window = getWindow();
		  WindowManager.LayoutParams layoutparams = window.getAttributes();
		  
		  float density = getDensity(context);
		  // The cast truncates: density 2.0 gives 640 by 960 px, and density 1.5 gives 480 by 720
		  // px.
		  int dialog_width = (int) (width * density);
		  int dialog_height = (int) (height * density);
		   
		  layoutparams.width = dialog_width;
		  layoutparams.height = dialog_height;
		  layoutparams.gravity = Gravity.CENTER;
		   
		  window.setAttributes(layoutparams);
	 }
	 
	 private float getDensity(Context context){
	  
		  Resources resources = context.getResources();
		  DisplayMetrics dm = resources.getDisplayMetrics();
		  return dm.density;
	 }

	@Override
	public void onClick(View v) {
		if (v == mDelBtn) {
			dismiss();
		}
	}
}
