/*
 * Holds process-wide launch-gating state: whether activation is required, the update-dialog
 * settings, a persisted try counter, and show/close throttling for two guide tips. One instance is
 * built lazily through getInstance. Its constructor loads counters and timestamps from
 * SharedPreferences and derives channel activation from the default channel list. Until
 * updateActivationConfig is called and OrangeConfig delivers the internal_test_config namespace,
 * every limit and flag keeps its compiled default; each callback then overwrites them through
 * updateConfig. Mutators change the in-memory field first and then persist it, so later reads come
 * from memory, not disk.
 */
package com.alibaba.lite.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.lite.app.AppLiteUtil;
import com.alibaba.lite.util.StringListUtil;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

public class ActivationManager {
    /**
     * Names the SharedPreferences file and is also the key for the permanent activation code
     * inside it; the temporary code shares the file under its own key.
     */
    public static final String ACTIVATION_SP_NAME = "activation_code";
    /**
     * File holding the try counter, read at construction and written by addTryTimes.
     */
    public static final String TRY_NEXT_SP_NAME = "try_next";
    /**
     * One file stores both the AI guide tip show count and its last-show timestamp, under separate
     * keys.
     */
    public static final String AIGUIDE_TIP_SHOW_SP_NAME = "aiguide_tip_show";
    /**
     * Only the login guide tip's close timestamp is persisted here; the showing flag lives in
     * memory.
     */
    public static final String LOGIN_GUIDE_TIP_SHOW_SP_NAME = "login_guide_tip_show";

    private static final boolean DEFAULT_ENABLE_ACTIVATION = false;
    private static final boolean DEFAULT_SHOW_UPDATE_DIALOG = true;
    private static final String DEFAULT_UPDATE_URL = "https://downloads.example/publish/lite_1688/latest/lite_1688_36415434618817.apk";
    private static final String DEFAULT_UPDATE_TIP = "优化了部分功能，体验更佳，快来升级吧";
    private static final int DEFAULT_TRY_MAX_LIMIT_TIMES = 10;
    /**
     * Replaces tryMaxLimitTimes in updateConfig when the current channel appears in the special
     * channel list.
     */
    private static final int DEFAULT_TRY_MAX_LIMIT_TIMES_SPECIAL_CHANNEL = 0;
    private static final int DEFAULT_LOGIN_GUIDE_CLOSE_INTERVAL_DAYS = 7;
    private static final String DEFAULT_SPECIAL_CHANNEL_LIST = "36414734618817";
    /**
     * Also the starting value of needActivationChannelList, so the constructor's channel check
     * runs against this list before any remote config arrives.
     */
    private static final String DEFAULT_NEED_ACTIVATION_CHANNEL_LIST = "36408134618817";
    private static final int DEFAULT_AIGUIDE_TIP_SHOW_TIMES = 3;
    private static final int DEFAULT_AIGUIDE_TIP_SHOW_INTERVAL_DAYS = 14;
    private static final int DEFAULT_NEW_VERSION_CODE = 0;
    private static final String DEFAULT_NEW_VERSION_NAME = "";
    private static final boolean DEFAULT_ENABLE_CLEAR_STATE_WHEN_SAVE_INSTANCE = true;
    /**
     * Code lists are kept as single strings and handed whole to StringListUtil; this class never
     * parses them itself.
     */
    private static final String DEFAULT_ACTIVATION_CODE = "[\"1688ai\"]";
    private static final String DEFAULT_TMP_ACTIVATION_CODE = "[\"007\"]";

