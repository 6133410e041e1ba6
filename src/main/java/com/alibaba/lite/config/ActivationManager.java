/*
 * Holds app-wide settings and gating state: the activation check, a trial-use counter,
 * update-prompt values, pacing for the AI-guide tip and the login-guide tip, and several feature
 * switches. One lazily created instance loads saved counters and timestamps from SharedPreferences
 * in its constructor. Remote values live in fields that start at the compiled defaults. They
 * change only after updateActivationConfig registers a listener on the "internal_test_config"
 * namespace, and each update re-reads every key through updateConfig. Mutating methods update the
 * in-memory field first, then write it back with apply(), so in-process reads always come from the
 * field.
 */
package com.alibaba.lite.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.lite.util.AppLiteUtil;
import com.alibaba.lite.util.StringListUtil;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

/**
 * Getters return the current in-memory values, which stay at the defaults until the first remote
 * update arrives.
 */
public class ActivationManager {
    public static final String ACTIVATION_SP_NAME = "activation_code";
    private static final String DEFAULT_ACTIVATION_CODE = "[\"1688ai\"]";
    /**
     * Uses the same list-in-a-string form as the permanent codes; isActivated passes the current
     * value to StringListUtil.isInListAndMatchReg to vet a stored temporary code.
     */
    private static final String DEFAULT_TMP_ACTIVATION_CODE = "[\"007\"]";
    private static final boolean DEFAULT_ENABLE_ACTIVATION = false;
    private static final boolean DEFAULT_SHOW_UPDATE_DIALOG = true;
    private static final int DEFAULT_NEW_VERSION_CODE = 0;
    private static final String DEFAULT_NEW_VERSION_NAME = "";
    private static final String DEFAULT_UPDATE_URL = "https://cdn.example/publish/lite_app/latest/lite_app_release.apk";
    /**
     * Membership is tested with String.contains against the whole string, so any channel code that
     * is a substring of this value counts as a member.
     */
    private static final String DEFAULT_NEED_ACTIVATION_CHANNEL_LIST = "36408134618817";
    private static final String DEFAULT_UPDATE_TIP = "优化了部分功能，体验更佳，快来升级吧";
    /**
     * 指定特殊渠道
     */
    private static final String DEFAULT_SPECIAL_CHANNEL_LIST = "36414734618817";

    /**
     * 是否可以使用 88-CHA
     */
    private static final boolean DEFAULT_ENABLE_88cha = true;
    /*
     * 是否可以使用 Search Factory 框架
     */
    private static final boolean DEFAULT_ENABLE_SEARCH_FACTORY = true;
    /**
     * 88-CHA 默认入口地址
     */
    private static final String DEFAULT_88cha_LINK_URL = "https://h5.example/kapp/88cha-fe/88cha-site/AIAppSearch?__existtitle__=1&__removesafearea__=1&__immersive__=1&scene=default&ps=aiapp&needLogin=true";

    /**
     * 是否开启使用新的列表详情页
     */
    private static final boolean DEFAULT_ENABLE_NEW_SMART_DETAIL = true;

    /**
     * 用于控制用户进入新的列表页详情的用户
     */
    private static final String DEFAULT_NEW_SMART_DETAIL_RADIO = "50";


    /**
     * SharedPreferences file name that holds only the persisted trial counter.
     */
    public static final String TRY_NEXT_SP_NAME = "try_next";

    /**
     * 默认随便试试的次数
     */
    private static final int DEFAULT_TRY_MAX_LIMIT_TIMES = 0;

    /**
     * 特殊渠道默认随便试试的次数
     */
    private static final int DEFAULT_TRY_MAX_LIMIT_TIMES_SPECIAL_CHANNEL = 0;

    /**
     * 保存appRestart时候是否清空状态
     */
    private static final boolean DEFAULT_ENABLE_CLEAR_STATE_WHEN_SAVE_INSTANCE = true;


    /**
     * Exposed through its getter only; isActivated does not read this list.
     */
    private String availableActivationCode = DEFAULT_ACTIVATION_CODE;

    private String availableTmpActivationCode = DEFAULT_TMP_ACTIVATION_CODE;

    private boolean enableActivation = DEFAULT_ENABLE_ACTIVATION;

    /**
     * Set in the constructor from the compiled default list and recomputed on each remote update.
     * isEnableActivation ORs it with enableActivation.
     */
    private boolean enableChannelActiviation = false;



    private boolean showUpdateDialog = DEFAULT_SHOW_UPDATE_DIALOG;

