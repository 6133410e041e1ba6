/*
 * Image ad template that fills an image and a close button from a GetAdvResponseData when data
 * arrives, then connects the ad's trigger to doActionByMode. onCreate logs a show event and binds
 * the close button. The listener it registers reads mResData and the size fields only when it
 * runs, so setmDefaultHight and setDelBtn must be called before data is bound. actionType 1 fires
 * on an image tap and 2 through a ShakeListener; actionMode then chooses Nav navigation, an
 * AdPopDlg or a WebFloatViewManager overlay. Closing stores a close flag keyed by the view tag and
 * hides the view.
 */
package com.alibaba.wireless.v5.ad;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.library.omni.BaseView;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.v5.ad.action.ShakeListener;
import com.alibaba.wireless.v5.ad.mtop.GetAdvResponseData;
import com.alibaba.wireless.v5.detail.WebFloatViewManager;

/**
 * 图片广告模板
 */
public class AdPicTemp extends BaseView implements View.OnClickListener {

    private ImageView imageView;

    private ImageView delBtn;

    private GetAdvResponseData mResData;

    private String mTag;

    /**
     * Image height in pixels, 75dp by default; AliPublicAd overrides it through setmDefaultHight.
     */
    private int mDefaultHight = DisplayUtil.dipToPixel(75);

    /**
     * Close button side length in pixels; setDelBtn replaces it together with mDefaultMargin.
     */
    private int mDefaultSize = DisplayUtil.dipToPixel(28);

    private int mDefaultMargin = DisplayUtil.dipToPixel(10);

    private WebFloatViewManager manager;
    
    /**
     * Kept so that a second trigger while the popup is showing does not open another one.
     */
    private AdPopDlg mPopDlg = null;

    public AdPicTemp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The tag prefixes every tracking event name and the stored close flag key; a null tag
        // yields names beginning with "null".
        mTag = (String) getTag();
        imageView = (ImageView) findViewByID(R.id.pic_content);
        delBtn = (ImageView) findViewByID(R.id.del_btn);
        delBtn.setOnClickListener(this);
        
        //展示统计
		UTLog.pageButtonClick(mTag + "_pic_show");
        
        setOnInitOverListener(new OnInitOverListener() {

            @Override
            public void initData() {

                if (mData == null) {
                    return;
                }
                mResData = (GetAdvResponseData) mData;

                // isClose() true means the ad may be closed, so only then is the button shown,
                // sized to mDefaultSize and placed mDefaultMargin from the top and right edges.
                if (!mResData.isClose()) {
                    delBtn.setVisibility(View.GONE);
                } else {
                    FrameLayout.LayoutParams diplayParams = (FrameLayout.LayoutParams) delBtn.getLayoutParams();
                    if (diplayParams == null) {
                        diplayParams = new FrameLayout.LayoutParams(mDefaultSize, mDefaultSize);
                    } else {
                        diplayParams.width = mDefaultSize;
                        diplayParams.height = mDefaultSize;
                    }
                    diplayParams.setMargins(0, mDefaultMargin, mDefaultMargin, 0);
                    delBtn.setLayoutParams(diplayParams);
                    delBtn.setVisibility(View.VISIBLE);
                }

                // Width stays as the layout gives it, or MATCH_PARENT when no params exist; height
                // is always mDefaultHight.
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDefaultHight);
                } else {
                    params.height = mDefaultHight;
                }
                imageView.setLayoutParams(params);
                String url = mResData.getContent();
                ImageService imageService = ServiceManager.get(ImageService.class);
                // Requests the image at full screen width and the fixed height.
                imageService.bindImage(imageView, url, DisplayUtil.getScreenWidth(), mDefaultHight);
                
                // Trigger values are captured as finals so the listeners below use this binding's
                // data; action types other than 1 and 2 attach no trigger.
                final long actionType = mResData.getActionType();
                final long actionmode = mResData.getActionMode();
                final String url2 = mResData.getActionUrl();
                //注意用户点击行为
                if (actionType == 1L) {
                	imageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							doActionByMode(actionmode, url2);
						}
					});
                } else if (actionType == 2L) {
                	// For actionType 2 a shake, rather than a tap, runs the same action.
                	ShakeListener shakeListener = new ShakeListener(mContext);
                	shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
						
						@Override
						public void onShake() {
							doActionByMode(actionmode, url2);
						}
					});
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == delBtn) {
        	UTLog.pageButtonClick(mTag + "_pic_del");
            // The key uses only the tag, not any search keyword, so closing hides this placement's
            // ad for every keyword until AliPublicAd stores changed content and resets the flag to
            // false.
            AdStorageService.getInstance().saveAdCloseTag("public_ad_closed" + mTag, String.valueOf(true));
            setVisibility(View.GONE);
        }
    }
    
	/**
	 * 跳转控制
	 * @param actionMode
	 * @param actionUrl
	 */
	public void doActionByMode(long actionMode, String actionUrl) {
		//点击统计
		UTLog.pageButtonClick(mTag + "_pic_click");
		
		//空的就不处理了
		if (TextUtils.isEmpty(actionUrl)) {
			// The click event above is already logged, so an empty URL still counts as a click.
			return;
		}

		// actionMode 1 opens the URL through Nav, 2 shows it in an AdPopDlg, and 3 loads it into a
		// floating web view over this view; other modes do nothing more.
		if (actionMode == 1L) {
			Nav.from(mContext).to(Uri.parse(actionUrl));
		} else if(actionMode == 2L) {
			// A new dialog is built whenever none is showing, so each trigger loads the current
			// URL; while one is showing the call does nothing.
			if (mPopDlg == null || !mPopDlg.isShowing()) {
				mPopDlg = new AdPopDlg(getContext(), actionUrl);
			}
			
			if (mPopDlg != null && !mPopDlg.isShowing() && !((Activity)mContext).isFinishing()) {
				mPopDlg.show();
			}
			
		} else if(actionMode == 3L) {
			Context context = getContext();
			// Mode 3 runs only with an Activity context; the manager is created once and reused,
			// and a request is ignored while it is loading or showing.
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

    /**
     * Value is in pixels; AliPublicAd calls this before handing over data.
     */
    public void setmDefaultHight(int mDefaultHight) {
        this.mDefaultHight = mDefaultHight;
    }

    public void setDelBtn(int size, int margin) {
        this.mDefaultSize = size;
        this.mDefaultMargin = margin;
    }
}
