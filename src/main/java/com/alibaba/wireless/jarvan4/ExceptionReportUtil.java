/*
 * Builds business error reports and sends them to the error reporter against the current top
 * activity. One overload forwards a ready-made detail, argument map and first argument to
 * SceneExceptionAdapter. The other converts a Stage into a BizErrorModule: it picks an aggregation
 * key from the page URL or page type, and packs duration, reasons, errors and sampled appearance
 * into the argument fields. Both overloads return without sending when there is no top activity.
 */
package com.alibaba.wireless.jarvan4;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.taobao.application.common.ApmManager;
import com.taobao.monitor.terminator.impl.Reasons;
import com.taobao.monitor.terminator.impl.Stage;
import com.taobao.monitor.terminator.utils.WebPathUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class ExceptionReportUtil {
    /**
     * These are key prefixes that stage2BizError chooses between for the aggregation key.
     */
    static final String NATIVE_ERROR = "OD.NATIVE.ERROR";
    static final String NO_NET_ERROR = "OD.NO.NET";
    static final String H5_ERROR = "OD.H5.ERROR";
    static final String PAGE_ERROR = "OD.PAGE.ERROR";

    public static void reportException(String detail,
                                       Map<String, Object> exceptionArgs,
                                       String exceptionArg1) {
        // Reports are tied to the foreground activity, so when there is none nothing is sent.
        Activity activity = ApmManager.getTopActivity();
        if(activity == null) {
            return;
        }
        new SceneExceptionAdapter().sendError(activity, detail, exceptionArgs, exceptionArg1);
    }

    public static void reportException(Stage stage) {
        Activity activity = ApmManager.getTopActivity();
        if(activity == null) {
            return;
        }
        BizErrorModule module = stage2BizError(stage);
        BizErrorReporter.getInstance()
                .send(activity , module);
    }

    /**
     * Fixed business type, id and CONTENT aggregation are filled first. Then one key is used as
     * both detail and code, so reports aggregate by that key.
     */
    private static BizErrorModule stage2BizError(Stage stage) {
        BizErrorModule module = new BizErrorModule();
        //必须赋值
        module.businessType = "WEEX2_JS_ERROR";
        module.exceptionId = "10018";
        //异常提示类型，内容、网络、API
        //聚合类型，内容版：CONTENT，网络版：NETWORK，接口版：API，针对不同的聚合维度
        module.aggregationType = AggregationType.valueOf("CONTENT");

        String key;

        String pageType = stage.getPageType();
        String url = stage.getPageUrl();
        // A non-empty page URL wins over the page type. For example, URL x with type H5 gives
        // OD.PAGE.ERROR.x. An unrecognised or null type falls back to the literal NATIVE.
        if(!TextUtils.isEmpty(url)) {
            key = PAGE_ERROR + "." + url;
        } else if("NATIVE".equals(pageType)) {
            key = NATIVE_ERROR;
        } else if("H5".equals(pageType)) {
            key = H5_ERROR;
        } else if("NETWORK".equals(pageType)) {
            key = NO_NET_ERROR;
        } else {
            key = "NATIVE";
        }
        //内容类型必须添加，用来对聚合内容进行解释
        module.exceptionDetail = key;
        //异常编号，主要是对接口类型异常聚合时才需要，比如接口名、Http错误码
        module.exceptionCode = key;
        //异常的crash堆栈
        module.throwable = null;
        // The thread recorded is whichever one called reportException.
        module.thread = Thread.currentThread();
        //这个是版本，无需特效填写
        module.exceptionVersion = "1.0.0";


        module.exceptionArg1 = createArgs1(stage);
        //弱网标记和错误列表
        module.exceptionArg2 = createArgs2(stage);
        module.exceptionArg3 = stage.getPageUrl();
        //运行参数，存放非通用的参数
        module.exceptionArgs = createArgs(stage);
        return module;
    }

    /**
     * Joins the page name, an underscore and the path that WebPathUtils.getUrlPath returns,
     * preferring the redirect URL over the page URL. For NATIVE pages only the text before the
     * first slash is kept, so path a/b gives name_a.
     */
    private static String createKey(Stage stage) {
        //维度放在KV中
        StringBuilder builder = new StringBuilder();
        builder.append(stage.getPageName());
        String url = stage.getRedirectUrl();
        if(TextUtils.isEmpty(url)) {
            url = stage.getPageUrl();
        }

        if(!TextUtils.isEmpty(url)) {
            if("NATIVE".equals(stage.getPageType())) {
                String page = WebPathUtils.getUrlPath(url);
                int firstIndex = page.indexOf("/");
                if(firstIndex == -1) {
                    builder.append("_");
                    builder.append(page);
                } else {
                    builder.append("_");
                    builder.append(page.substring(0, firstIndex));
                }
            }
            else {
                builder.append("_");
                builder.append(WebPathUtils.getUrlPath(url));
            }
        }
        String s = builder.toString();
        // A result longer than 256 characters is cut to its first 255; a result of exactly 256 is
        // kept.
        if(s.length() > 256) {
            s = s.substring(0, 255);
        }
        return s;
    }

    /**
     * 用来存放大块数据：耗时、特征属性、原因和附加信息
     */
    private static String createArgs1(Stage stage) {
        // JSON errors are printed and swallowed, so whatever was added before the failure is still
        // returned.
        JSONObject jsonObject = new JSONObject();
        try {
            //主要是加通过页面load的时间
            jsonObject.put("duration", stage.getDuration());
            //原因和特征属性
            Map<String, ?> appearance = stage.getAppearance();
            if(appearance != null) {
                jsonObject.put("appearance", new JSONObject(appearance));
            }
            Reasons reasons = stage.getReasons();
            if(reasons != null && reasons.getComplexReasons() != null) {
                jsonObject.put("reasons", new JSONObject(reasons.getComplexReasons()));
            }

            Map<String, Object> appends = stage.getAppendInfos();
            if(stage.getAppendInfos() != null) {
                jsonObject.put("appends", new JSONObject(appends));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 用来存放错误信息：
     * 首先是弱网提示
     * 然后是错误列表
     * 最后是网络错误
     */
    private static String createArgs2(Stage stage) {
        // Example: weak net false, errors [a:b] and net errors [e1, e2] give
        // WeakNet=false,a=b,NetworkError=[,e1,e2]. Colons in errors become equals signs.
        StringBuilder builder = new StringBuilder();
        builder.append("WeakNet=");
        builder.append(stage.hasWeakNet());
        //组合errors
        for(String error: stage.getErrors()) {
            builder.append(",");
            error = error.replace(":", "=");
            builder.append(error);
        }
        if(stage.getNetErrors().size() != 0) {
            builder.append(",");
            builder.append("NetworkError=[");
            for(String error: stage.getNetErrors()) {
                builder.append(",");
                builder.append(error);
            }
            builder.append("]");
        }
        String s = builder.toString();
        if(s.length() > 256) {
            s = s.substring(0, 255);
        }
        return s;
    }

    /**
     * KV形式上传的参数：
     * 随机取一个appearance
     * 以及简单原因
     */
    private static Map<String, Object> createArgs(Stage stage) {
        // One appearance value is chosen at random so each report carries a single sample. A null
        // or empty appearance map adds nothing.
        Random random = new Random();
        Map<String, Object> map = new HashMap<>();
        Map<String, ?> appearance = stage.getAppearance();
        if(appearance != null && appearance.size() != 0) {
            Object[] objects = appearance.values().toArray();
            map.put("appearance", objects[random.nextInt(objects.length)]);
        }
        Reasons reasons = stage.getReasons();
        if(reasons != null) {
            if(reasons.getSimpleReasons() != null) {
                map.putAll(reasons.getSimpleReasons());
            }
        }

        // groupKey is written last, so it overrides any simple reason with that name.
        map.put("groupKey", "OD_ERROR");

        return map;
    }
}