    private String updateUrl = DEFAULT_UPDATE_URL;

    private String updateTip = DEFAULT_UPDATE_TIP;

    private int newVersionCode = DEFAULT_NEW_VERSION_CODE;

    private String newVersionName = DEFAULT_NEW_VERSION_NAME;

    /**
     * The limit is held only in memory and comes from remote config. The count is persisted, so it
     * survives restarts while the limit resets to its default.
     */
    private int tryMaxLimitTimes = DEFAULT_TRY_MAX_LIMIT_TIMES;
    private int currentTryTimes = 0;

    /**
     * 88-CHA 是否开启，走降级逻辑
     */
    private boolean enable88Cha = DEFAULT_ENABLE_88cha;

    /**
     * Search Factory 是否开启，走降级逻辑
     */
    private boolean enableSearchFactory = DEFAULT_ENABLE_SEARCH_FACTORY;


    /**
     * 88 茶统一使用的入口
     */
    private String url88Cha = DEFAULT_88cha_LINK_URL;

    private boolean enableClearStateWhenSaveInstance = DEFAULT_ENABLE_CLEAR_STATE_WHEN_SAVE_INSTANCE;

    /**
     * File shared by the AI-guide show count and the last-show timestamp.
     */
    public static final String AIGUIDE_TIP_SHOW_SP_NAME = "aiguide_tip_show";
    /**
     * 最后一次 aiguide tip 显示的时间戳
     */
    private long lastAiGuideTipShowTimestamp = 0;
    /**
     * aiguide tip 最多显示次数
     */
    private int aiguideTipShowMaxTimes = DEFAULT_AIGUIDE_TIP_SHOW_TIMES;
    /**
     * aiguide tip 显示间隔天数
     */
    private int aiguideShowIntervalDays = DEFAULT_AIGUIDE_TIP_SHOW_INTERVAL_DAYS;
    /**
     * aiguide tip 当前显示次数
     */
    private int currentAiGuideTipShowTimes = 0;


    /**
     * File holding only the timestamp of the last login-guide close.
     */
    public static final String LOGIN_GUIDE_TIP_SHOW_SP_NAME = "login_guide_tip_show";
    /**
     * 最后一次点击 login guide tip close 按钮的时间戳
     */
    private long lastLoginGuideTipCloseTimestamp = 0;
    /**
     * login guide tip 显示间隔天数
     */
    private int loginGuideTipCloseIntervalDays = DEFAULT_LOGIN_GUIDE_CLOSE_INTERVAL_DAYS;


    /**
     * 是否展示登录引导弹窗
     */
    private boolean isShowingLoginGuideTip = false;

    /**
     * 登录引导弹窗展示状态回调
     */
    public interface OnLoginGuideShowStatusListener {
        void onLoginGuideShowStatusChanged(boolean show);
    }

    /**
     * Single listener slot: setting a new one replaces the old, and null removes it.
     */
    private OnLoginGuideShowStatusListener mOnLoginGuideShowStatusListener;


    /**
     * These constants are declared after the fields that use them, which compiles because
     * compile-time constants are inlined.
     */
    private static final int DEFAULT_LOGIN_GUIDE_CLOSE_INTERVAL_DAYS = 7;
    private static final int DEFAULT_AIGUIDE_TIP_SHOW_TIMES = 3;
    private static final int DEFAULT_AIGUIDE_TIP_SHOW_INTERVAL_DAYS = 3;
    /**
     * Memory only, so it returns to false in each new process.
     */
    private boolean hasCheckUpdateOnMainScreen = false;
    /**
     * 需要激活的渠道列表
     */
    private String needActivationChannelList = DEFAULT_NEED_ACTIVATION_CHANNEL_LIST;

    //单例模式
    private static class PrivacyProtocolManagerInstance {
        /**
         * Holder idiom: the JVM runs this initializer on the first getInstance call, once and
         * thread-safely.
         */
        private static final ActivationManager single = new ActivationManager();
    }

    //获取实例
    public static ActivationManager getInstance() {
        return ActivationManager.PrivacyProtocolManagerInstance.single;
    }