    /**
     * isEnableActivation ORs this remote switch with the channel flag, so turning it off does not
     * turn activation off for listed channels.
     */
    private boolean enableActivation = DEFAULT_ENABLE_ACTIVATION;
    private boolean enableChannelActiviation = false;//是否开放渠道激活
    private boolean showUpdateDialog = DEFAULT_SHOW_UPDATE_DIALOG;
    private String updateUrl = DEFAULT_UPDATE_URL;
    private String updateTip = DEFAULT_UPDATE_TIP;
    private int newVersionCode = DEFAULT_NEW_VERSION_CODE;
    private String newVersionName = DEFAULT_NEW_VERSION_NAME;
    /**
     * Ceiling compared against currentTryTimes; updateConfig may replace it with the
     * special-channel value.
     */
    private int tryMaxLimitTimes = DEFAULT_TRY_MAX_LIMIT_TIMES;
    /**
     * Loaded from disk in the constructor and kept in step with it by addTryTimes; nothing in this
     * class lowers it.
     */
    private int currentTryTimes = 0;
    private boolean enableClearStateWhenSaveInstance = DEFAULT_ENABLE_CLEAR_STATE_WHEN_SAVE_INSTANCE;
    /**
     * Stays 0 until a show is recorded, which makes the elapsed-time test in isNeedShowAiGuideTip
     * pass on a fresh install.
     */
    private long lastAiGuideTipShowTimestamp = 0;
    private int aiguideTipShowMaxTimes = DEFAULT_AIGUIDE_TIP_SHOW_TIMES;
    private int aiguideShowIntervalDays = DEFAULT_AIGUIDE_TIP_SHOW_INTERVAL_DAYS;
    private int currentAiGuideTipShowTimes = 0;
    private long lastLoginGuideTipCloseTimestamp = 0;
    private int loginGuideTipCloseIntervalDays = DEFAULT_LOGIN_GUIDE_CLOSE_INTERVAL_DAYS;
    /**
     * Kept only in memory, so it starts false in each new process whatever the persisted close
     * time is.
     */
    private boolean isShowingLoginGuideTip = false;
    private String needActivationChannelList = DEFAULT_NEED_ACTIVATION_CHANNEL_LIST;

    /*判断启动页是否已经更新过*/
    private  boolean hasCheckUpdateOnMainScreen = false;

    //权威激活码
    private String availableActivationCode = DEFAULT_ACTIVATION_CODE;
    /**
     * Bracketed list string of accepted temporary codes that isActivated matches stored codes
     * against; remote config can replace it.
     */
    private String availableTmpActivationCode = DEFAULT_TMP_ACTIVATION_CODE;


    /*
    * 启动页激活类
    * */
    private static class PrivacyProtocolManagerInstance{
        /**
         * The JVM initializes this holder class once, on first access from getInstance, so the
         * constructor runs one time and only when first needed.
         */
        private static final ActivationManager single = new ActivationManager();
    }

    public static ActivationManager getInstance(){
        return PrivacyProtocolManagerInstance.single;
    }

    /**
     * Needs AppUtil.getApplication to return a context at first use, because each read opens
     * SharedPreferences on it. Channel activation is computed here from the default list and
     * computed again in updateConfig.
     */
    private ActivationManager() {
        this.currentTryTimes = readCurrentTryTimes(AppUtil.getApplication());
        this.currentAiGuideTipShowTimes = readAiGuideTipShowTimes(AppUtil.getApplication());
        this.lastAiGuideTipShowTimestamp = readAIGuideTipShowTimestamp(AppUtil.getApplication());

        this.lastLoginGuideTipCloseTimestamp = readLoginGuideTipCloseTimestamp(AppUtil.getApplication());

        // Membership is a substring search of the list string for the channel code; an empty list
        // gives false without asking AppLiteUtil.
        this.enableChannelActiviation = !TextUtils.isEmpty(this.needActivationChannelList) && needActivationChannelList.contains(AppLiteUtil.getChannelCode());
    }

    /**
     * 判断是否达到试穿最大限制
     */
    public boolean isReachTryMaxLimitTimes() {
        // With the default limit 10, ten addTryTimes calls take the count from 0 to 10, and 10 >=
        // 10 returns true; a lower remote limit can make it true at once for an existing count.
        return this.currentTryTimes >= this.tryMaxLimitTimes;
    }

    /**
     * 试穿
     */
    public void addTryTimes() {
        // Memory is updated before the disk write, so isReachTryMaxLimitTimes sees the new count
        // immediately.
        this.currentTryTimes++;
        saveCurrentTryTimes(AppUtil.getApplication(), this.currentTryTimes);
    }

    public int getCurrentTryTimes(){
        return this.currentTryTimes;
    }

    public boolean isNeedShowAiGuideTip() {
        // The day count is multiplied as an int up to seconds, and only the final 1000L widens to
        // long: 14 days gives 1,209,600 seconds, or 1,209,600,000 ms. Both the count cap and the
        // interval must hold.
        return this.currentAiGuideTipShowTimes < this.aiguideTipShowMaxTimes && (System.currentTimeMillis() - this.lastAiGuideTipShowTimestamp) > (this.aiguideShowIntervalDays) * 24 * 60 * 60 * 1000L;
    }

