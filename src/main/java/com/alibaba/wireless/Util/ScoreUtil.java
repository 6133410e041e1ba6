/*
 * Opens an app-store page for rating this app. It picks the store from an optional per-device JSON
 * config, or else from which store apps the package manager can resolve. The config array under
 * "score_param" is parsed into a static map keyed by brand and model, and it is parsed again only
 * when its MD5 changes, so the map and the hash are shared across calls. A matched entry's
 * jumpType picks a chooser of market handlers, an explicit activity, or the fallback detection in
 * defaultMarket, which ends in either a launch or a toast.
 */
package com.alibaba.wireless.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.v5.score.ScoreParam;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreUtil {
    /**
     * Market kinds that defaultMarket derives from the resolve results; only its switch reads
     * them.
     */
    private final static int MARKET_TYPE_NO_MARKET = 0;
    private final static int MARKET_TYPE_START_MARKET = 1;
    private final static int MARKET_TYPE_INSTALL_MARKET = 2;
    private final static int MARKET_TYPE_SAMSUNG_MARKET = 3;

    public static final String MARKET_SCORE_DATA_KEY = "android_market_score";
    public static final String MARKET_BIZ_GROUP = "com.alibaba.mobile.common.configcenter.AndroidPluginList";

    /**
     * Hex MD5 of the last config string that parsed, compared on each call so an unchanged config
     * is not parsed again.
     */
    private static String scoreMD5;

    /**
     * Created lazily on the first config parse; keys are "brand&model" exactly as written in each
     * entry.
     */
    private static Map<String, ScoreParam> scoreMap = null;

    /**
     * With no config, goes straight to store detection; a null context does nothing.
     */
    public static void scoreApplicationMarket(Context ctx){
        if(ctx == null){
            return;
        }
        defaultMarket(ctx);
    }

    public static void scoreApplicationMarket(Context ctx, JSONObject data){
        if(ctx == null){
            return;
        }

        // A missing, null or empty "score_param" skips the config entirely and goes straight to
        // detection.
        if(data == null || data.containsKey("score_param") == false || TextUtils.isEmpty(data.get("score_param").toString())){
            defaultMarket(ctx);
            return;
        }

        String scoreStr = data.get("score_param").toString();

        String md5Text = stringToMd5(scoreStr);
        if(!md5Text.equals(scoreMD5)) {
            if(scoreMap != null){
                scoreMap.clear();
            }else {
                scoreMap = new HashMap<String, ScoreParam>();
            }
            // Cleared before parsing so a parse failure leaves no hash, and the next call parses
            // again instead of trusting the emptied map.
            scoreMD5 = null;
            List<ScoreParam> scoreParams = new ArrayList<ScoreParam>();
            try {
                scoreParams = JSONObject.parseArray(scoreStr, ScoreParam.class);
            } catch (RuntimeException e) {
                defaultMarket(ctx);
                return;
            }
            scoreMD5 = md5Text;
            if(scoreParams != null && scoreParams.size() > 0) {
                for (ScoreParam scoreParam : scoreParams
                  ) {
                    // A later entry with the same brand and model replaces an earlier one.
                    scoreMap.put(scoreParam.mobileBrand + "&" + scoreParam.mobileModel, scoreParam);
                }
            }
        }

        ScoreParam scoreParam = null;
        if(scoreMap != null && scoreMap.size() > 0){
            // Lookup keys are lowercased, e.g. BRAND "Acme" and MODEL "X1" give "acme&x1" and the
            // brand-wide "acme&*"; stored keys are not lowercased, so only entries written in
            // lowercase can match.
            String anyModelKey = (Build.BRAND + "&" + "*").toLowerCase();
            String designationModelKey = (Build.BRAND + "&" + Build.MODEL).toLowerCase();
            // An exact model entry wins over the brand-wide "*" entry; with neither, detection
            // decides.
            if(scoreMap.containsKey(designationModelKey)) {//指定机型参数配置
                scoreParam = scoreMap.get(designationModelKey);
            }else if(scoreMap.containsKey(anyModelKey)) {//该品牌所有机型参数配置
                scoreParam = scoreMap.get(anyModelKey);
            }else {
                defaultMarket(ctx);
                return;
            }
        }else {
            defaultMarket(ctx);
            return;
        }

        // 1 opens a chooser over every resolvable market, 2 targets the activity named in the
        // entry, and any other value falls back to detection.
        switch(scoreParam.jumpType){
            case 1:
                systemMarket(ctx);
                break;
            case 2:
                designationMarket(ctx, scoreParam.jumpURI, scoreParam.action, scoreParam.pageName, scoreParam.calzzName);
                break;
            default:
                defaultMarket(ctx);
                break;
        }
    }

    /**
     * Shows the market apps able to open this package's details page, or a toast when none
     * resolves.
     */
    private static void systemMarket(Context ctx){
        Intent intent = getMarketIntent(ctx);
        if(intent == null){
            ToastUtil.showToast("亲,请安装应用市场");
        }else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(Intent.createChooser(intent, "请选择应用市场"));
        }
    }

    private static void designationMarket(Context ctx, String jumpURI, String action, String pageName, String calzzName){
        if((TextUtils.isEmpty(jumpURI) && TextUtils.isEmpty(action)) || TextUtils.isEmpty(pageName) || TextUtils.isEmpty(calzzName)){
            defaultMarket(ctx);
                return;
        }
        Intent intent = new Intent();
        intent.setClassName(pageName, calzzName);
        if(!TextUtils.isEmpty(jumpURI)) {
            intent.setData(Uri.parse(jumpURI+"?appId="+ctx.getPackageName()));
        }else if(!TextUtils.isEmpty(action)) {
            intent.setAction(action);
            intent.putExtra("packageName", ctx.getPackageName());
        }
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToast("亲,请安装应用市场");
        }
    }

    /**
     * Probes the market details scheme with a fixed package id to learn which store apps exist,
     * then maps the result to one of the MARKET_TYPE values.
     */
    private static void defaultMarket(Context ctx){
        // 得到package管理器
        Intent intent = new Intent();
        intent.setData(Uri.parse("market://details?id=android.browser"));
        PackageManager manager = ctx.getPackageManager();
        List<ResolveInfo> apps = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // 判断是否安装了应用市场
        int marketType;
        if (apps != null && apps.size() > 0) {
            // Exactly one handler flagged as a system app leads to a toast asking for a store
            // install, unless the device brand equals the brand string checked here
            // (case-sensitive), which sends the user to that vendor's store instead.
            if (apps.size() == 1
                    && (apps.get(0).activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) { //系统应用市场
                if(!"samsung".equals(Build.BRAND)){
                    marketType = MARKET_TYPE_INSTALL_MARKET;
                }else {
                    marketType = MARKET_TYPE_SAMSUNG_MARKET;
                }
            } else { // 游戏大厅和应用市场的共同处理方法，如果安装了则在选择器中选择
                // Several handlers, or one non-system handler, go to the chooser.
                marketType = MARKET_TYPE_START_MARKET;
            }
        } else {
            // With no handler at all, the same brand check still tries the vendor store by
            // explicit component.
            if ("samsung".equals(Build.BRAND)) {
                marketType = MARKET_TYPE_SAMSUNG_MARKET;
            } else {
                marketType = MARKET_TYPE_NO_MARKET;
            }
        }

        switch (marketType) {
            case MARKET_TYPE_START_MARKET:
                systemMarket(ctx);
                break;
            case MARKET_TYPE_INSTALL_MARKET:
                ToastUtil.showToast("亲,请安装国内常用应用市场");
                break;
            case MARKET_TYPE_SAMSUNG_MARKET:
                Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + ctx.getPackageName());
                Intent mainIntent = new Intent();
                mainIntent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
                mainIntent.setData(uri);
                // An explicit component throws when that app is absent, so the failure becomes a
                // toast.
                try {
                    ctx.startActivity(mainIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    ToastUtil.showToast("亲,请安装应用市场");
                }
                break;
            default:
                ToastUtil.showToast("亲,请安装应用市场");
        }
    }

    /**
     * Returns null rather than an intent no activity can handle, so systemMarket can toast instead
     * of starting it.
     */
    private static Intent getMarketIntent(Context ctx) {
        String packageName = ctx.getPackageName();
        PackageManager packageManager = ctx.getPackageManager();
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(packageManager) != null) {
            return intent;
        }
        return null;
    }

    /**
     * Hex-encodes each digest byte as two lowercase digits, padding a single digit with a zero
     * (byte 0x0A gives "0a"), so the result has 32 characters; returns an empty string if MD5 or
     * UTF-8 is unavailable.
     */
    private static String stringToMd5(String content){
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(content.getBytes("UTF-8"));
            byte[] result = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < result.length; i++) {
                if (Integer.toHexString(0xFF & result[i]).length() == 1) {
                        sb.append("0").append(Integer.toHexString(0xFF & result[i]));
                }else {
                        sb.append(Integer.toHexString(0xFF & result[i]));
                    }
                }
                return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }
}