    /**
     * The constructor reads SharedPreferences through AppUtil.getApplication(), so the first
     * getInstance must come after that application context is available. Remote-driven fields are
     * not loaded here.
     */
    private ActivationManager() {
        currentTryTimes = readCurrentTryTimes(AppUtil.getApplication());
        currentAiGuideTipShowTimes = readAiGuideTipShowTimes(AppUtil.getApplication());
        lastAiGuideTipShowTimestamp = readAIGuideTipShowTimestamp(AppUtil.getApplication());
        lastLoginGuideTipCloseTimestamp = readLoginGuideTipCloseTimestamp(AppUtil.getApplication());
        // Uses the compiled default list, because updateConfig has not run yet at this point.
        enableChannelActiviation = !TextUtils.isEmpty(needActivationChannelList) && needActivationChannelList.contains(AppLiteUtil.getChannelCode());
    }

    /**
     * Example: limit 3 with count 3 gives true. With the default limit of 0, this is true from the
     * very first check.
     */
    public boolean isReachTryMaxLimitTimes() {
        return currentTryTimes >= tryMaxLimitTimes;
    }

    /**
     * The count has no upper bound. It is saved asynchronously after each increment.
     */
    public void addTryTimes() {
        currentTryTimes++;
        saveCurrentTryTimes(AppUtil.getApplication(), currentTryTimes);
    }


    public int getCurrentTryTimes() {
        return currentTryTimes;
    }

    /**
     * Both conditions must hold. With 3 days, int math gives 3*24*60*60 = 259200, then *1000L
     * makes 259,200,000 ms as a long. A stored timestamp of 0 means the interval has already
     * passed on the first run. The comparison is strict, so exactly 3 days is not enough.
     */
    public boolean isNeedShowAiGuideTip() {
        return (currentAiGuideTipShowTimes < aiguideTipShowMaxTimes) && (System.currentTimeMillis() - lastAiGuideTipShowTimestamp > aiguideShowIntervalDays * 24 * 60 * 60 * 1000L);
    }

    /**
     * The caller chooses the increment. Each call stamps the current time, so the next show waits
     * a full interval even while shows remain.
     */
    public void addAiGuideTipShowTimes(int addTimes) {
        currentAiGuideTipShowTimes += addTimes;
        lastAiGuideTipShowTimestamp = System.currentTimeMillis();
        saveAIGuideTipShowTimestamp(AppUtil.getApplication(), lastAiGuideTipShowTimestamp);
        saveAiGuideTipShowTimes(AppUtil.getApplication(), currentAiGuideTipShowTimes);
    }

    /**
     * Depends on time alone; there is no show count. With the default of 7 days, the tip returns
     * 604,800,000 ms after the last close.
     */
    public boolean isNeedShowLoginGuideTip() {
        return (System.currentTimeMillis() - lastLoginGuideTipCloseTimestamp > loginGuideTipCloseIntervalDays * 24 * 60 * 60 * 1000L);
    }

    /**
     * Notifies the listener before recording the close time. Within the interval,
     * isNeedShowLoginGuideTip then returns false.
     */
    public void closeLoginGuideTip() {
        setIsShowingLoginGuideTip(false);
        lastLoginGuideTipCloseTimestamp = System.currentTimeMillis();
        saveLoginGuideTipCloseTimestamp(AppUtil.getApplication(), lastLoginGuideTipCloseTimestamp);
    }

    public void setOnLoginGuideShowStatusListener(OnLoginGuideShowStatusListener listener) {
        mOnLoginGuideShowStatusListener = listener;
    }

    /**
     * The listener runs synchronously on the caller's thread on every call, even if the value is
     * unchanged.
     */
    public void setIsShowingLoginGuideTip(boolean showing) {
        isShowingLoginGuideTip = showing;
        if (mOnLoginGuideShowStatusListener != null) {
            mOnLoginGuideShowStatusListener.onLoginGuideShowStatusChanged(showing);
        }
    }

    public boolean isShowingLoginGuideTip() {
        return isShowingLoginGuideTip;
    }


    /**
     * Returns 0 when the key has never been written.
     */
    public int readCurrentTryTimes(Context context) {
        SharedPreferences spFile = context.getSharedPreferences(
                TRY_NEXT_SP_NAME, Context.MODE_PRIVATE);
        return spFile.getInt("current_try_times", 0);
    }

    public void saveCurrentTryTimes(Context context, int currentTryTimes) {
        SharedPreferences.Editor spFile = context.getSharedPreferences(
                TRY_NEXT_SP_NAME, Context.MODE_PRIVATE).edit();
        spFile.putInt("current_try_times", currentTryTimes);
        spFile.apply();
    }

    public int readAiGuideTipShowTimes(Context context) {
        SharedPreferences spFile = context.getSharedPreferences(
                AIGUIDE_TIP_SHOW_SP_NAME, Context.MODE_PRIVATE);
        return spFile.getInt("current_aiguide_tip_show_times", 0);
    }