    public void addAiGuideTipShowTimes(int addTimes) {
        // addTimes is added as given, and the timestamp is stamped on every call, which restarts
        // the interval even when addTimes is 0.
        this.currentAiGuideTipShowTimes = this.currentAiGuideTipShowTimes + addTimes;
        this.lastAiGuideTipShowTimestamp = System.currentTimeMillis();
        saveAIGuideTipShowTimestamp(AppUtil.getApplication(),this.lastAiGuideTipShowTimestamp);
        saveAiGuideTipShowTimes(AppUtil.getApplication(), this.currentAiGuideTipShowTimes);
    }

    public boolean isNeedShowLoginGuideTip() {
        // No count cap here; only the time since the last close matters. The default 7 days is
        // 604,800,000 ms, and a zero timestamp makes this true on first run.
        return (System.currentTimeMillis() - this.lastLoginGuideTipCloseTimestamp) > (this.loginGuideTipCloseIntervalDays) * 24 * 60 * 60 * 1000L;
    }

    public void closeLoginGuideTip() {
        // The listener hears false before the close time is recorded and persisted.
        setIsShowingLoginGuideTip(false);
        this.lastLoginGuideTipCloseTimestamp = System.currentTimeMillis();
        saveLoginGuideTipCloseTimestamp(AppUtil.getApplication(),this.lastLoginGuideTipCloseTimestamp);
    }

    public void setOnLoginGuideShowStatusListener(OnLoginGuideShowStatusListener listener) {
        // Only one listener is held; a new call replaces the previous one, and null stops
        // notifications.
        this.mOnLoginGuideShowStatusListener = listener;
    }

    public void setIsShowingLoginGuideTip(boolean isShowingLoginGuideTip) {
        this.isShowingLoginGuideTip = isShowingLoginGuideTip;
        // Fires on every call, even when the value is unchanged.
        if (mOnLoginGuideShowStatusListener != null) {
            mOnLoginGuideShowStatusListener.onLoginGuideShowStatusChanged(isShowingLoginGuideTip);
        }
    }

    public boolean isShowingLoginGuideTip() {
        return this.isShowingLoginGuideTip;
    }


    private OnLoginGuideShowStatusListener mOnLoginGuideShowStatusListener;

    public interface OnLoginGuideShowStatusListener {
        void onLoginGuideShowStatusChanged(boolean isShowingLoginGuideTip);
    }

