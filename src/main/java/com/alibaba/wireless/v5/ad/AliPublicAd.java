/*
 * Ad slot view that finds an ad for its tag and optional keyword, either in a local cache or by
 * network request, then inflates the matching template into itself or shows a popup. initAd reads
 * the tag and the freshness threshold and runs initAdDataByTag through AliThreadPool. That method
 * shows a fresh cached ad and skips the request when the ad's time window is current; otherwise it
 * requests one. Showing and saving both pass through mHandler on the main looper. A stored per-tag
 * close flag blocks display until a changed ad is saved, and setKeyWord must come before initAd
 * for the keyword to reach the cache keys and the request.
 */
package com.alibaba.wireless.v5.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.lite.R;
import com.alibaba.wireless.AliBaseApplication;
import com.alibaba.wireless.common.util.diagnose.base.DiagnoseKey;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.library.omni.BaseView;
import com.alibaba.wireless.locate.LocateInfo;
import com.alibaba.wireless.locate.LocateManager;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.util.AliConfig;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.timestamp.TimeStampManager;
import com.alibaba.wireless.v5.ad.mtop.AdRequestParameter;
import com.alibaba.wireless.v5.ad.mtop.AdSceneParameter;
import com.alibaba.wireless.v5.ad.mtop.AdSysParamter;
import com.alibaba.wireless.v5.ad.mtop.AliAdRequestApi;
import com.alibaba.wireless.v5.ad.mtop.GetAdvResponse;
import com.alibaba.wireless.v5.ad.mtop.GetAdvResponseData;
import com.alibaba.wireless.v5.marketing.MarketingTriggerService;
import com.alibaba.wireless.widget.SafeHandler;
import com.alibaba.wireless.widget.view.AlibabaViewStub;
import com.taobao.tao.log.TLog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AliPublicAd extends AlibabaViewStub implements DiagnoseKey {

    private GetAdvResponseData mResponseData;

    // 搜索关键字
    private String mKeyWord = "";

    private String mTag = "";

    /**
     * Template sizes in pixels from XML attributes; they are handed to AdPicTemp before it binds
     * data.
     */
    private float defContentHeight;

    private float defDelSize;

    private float defDelMargin;

    /**
     * Cache freshness limit in milliseconds, set by initAd.
     */
    private long mTimeThreshod;

    /**
     * Maps viewType, written as a decimal string, to a layout resource; viewType 3 becomes "3" and
     * selects ad_pic_temp.
     */
    private static final Map viewMap = new HashMap();

    private static final int SHOW_ADVIEW = 1;

    private static final int SAVE_ADRES = 2;

    /**
     * Config value in minutes, read once when the class loads.
     */
    private static final String THRESHOD_MININUTE = AliConfig.getString(R.string.ad_threshod);

    /**
     * Runs on the main looper, so messages sent from the pool thread or from the network callback
     * are handled on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == SHOW_ADVIEW) {
                GetAdvResponseData obj = (GetAdvResponseData) msg.obj;
                showAdView(obj);
            }

            if (msg.what == SAVE_ADRES) {
                GetAdvResponseData obj = (GetAdvResponseData) msg.obj;
                saveAdRes(obj);
                // After saving, the ad is shown only if the current time lies inside its start and
                // end window; showAd() reads it back from storage, so a stored close flag still
                // blocks it.
                if (AdUtil.isBetween(obj.getStartTime(), obj.getEndTime())) {
                    showAd();
                }
            }
            return true;
        }

    });

    private static final String TAG = "AliPublicAd";

    public AliPublicAd(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AliPublicAd);
        // Each attribute falls back to the fixed dp value, converted to pixels, when the layout
        // XML omits it.
        this.defContentHeight = a.getDimension(R.styleable.AliPublicAd_contentHeight, DisplayUtil.dipToPixel(75));
        this.defDelSize = a.getDimension(R.styleable.AliPublicAd_delSize, DisplayUtil.dipToPixel(28));
        this.defDelMargin = a.getDimension(R.styleable.AliPublicAd_delMargin, DisplayUtil.dipToPixel(10));
        a.recycle();
    }

    @Override
    protected void initialize(Context context) {
        super.initialize(context);
    }

    static {
        viewMap.put("1", R.layout.ad_home_banner);
        viewMap.put("2", R.layout.ad_text_temp);
        viewMap.put("3", R.layout.ad_pic_temp);
        viewMap.put("4", R.layout.pic_only);
        viewMap.put("5", R.layout.ad_ali_text_temp);
    }

    public void initAd() {
        TLog.logd("DIAGNOSE", TAG, "phase_ad_init");
        Object tag = getTag();
        // Without a tag there is no placement to load, so nothing happens.
        if (tag == null) {
            TLog.logd("DIAGNOSE", TAG, "phase_ad_init not set tag.");
            return;
        }
        mTag = (String) tag;

        if (!TextUtils.isEmpty(THRESHOD_MININUTE)) {
            // The config holds minutes, so "5" gives 5 × 60 × 1000 = 300000 ms; an empty value
            // gives the 10-minute default of 600000 ms, and a non-numeric value makes parseLong
            // throw.
            mTimeThreshod = Long.parseLong(THRESHOD_MININUTE) * 60 * 1000;
        } else {
            mTimeThreshod = 10 * 60 * 1000;
        }

        TLog.logd("DIAGNOSE", TAG, "phase_ad_init mTimeThreshod = " + mTimeThreshod + ", tag = " + mTag);
        // Cache lookup and request run through AliThreadPool.runNow; any display they cause is
        // posted back through mHandler.
        AliThreadPool.runNow(new Runnable() {

            @Override
            public void run() {
                initAdDataByTag(mTag);
                MarketingTriggerService.instance().triggerActivity(mContext, mTag);
            }
        });

    }

    @SuppressWarnings({ "unused", "unchecked" })
    public void initAdDataByTag(String tag) {
        boolean isBetween = false;

        if (TextUtils.isEmpty(tag)) {
            return;
        }

        Type type = new TypeReference<GetAdvResponseData>() {
        }.getType();

        // Content and time keys include the keyword, so each tag and keyword pair has its own
        // cache entry.
        String content = AdStorageService.getInstance().getAdContent("public_ad" + tag + mKeyWord);

        long storageTime = AdStorageService.getInstance().getAdTime("public_ad_time" + tag + mKeyWord);

        long serverTime = TimeStampManager.getServerTime();

        long diff = serverTime - storageTime;

        // The cache is used only if it was written less than mTimeThreshod ago by server time.
        // mResponseData is assigned only here, so when the cache is stale it keeps whatever an
        // earlier call left in it.
        if (diff < mTimeThreshod && !TextUtils.isEmpty(content)) {
            mResponseData = (GetAdvResponseData) JSONObject.parseObject(content, type);
            TLog.logd("DIAGNOSE", TAG, "phase_ad_init ad cache: " + content);
        }

        if (mResponseData != null) {
            isBetween = AdUtil.isBetween(mResponseData.getStartTime(), mResponseData.getEndTime());
        }

        if (mResponseData != null) {
            // The close key leaves out the keyword; a closed ad returns here, before any request,
            // so nothing new is fetched while the flag is true.
            boolean hasClosed = AdStorageService.getInstance().getCloseTag("public_ad_closed" + tag);
            if (hasClosed) {
                TLog.logd("DIAGNOSE", TAG, "phase_ad_init ad hasClosed");
                return;
            }
            showAd(mResponseData);
            // A cached ad inside its time window is shown without a request; one outside the
            // window is still posted for display, and a request follows.
            if (isBetween) {
                return;
            }
        }

        String paramters = getParams();
        TLog.logd("DIAGNOSE", TAG, "phase_ad_get cache data is null: " + (mResponseData == null) + ", isTween: "
                + isBetween);
        AliAdRequestApi.request(paramters, new NetDataListener() {

            @Override
            public void onProgress(String apiName, int currentSize, int totalSize) {

            }

            @Override
            public void onDataArrive(final NetResult netResult) {
                // The result is handled on the main looper whatever thread delivers the callback.
                SafeHandler handler = new SafeHandler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (netResult == null) {
                            TLog.logd("DIAGNOSE", TAG,
                                    "phase_ad_get AliAdRequestApi.request onUIDataArrive netResult == null");
                            return;
                        }

                        GetAdvResponse response = (GetAdvResponse) netResult.getData();

                        // Missing or failed responses are logged, with the ret payload if present,
                        // and otherwise ignored, so any cached ad already shown stays.
                        if (response == null || response.isFail()) {
                            String retString = null;
                            if (response != null && response.getRet() != null) {
                                retString = JSON.toJSONString(response.getRet());
                            }
                            TLog.logd("DIAGNOSE", TAG,
                                    "phase_ad_get AliAdRequestApi.request onUIDataArrive GetAdvResponse == null: "
                                            + (response == null) + ", ret: " + retString);
                            return;
                        }

                        GetAdvResponseData responseData = response.getData();
                        // If a successful response carries no ad, the previously loaded cached ad
                        // goes to saveAd instead, so the save and display step still runs.
                        if (responseData == null && mResponseData != null) {
                            responseData = mResponseData;
                        }

                        if (responseData == null) {
                            TLog.logd("DIAGNOSE", TAG,
                                    "phase_ad_get AliAdRequestApi.request onUIDataArrive GetAdvResponseData == null");
                            return;
                        }
                        saveAd(responseData);
                    }
                });
            }
        });
    }

    public void showAdView(GetAdvResponseData responseData) {

        if (responseData == null) {
            return;
        }

        long viewType = responseData.getViewType();

        // The long viewType is turned into its string key; an unknown type finds no layout and the
        // slot is hidden.
        Integer viewTemple = (Integer) viewMap.get(String.valueOf(viewType));

        if (viewTemple == null || viewTemple == 0) {
            setVisibility(View.GONE);
            return;
        }

        // pic_only is shown as an AdDialog popup, not inflated. With an Application context it
        // needs mAttachActivity, and no dialog appears if that is null or the Activity is
        // finishing.
        if (viewTemple == R.layout.pic_only) {
            AdDialog adDlg;
            if (mContext instanceof Application) {
                if (null != mAttachActivity) {
                    adDlg = new AdDialog(mAttachActivity, responseData, mTag);
                    if (!mAttachActivity.isFinishing()) {
                        adDlg.show();
                    }
                }
            } else {
                adDlg = new AdDialog(mContext, responseData, mTag);
                if (!((Activity) mContext).isFinishing()) {
                    adDlg.show();
                }
            }
        } else {

            // After these calls the template is read from mInflatedViewRef; if that is empty, or
            // the view is not a BaseView, binding stops.
            setLayoutResource(viewTemple);
            setVisibility(View.VISIBLE);
            if (mInflatedViewRef == null || mInflatedViewRef.get() == null) {
                return;
            }

            View inflatedView = mInflatedViewRef.get();
            if (!(inflatedView instanceof BaseView)) {
                return;
            }

            if (viewTemple == R.layout.ad_pic_temp) {
                AdPicTemp picTemp = (AdPicTemp) inflatedView;
                // Sizes go in before invalidate passes the data, because AdPicTemp's data listener
                // reads these fields instead of taking them as arguments.
                picTemp.setmDefaultHight((int) defContentHeight);
                picTemp.setDelBtn((int) defDelSize, (int) defDelMargin);
            }

            BaseView view = (BaseView) inflatedView;
            view.setAttachActivity(mAttachActivity);
            view.invalidate(responseData);
            view.setTag(mTag);
            view.setVisibility(View.VISIBLE);

            if (inflatedView instanceof AdAliTextTemp) {
                ((AdAliTextTemp) inflatedView).onFinishChildInflate();
            }
        }
    }

    /**
     * Builds the request JSON. The scene carries the keyword, with the tag as place; sys carries
     * the app version, the last known city, OS version and device identifiers; ttid and userId are
     * sent as empty strings.
     */
    private String getParams() {
        AdSceneParameter scene = new AdSceneParameter();
        scene.setKeyword(mKeyWord);
        scene.setPlace(mTag);

        LocateInfo info = LocateManager.getLastLocation();
        AdSysParamter sysParam = new AdSysParamter();
        sysParam.setAppver(AliBaseApplication.getInstance().getV5Version());
        sysParam.setCity(info.getCity());
        sysParam.setImei(AliConfig.getOsImei());
        sysParam.setImsi(AliConfig.getOsImsi());
        sysParam.setOsVer(AliConfig.getOsVersion());
        sysParam.setTtid("");
        sysParam.setUserId("");

        AdRequestParameter parament = new AdRequestParameter();
        parament.setScene(scene);
        parament.setSys(sysParam);

        return JSONObject.toJSONString(parament);
    }

    public void setKeyWord(String keyWord) {
        this.mKeyWord = keyWord;
    }

    @SuppressWarnings("unused")
    private void showAd() {

        // Reads the ad back from storage, not from the handler message, so it shows what is saved
        // for the current tag and keyword, unless that tag is closed.
        String content = AdStorageService.getInstance().getAdContent("public_ad" + mTag + mKeyWord);

        boolean hasClosed = AdStorageService.getInstance().getCloseTag("public_ad_closed" + mTag);
        if (hasClosed) {
            return;
        }

        Type type = new TypeReference<GetAdvResponseData>() {
        }.getType();

        GetAdvResponseData responseData = null;
        if (!TextUtils.isEmpty(content)) {
            responseData = (GetAdvResponseData) JSONObject.parseObject(content, type);
        }
        if (responseData == null) {
            return;
        }
        showAd(responseData);
    }

    private void showAd(GetAdvResponseData responseData) {
        // The ad is displayed when the main looper handles SHOW_ADVIEW, whatever thread calls
        // this.
        Message message = Message.obtain();
        message.what = SHOW_ADVIEW;
        message.obj = responseData;
        mHandler.sendMessage(message);
    }

    private void saveAd(GetAdvResponseData responseData) {
        Message message = Message.obtain();
        message.what = SAVE_ADRES;
        message.obj = responseData;
        mHandler.sendMessage(message);
    }

    private void saveAdRes(GetAdvResponseData responseData) {
        long serverTime = TimeStampManager.getServerTime();

        // Writes happen only when isNeedUpdate reports a change. Content, the server-time stamp
        // and a false close flag are then stored together, so a new ad reappears even after the
        // user closed an older one; an unchanged ad keeps its old timestamp.
        boolean isNeedUpdate = AdStorageService.getInstance().isNeedUpdate("public_ad" + mTag + mKeyWord,
                JSON.toJSONString(responseData));

        if (isNeedUpdate) {
            AdStorageService.getInstance().saveAdContent("public_ad" + mTag + mKeyWord,
                    JSON.toJSONString(responseData));
            AdStorageService.getInstance().saveAdTime("public_ad_time" + mTag + mKeyWord, String.valueOf(serverTime));

            AdStorageService.getInstance().saveAdCloseTag("public_ad_closed" + mTag, String.valueOf(false));
        }
    }

    /**
     * Returns the ad loaded from cache by initAdDataByTag, or null if none was loaded; network
     * results are not stored in this field.
     */
    public GetAdvResponseData getResponseData() {
        return mResponseData;
    }
}