    /**
     * Despite its name, the parameter is the AI-guide show count.
     */
    public void saveAiGuideTipShowTimes(Context context, int currentTryTimes) {
        SharedPreferences.Editor spFile = context.getSharedPreferences(
                AIGUIDE_TIP_SHOW_SP_NAME, Context.MODE_PRIVATE).edit();
        spFile.putInt("current_aiguide_tip_show_times", currentTryTimes);
        spFile.apply();
    }

    public long readAIGuideTipShowTimestamp(Context context) {
        SharedPreferences spFile = context.getSharedPreferences(
                AIGUIDE_TIP_SHOW_SP_NAME, Context.MODE_PRIVATE);
        // Returns 0 when no show has been recorded, which makes the first interval check pass.
        return spFile.getLong("last_aiguide_tip_show_timestamp", 0);
    }

    public void saveAIGuideTipShowTimestamp(Context context, long lastTryTime) {
        SharedPreferences.Editor spFile = context.getSharedPreferences(
                AIGUIDE_TIP_SHOW_SP_NAME, Context.MODE_PRIVATE).edit();
        spFile.putLong("last_aiguide_tip_show_timestamp", lastTryTime);
        spFile.apply();
    }

    public long readLoginGuideTipCloseTimestamp(Context context) {
        SharedPreferences spFile = context.getSharedPreferences(
                LOGIN_GUIDE_TIP_SHOW_SP_NAME, Context.MODE_PRIVATE);
        // Returns 0 when the tip has never been closed, so the tip is due at once.
        return spFile.getLong("last_login_guide_tip_close_timestamp", 0);
    }

    public void saveLoginGuideTipCloseTimestamp(Context context, long lastTryTime) {
        SharedPreferences.Editor spFile = context.getSharedPreferences(
                LOGIN_GUIDE_TIP_SHOW_SP_NAME, Context.MODE_PRIVATE).edit();
        spFile.putLong("last_login_guide_tip_close_timestamp", lastTryTime);
        spFile.apply();
    }

    public boolean isEnableClearStateWhenSaveInstance() {
        return enableClearStateWhenSaveInstance;
    }

    /**
     * The code is stored as given. isActivated treats any non-empty value under this key as
     * activated.
     */
    public void saveActivationStatus(Context context, String activationCode) {
        SharedPreferences.Editor spFile = context.getSharedPreferences(
                ACTIVATION_SP_NAME, Context.MODE_PRIVATE).edit();
        spFile.putString("activation_code", activationCode);
        spFile.apply();
    }

    /**
     * Kept under a separate key in the same file, so saving one code leaves the other untouched.
     */
    public void saveTmpActivationStatus(Context context, String tmpActivationCode) {
        SharedPreferences.Editor spFile = context.getSharedPreferences(
                ACTIVATION_SP_NAME, Context.MODE_PRIVATE).edit();
        spFile.putString("tmp_activation_code", tmpActivationCode);
        spFile.apply();
    }

    /**
     * A permanent code short-circuits the check. Otherwise the temporary code is re-matched on
     * every call against the current remote list. Example: activation_code "" with
     * tmp_activation_code "x" returns whatever isInListAndMatchReg("x", list) gives, so the result
     * can change after a remote update.
     */
    public boolean isActivated(Context context) {
        SharedPreferences spFile = context.getSharedPreferences(ACTIVATION_SP_NAME, Context.MODE_PRIVATE);
        String activationCode = spFile.getString("activation_code", "");
        if (!TextUtils.isEmpty(activationCode)) {
            return true;
        } else {
            String tmpCode = spFile.getString("tmp_activation_code", "");
            return !TextUtils.isEmpty(tmpCode) && StringListUtil.isInListAndMatchReg(tmpCode, getAvailableTmpActivationCode());
        }
    }

    public String getAvailableActivationCode() {

        return availableActivationCode;
    }

    public String getAvailableTmpActivationCode() {
        return availableTmpActivationCode;
    }

    /**
     * Activation is required if the remote flag is on or the channel is in the channel list.
     */
    public boolean isEnableActivation() {
        return enableActivation || enableChannelActiviation;
    }

    public boolean isEnable88Cha() {
        return enable88Cha;
    }

    public boolean isEnableSearchFactory() {
        return enableSearchFactory;
    }

    public String getUrl88Cha() {
        return url88Cha;
    }