    /**
     * Each read/save pair below opens its file by name on every call; the saves use apply, which
     * updates the in-memory preferences at once and writes to disk in the background.
     */
    public int readCurrentTryTimes(Context context) {
        SharedPreferences sp = context.getSharedPreferences(TRY_NEXT_SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt("current_try_times", 0);
    }

    public void saveCurrentTryTimes(Context context, int tryTimes) {
        SharedPreferences sp = context.getSharedPreferences(TRY_NEXT_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("current_try_times", tryTimes);
        editor.apply();
    }

    public int readAiGuideTipShowTimes(Context context) {
        SharedPreferences sp = context.getSharedPreferences(AIGUIDE_TIP_SHOW_SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt("current_aiguide_tip_show_times", 0);
    }

    public void saveAiGuideTipShowTimes(Context context, int tipShowTimes) {
        SharedPreferences sp = context.getSharedPreferences(AIGUIDE_TIP_SHOW_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("current_aiguide_tip_show_times", tipShowTimes);
        editor.apply();
    }

    public long readAIGuideTipShowTimestamp(Context context) {
        SharedPreferences sp = context.getSharedPreferences(AIGUIDE_TIP_SHOW_SP_NAME, Context.MODE_PRIVATE);
        // A missing key gives 0, the epoch, so the elapsed time is large and the interval test
        // passes.
        return sp.getLong("last_aiguide_tip_show_timestamp", 0l);
    }

    public void saveAIGuideTipShowTimestamp(Context context, long timestamp) {
        SharedPreferences sp = context.getSharedPreferences(AIGUIDE_TIP_SHOW_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("last_aiguide_tip_show_timestamp", timestamp);
        editor.apply();
    }

    public long readLoginGuideTipCloseTimestamp(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LOGIN_GUIDE_TIP_SHOW_SP_NAME, Context.MODE_PRIVATE);
        return sp.getLong("last_login_guide_tip_close_timestamp", 0l);
    }

    public void saveLoginGuideTipCloseTimestamp(Context context, long timestamp) {
        SharedPreferences sp = context.getSharedPreferences(LOGIN_GUIDE_TIP_SHOW_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("last_login_guide_tip_close_timestamp", timestamp);
        editor.apply();
    }

    /**
     * Only exposes the remotely tuned flag (default true); this class does not act on it.
     */
    public boolean isEnableClearStateWhenSaveInstance(){
        return this.enableClearStateWhenSaveInstance;
    }

    /**
     * Stores the code as given, without checking it against availableActivationCode; isActivated
     * treats any non-empty stored value as activated.
     */
    public void saveActivationStatus(Context context, String activationCode) {
        SharedPreferences sp = context.getSharedPreferences(ACTIVATION_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(ACTIVATION_SP_NAME, activationCode);
        editor.apply();
    }

    /**
     * Written to the same file as the permanent code but under a separate key, so both can be
     * stored at once.
     */
    public void saveTmpActivationStatus(Context context, String tmpActivationCode){
        SharedPreferences sp = context.getSharedPreferences(ACTIVATION_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("tmp_activation_code", tmpActivationCode);
        editor.apply();
    }

    /**
     * A non-empty permanent code wins. Only otherwise is the temporary code checked: it must be
     * non-empty and accepted by StringListUtil against the current temporary list. Because that
     * list can change remotely, a stored temporary code can stop counting after a config update.
     */
    public boolean isActivated(Context context) {
        SharedPreferences sp = context.getSharedPreferences(ACTIVATION_SP_NAME, Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(sp.getString(ACTIVATION_SP_NAME, ""))){
            return true;
        }else {
            String tmpActivationCode = sp.getString("tmp_activation_code", "");
            return !TextUtils.isEmpty(tmpActivationCode) && StringListUtil.isInListAndMatchReg(tmpActivationCode,this.getAvailableTmpActivationCode());
        }
    }

    public String getAvailableActivationCode() {
        return this.availableActivationCode;
    }

    public String getAvailableTmpActivationCode() {
        return this.availableTmpActivationCode;
    }

    public boolean isEnableActivation() {
        // True when either the remote global switch or the channel-list match is on.
        return this.enableActivation || this.enableChannelActiviation;
    }

    public boolean isHasCheckUpdateOnMainScreen() {
        // Held only in memory, so it resets to false in each new process.
        return hasCheckUpdateOnMainScreen;
    }

    public void setHasCheckUpdateOnMainScreen(boolean hasCheckUpdateOnMainScreen) {
        this.hasCheckUpdateOnMainScreen = hasCheckUpdateOnMainScreen;
    }

    public boolean isShowUpdateDialog() {
        return this.showUpdateDialog;
    }

    public String getUpdateUrl() {
        return this.updateUrl;
    }

    public String getUpdateTip() {
        return this.updateTip;
    }

    public int getNewVersionCode() {
        return this.newVersionCode;
    }

    public String getNewVersionName() {
        return this.newVersionName;
    }

    public void updateActivationConfig() {
        // Listens only for the internal_test_config namespace, and the callback reads every key
        // again instead of using the passed map. Must be called before any remote value can
        // replace the defaults.
        OrangeConfig.getInstance().registerListener(new String[]{"internal_test_config"}, new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> map) {
                if ("internal_test_config".equals(namespace)) {
                    ActivationManager.this.updateConfig();
                }
            }
        }, true);
    }

    /**
     * Reads each key with its compiled default as fallback, so a key removed remotely brings back
     * the default rather than keeping the last remote value.
     */
    private void updateConfig() {
        try {
            // Only the exact string "true" enables this; any other value, including "TRUE", reads
            // as false.
            this.enableActivation = "true".equals(OrangeConfig.getInstance().getConfig("internal_test_config", "need_activation_v2", String.valueOf(DEFAULT_ENABLE_ACTIVATION)));
            this.needActivationChannelList = OrangeConfig.getInstance().getConfig("internal_test_config", "needActivationChannelList", DEFAULT_NEED_ACTIVATION_CHANNEL_LIST);
            // Recomputed from the fresh list, so the channel flag follows remote edits.
            this.enableChannelActiviation = !TextUtils.isEmpty(this.needActivationChannelList) && needActivationChannelList.contains(AppLiteUtil.getChannelCode());

            this.availableActivationCode = OrangeConfig.getInstance().getConfig("internal_test_config", "availableActivationCode", DEFAULT_ACTIVATION_CODE);
            this.availableTmpActivationCode = OrangeConfig.getInstance().getConfig("internal_test_config", "availableTmpActivationCode", DEFAULT_TMP_ACTIVATION_CODE);


            this.showUpdateDialog = "true".equals(OrangeConfig.getInstance().getConfig("internal_test_config", "showUpdateDialog", String.valueOf(DEFAULT_SHOW_UPDATE_DIALOG)));
            // A non-numeric value throws NumberFormatException, caught below; fields assigned
            // earlier in this block keep their new values, while later ones keep their old ones.
            this.newVersionCode = Integer.parseInt(OrangeConfig.getInstance().getConfig("internal_test_config", "newVersionCode", String.valueOf(DEFAULT_NEW_VERSION_CODE)));
            this.newVersionName = OrangeConfig.getInstance().getConfig("internal_test_config", "newVersionName", DEFAULT_NEW_VERSION_NAME);
            this.updateUrl = OrangeConfig.getInstance().getConfig("internal_test_config", "updateUrl", DEFAULT_UPDATE_URL);
            this.updateTip = OrangeConfig.getInstance().getConfig("internal_test_config", "updateTip", DEFAULT_UPDATE_TIP);
            this.tryMaxLimitTimes = Integer.parseInt(OrangeConfig.getInstance().getConfig("internal_test_config", "tryMaxLimitTimes", String.valueOf(DEFAULT_TRY_MAX_LIMIT_TIMES)));
            // The special-channel override runs after the general limit is read, so for a listed
            // channel the general value is read and then replaced.
            String specialChannelList = OrangeConfig.getInstance().getConfig("internal_test_config", "specialChannelList", DEFAULT_SPECIAL_CHANNEL_LIST);
            if (!TextUtils.isEmpty(specialChannelList) && specialChannelList.contains(AppLiteUtil.getChannelCode())) {//定义白名单渠道：不限制分享次数
                this.tryMaxLimitTimes = Integer.parseInt(OrangeConfig.getInstance().getConfig("internal_test_config", "tryMaxLimitTimesSpecialChannel", String.valueOf(DEFAULT_TRY_MAX_LIMIT_TIMES_SPECIAL_CHANNEL)));
            }
            this.aiguideTipShowMaxTimes = Integer.parseInt(OrangeConfig.getInstance().getConfig("internal_test_config", "aiguideTipShowMaxTimes", String.valueOf(DEFAULT_AIGUIDE_TIP_SHOW_TIMES)));
            this.aiguideShowIntervalDays = Integer.parseInt(OrangeConfig.getInstance().getConfig("internal_test_config", "aiguideShowIntervalDays", String.valueOf(DEFAULT_AIGUIDE_TIP_SHOW_INTERVAL_DAYS)));
            this.loginGuideTipCloseIntervalDays = Integer.parseInt(OrangeConfig.getInstance().getConfig("internal_test_config", "loginGuideTipCloseIntervalDays", String.valueOf(DEFAULT_LOGIN_GUIDE_CLOSE_INTERVAL_DAYS)));

            this.enableClearStateWhenSaveInstance = "true".equals(OrangeConfig.getInstance().getConfig("internal_test_config", "enableClearStateWhenSaveInstance", String.valueOf(DEFAULT_ENABLE_CLEAR_STATE_WHEN_SAVE_INSTANCE)));

            // Logging runs only after every field has parsed; a failure above skips all of it.
            Log.d("LiteLauncher", "enableActivation: " + this.enableActivation);
            Log.d("LiteLauncher", "showUpdateDialog: " + this.showUpdateDialog);
            Log.d("LiteLauncher", "newVersionCode: " + this.newVersionCode);
            Log.d("LiteLauncher", "updateUrl: " + this.updateUrl);
            Log.d("LiteLauncher", "updateTip: " + this.updateTip);
            Log.d("LiteLauncher", "tryMaxLimitTimes: " + this.tryMaxLimitTimes);
            Log.d("LiteLauncher", "aiguideTipShowMaxTimes: " + this.aiguideTipShowMaxTimes);
            Log.d("LiteLauncher", "aiguideShowIntervalDays: " + this.aiguideShowIntervalDays);
            Log.d("LiteLauncher", "loginGuideTipCloseIntervalDays: " + this.loginGuideTipCloseIntervalDays);
            Log.d("LiteLauncher", "enableClearStateWhenSaveInstance: " + this.enableClearStateWhenSaveInstance);
        } catch (Throwable throwable) {
            // malformed remote config: keep the previous values
        }
    }
}
