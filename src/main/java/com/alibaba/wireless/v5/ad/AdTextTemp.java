/*
 * Text ad template: when data arrives it shows the content text, hides the close button if the ad
 * cannot be closed, and binds a tap or shake trigger that runs doActionByMode. Unlike the picture
 * template it logs no tracking events and does not resize the close button. Closing stores the
 * close flag for the view's tag and hides the view.
 */
package com.alibaba.wireless.v5.ad;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.library.omni.BaseView;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.v5.ad.action.ShakeListener;
import com.alibaba.wireless.v5.ad.mtop.GetAdvResponseData;
import com.alibaba.wireless.v5.detail.WebFloatViewManager;

/**
 * 文本广告模板
 */
public class AdTextTemp extends BaseView implements View.OnClickListener {

	private TextView textView;

	private ImageView delBtn;

	private GetAdvResponseData mResData;

	 private WebFloatViewManager manager;

	 private AdPopDlg mPopDlg = null;

	private String mTag;

	public AdTextTemp(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mTag = (String) getTag();
		textView = (TextView) findViewByID(R.id.text_content);
		delBtn = (ImageView) findViewByID(R.id.del_btn);
		delBtn.setOnClickListener(this);
		setOnInitOverListener(new OnInitOverListener() {

			@Override
			public void initData() {

				if (mData == null) {
					return;
				}
				mResData = (GetAdvResponseData) mData;

				// INVISIBLE keeps the button's space in the layout, so the text does not shift.
				if (!mResData.isClose()) {
					delBtn.setVisibility(View.INVISIBLE);
				}

				// actionType 1 fires on a text tap and 2 on a shake; any other value leaves the
				// text without an action.
				final long actionType = mResData.getActionType();
				final long actionmode = mResData.getActionMode();
				final String url = mResData.getActionUrl();
				String content = mResData.getContent();
				textView.setText(content);
				//注意用户点击行为
				if (actionType == 1L) {
					textView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							doActionByMode(actionmode, url);
						}
					});
				} else if (actionType == 2L) {
					ShakeListener shakeListener = new ShakeListener(mContext);
					shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

						@Override
						public void onShake() {
							doActionByMode(actionmode, url);
						}
					});
				}
			}
		});
	}
	
	/**
	 * 跳转控制
	 * @param actionMode
	 * @param actionUrl
	 */
	public void doActionByMode(long actionMode, String actionUrl) {
		//空的就不处理了
		if (TextUtils.isEmpty(actionUrl)) {
			return;
		}
		
		if (actionMode == 1L) {
			Nav.from(mContext).to(Uri.parse(actionUrl));
		} else if(actionMode == 2L) {
			// The dialog is built once with the first URL and then reused, so later calls show
			// that first page even if actionUrl differs.
			if (mPopDlg == null) {
				mPopDlg = new AdPopDlg(mContext, actionUrl);
			}
			
			if (mPopDlg != null && !mPopDlg.isShowing() && !((Activity)mContext).isFinishing()) {
				mPopDlg.show();
			}
			
		} else if(actionMode == 3L) {
			// Mode 3 runs only with an Activity context, reusing one manager and skipping requests
			// while it is loading or showing.
			Context context = getContext();
			if (context instanceof Activity) {
				Activity activity = (Activity) context;
				if (manager == null) {
					manager = new WebFloatViewManager(activity);
				}
				if(!manager.isLoading() && !manager.isShowing()){
					manager.show(this, actionUrl);
				}
			}
		}
	}


	@Override
	public void onClick(View v) {
		if (delBtn == v) {
			// Same key format as the picture template, so both share the per-tag close flag that
			// AliPublicAd checks before showing.
			AdStorageService.getInstance().saveAdCloseTag(
					"public_ad_closed" + mTag, String.valueOf(true));
			setVisibility(View.GONE);
		}
	}
}