    public boolean isHasCheckUpdateOnMainScreen() {
        return hasCheckUpdateOnMainScreen;
    }

    public void setHasCheckUpdateOnMainScreen(boolean hasCheckUpdateOnMainScreen) {
        this.hasCheckUpdateOnMainScreen = hasCheckUpdateOnMainScreen;
    }

    public boolean isShowUpdateDialog() {
        return showUpdateDialog;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getUpdateTip() {
        return updateTip;
    }

    public int getNewVersionCode() {
        return newVersionCode;
    }

    public String getNewVersionName() {
        return newVersionName;
    }

    /**
     * 新的列表详情
     */
    private boolean enableNewSmartDetail = DEFAULT_ENABLE_NEW_SMART_DETAIL;
    /**
     * Returned as the raw string, "50" by default, with no parsing here.
     */
    private String newSmartDetailRadio = DEFAULT_NEW_SMART_DETAIL_RADIO;

    public boolean isEnableNewSmartDetail() {
        return enableNewSmartDetail;
    }

    public String getNewSmartDetailRadio() {
        return newSmartDetailRadio;
    }

    /**
     * 更新激活码，从orange动态获取。
     */
    public void updateActivationConfig() {
        // The namespace check in the callback re-reads all keys only for "internal_test_config".
        // Each call to this method registers a new listener object.
        OrangeConfig.getInstance().registerListener(new String[]{"internal_test_config"}, new OConfigListener() {
            @Override
            public void onConfigUpdate(String nameSpace, Map<String, String> values) {
                if ("internal_test_config".equals(nameSpace)) {
                    updateConfig();
                }
            }
        }, true);

    }

    /**
     * Fields are assigned one by one. If an Integer.parseInt call throws, the catch ends the
     * update: fields set before it keep their new values and later ones keep the old. Boolean keys
     * enable only on the exact string "true", so "TRUE" or "1" read as false.
     */
    private void updateConfig() {
        try {

            String onConfig = OrangeConfig.getInstance().getConfig("internal_test_config", "need_activation_v2", String.valueOf(DEFAULT_ENABLE_ACTIVATION));
            enableActivation = "true".equals(onConfig);

            // Replaces the compiled channel list for both this update and the membership check
            // that follows.
            needActivationChannelList = OrangeConfig.getInstance().getConfig("internal_test_config", "needActivationChannelList", DEFAULT_NEED_ACTIVATION_CHANNEL_LIST);

            if (!TextUtils.isEmpty(needActivationChannelList) && needActivationChannelList.contains(AppLiteUtil.getChannelCode())) {
                enableChannelActiviation = true;
            } else {
                enableChannelActiviation = false;
            }
            availableActivationCode = OrangeConfig.getInstance().getConfig("internal_test_config", "availableActivationCode", DEFAULT_ACTIVATION_CODE);

            availableTmpActivationCode = OrangeConfig.getInstance().getConfig("internal_test_config", "availableTmpActivationCode", DEFAULT_TMP_ACTIVATION_CODE);

            showUpdateDialog = "true".equals(OrangeConfig.getInstance().getConfig("internal_test_config", "showUpdateDialog", String.valueOf(DEFAULT_SHOW_UPDATE_DIALOG)));

            newVersionCode = Integer.parseInt(OrangeConfig.getInstance().getConfig("internal_test_config", "newVersionCode", String.valueOf(DEFAULT_NEW_VERSION_CODE)));

            newVersionName = OrangeConfig.getInstance().getConfig("internal_test_config", "newVersionName", DEFAULT_NEW_VERSION_NAME);

            updateUrl = OrangeConfig.getInstance().getConfig("internal_test_config", "updateUrl", DEFAULT_UPDATE_URL);

            updateTip = OrangeConfig.getInstance().getConfig("internal_test_config", "updateTip", DEFAULT_UPDATE_TIP);
            // The general limit is set first, so a special channel can overwrite it below;
            // swapping these steps would undo that override.
            tryMaxLimitTimes = Integer.parseInt(OrangeConfig.getInstance().getConfig("internal_test_config", "tryMaxLimitTimesV2", String.valueOf(DEFAULT_TRY_MAX_LIMIT_TIMES)));

            String specialChannelList = OrangeConfig.getInstance().getConfig("internal_test_config", "specialChannelList", DEFAULT_SPECIAL_CHANNEL_LIST);
            // Uses the same substring rule as the activation channel list.
            if (!TextUtils.isEmpty(specialChannelList) && specialChannelList.contains(AppLiteUtil.getChannelCode())) {
                tryMaxLimitTimes = Integer.parseInt(OrangeConfig.getInstance().getConfig("internal_test_config", "tryMaxLimitTimesSpecialChannel", String.valueOf(DEFAULT_TRY_MAX_LIMIT_TIMES_SPECIAL_CHANNEL)));
            }

            // These values feed the interval formulas in isNeedShowAiGuideTip and
            // isNeedShowLoginGuideTip.
            aiguideTipShowMaxTimes = Integer.parseInt(OrangeConfig.getInstance().getConfig("internal_test_config", "aiguideTipShowMaxTimes", String.valueOf(DEFAULT_AIGUIDE_TIP_SHOW_TIMES)));
            aiguideShowIntervalDays = Integer.parseInt(OrangeConfig.getInstance().getConfig("internal_test_config", "aiguideShowIntervalDays", String.valueOf(DEFAULT_AIGUIDE_TIP_SHOW_INTERVAL_DAYS)));

            loginGuideTipCloseIntervalDays = Integer.parseInt(OrangeConfig.getInstance().getConfig("internal_test_config", "loginGuideTipCloseIntervalDays", String.valueOf(DEFAULT_LOGIN_GUIDE_CLOSE_INTERVAL_DAYS)));

            String enableClearStateString = OrangeConfig.getInstance().getConfig("internal_test_config", "enableClearStateWhenSaveInstance", String.valueOf(DEFAULT_ENABLE_CLEAR_STATE_WHEN_SAVE_INSTANCE));
            enableClearStateWhenSaveInstance = "true".equals(enableClearStateString);

            String enable88Cha = OrangeConfig.getInstance().getConfig("internal_test_config", "enable88Cha", String.valueOf(DEFAULT_ENABLE_88cha));
            this.enable88Cha = "true".equals(enable88Cha);

            String enableSearchFactory = OrangeConfig.getInstance().getConfig("internal_test_config", "enableSearchFactory", String.valueOf(DEFAULT_ENABLE_SEARCH_FACTORY));
            this.enableSearchFactory = "true".equals(enableSearchFactory);

            url88Cha = OrangeConfig.getInstance().getConfig("internal_test_config", "url88Cha", DEFAULT_88cha_LINK_URL);

            String enableNewSmartDetail = OrangeConfig.getInstance().getConfig("internal_test_config", "enableNewSmartDetail", String.valueOf(DEFAULT_ENABLE_NEW_SMART_DETAIL));
            this.enableNewSmartDetail = "true".equals(enableNewSmartDetail);

            newSmartDetailRadio = OrangeConfig.getInstance().getConfig("internal_test_config", "newSmartDetailRadio", DEFAULT_NEW_SMART_DETAIL_RADIO);

            // Logs the resolved values after a complete update only; a failed parse skips all of
            // these lines.
            Log.d("LiteLauncher", "availableActivationCode: " + availableActivationCode);
            Log.d("LiteLauncher", "availableTmpActivationCode: " + availableTmpActivationCode);
            Log.d("LiteLauncher", "enableActivation: " + enableActivation);
            Log.d("LiteLauncher", "showUpdateDialog: " + showUpdateDialog);
            Log.d("LiteLauncher", "newVersionCode: " + newVersionCode);
            Log.d("LiteLauncher", "updateUrl: " + updateUrl);
            Log.d("LiteLauncher", "updateTip: " + updateTip);
            Log.d("LiteLauncher", "tryMaxLimitTimes: " + tryMaxLimitTimes);
            Log.d("LiteLauncher", "aiguideTipShowMaxTimes: " + aiguideTipShowMaxTimes);
            Log.d("LiteLauncher", "aiguideShowIntervalDays: " + aiguideShowIntervalDays);
            Log.d("LiteLauncher", "loginGuideTipCloseIntervalDays: " + loginGuideTipCloseIntervalDays);
            Log.d("LiteLauncher", "enableClearStateWhenSaveInstance: " + this.enableClearStateWhenSaveInstance);
            Log.d("LiteLauncher", "enable88Cha: " + this.enable88Cha);
            Log.d("LiteLauncher", "enableSearchFactory: " + this.enableSearchFactory);
            Log.d("LiteLauncher", "enableNewSmartDetail: " + this.enableNewSmartDetail);
            Log.d("LiteLauncher", "newSmartDetailRadio: " + this.newSmartDetailRadio);
        } catch (Throwable e) {
        }
    }
}
