/*
 * Collects the elements reported for one page stage into a Stage, and updates it as each element
 * arrives: it sets a weak-network flag, stores H5 multi-process values and records error codes.
 * finish() then runs an analyzer over every stored element in insertion order, stores the
 * resulting reasons on the stage, passes the stage to the global observer and recycles it. All
 * addStageElement calls have to come before finish, because analysis only reads the elements
 * present at that moment and the stage is recycled afterwards.
 */
package com.taobao.monitor.terminator.impl;

import android.text.TextUtils;

import com.taobao.monitor.terminator.analysis.EmptyAnalyzer;
import com.taobao.monitor.terminator.analysis.H5ErrorAnalyzer;
import com.taobao.monitor.terminator.analysis.IntelligentAnalyzer;
import com.taobao.monitor.terminator.analysis.IntelligentAnalyzerGroup;
import com.taobao.monitor.terminator.analysis.WeexErrorAnalyzer;
import com.taobao.monitor.terminator.common.Global;
import com.taobao.monitor.terminator.configure.Switcher;

import java.util.Map;

public class StageModelImpl implements StageModel {

    /**
     * Third fallback key in getCoreUrl, tried after "url" and "innerUrl".
     */
    private static final String KEY_URL = "apmUrl";
    private final Stage stage;

    public StageModelImpl(String startActivityName, String startType) {
        stage = new Stage(startActivityName, startType);
    }

    @Override
    public void setPageType(String pageType) {
        stage.setPageType(pageType);
    }


    @Override
    public void setRedirectUrl(String redirectUrl) {
        stage.setRedirectUrl(redirectUrl);
    }

    @Override
    public void addStageElement(StageElement stageElement) {
        // The element is stored before it is classified, so the later analysis pass sees every
        // element, whether it is an error or not.
        stage.addElement(stageElement);

        // A switch on a null String throws NullPointerException, so elements without a biz type
        // skip the switch entirely.
        if (stageElement.getBizType() != null) {
            // Only NETWORK leads to extra work here; the other listed types and any unlisted type
            // change nothing.
            switch (stageElement.getBizType()) {
                case "MTOP":
                    break;
                case "IMAGE":
                    break;
                case "NETWORK":
                    handleNetwork(stageElement);
                    break;
                case "H5":
                    break;
                case "WEEX":
                    break;
                case "BIZ":
                    break;
                case "APP_INFO":
                    break;
            }
        }

        handleMultiProcess(stageElement);

        // This runs for any biz type, including null, which handleErrorCode maps to an empty
        // string.
        if ("ERROR".equals(stageElement.getStageType())) {
            //处理跟内容无关的非0结果
            handleErrorCode(stageElement);
        }
    }

    /**
     * Only an H5 element whose stage name is MULTI_PROC has its values copied into the stage's
     * append info, keyed by that stage name.
     */
    private void handleMultiProcess(StageElement stageElement) {
        if ("H5".equals(stageElement.getBizType()) && "MULTI_PROC".equals(stageElement.getStageName())) {
            stage.addAppendInfo(stageElement.getStageName(), stageElement.getValues());
        }
    }

    /**
     * 失败智能分析
     */
    private Reasons smartAnalyzer() {
        IntelligentAnalyzer intelligentAnalyzer;
        // The switch defaults to true, so the grouped analyzer is used unless it is turned off.
        // EmptyAnalyzer cannot take page-specific analyzers, which is why both branches below
        // check instanceof.
        if (Switcher.value("useIntelligentAnalyzer", true)) {
            intelligentAnalyzer = new IntelligentAnalyzerGroup();
        } else {
            intelligentAnalyzer = new EmptyAnalyzer();
        }

        // A page-specific analyzer is added only for WEEX or H5 page types; any other page type
        // uses the group as built.
        if ("WEEX".equals(stage.getPageType())) {
            if (intelligentAnalyzer instanceof IntelligentAnalyzerGroup) {
                ((IntelligentAnalyzerGroup) intelligentAnalyzer).addIntelligentAnalyzer(new WeexErrorAnalyzer());
            }
        } else if ("H5".equals(stage.getPageType())) {
            if (intelligentAnalyzer instanceof IntelligentAnalyzerGroup) {
                ((IntelligentAnalyzerGroup) intelligentAnalyzer).addIntelligentAnalyzer(new H5ErrorAnalyzer());
            }
        }

        // The calls run in a fixed order: preAnalysis, then analysis of each element in insertion
        // order, then postAnalysis, and only then the result.
        intelligentAnalyzer.preAnalysis();

        for (StageElement stageElement : stage.getElements()) {
            intelligentAnalyzer.analysis(stageElement);
        }

        intelligentAnalyzer.postAnalysis();

        return intelligentAnalyzer.analysisResult();
    }

    @Override
    public void finish() {

        // Reasons are stored before the observer is notified, so the observer receives a stage
        // that already carries them; recycle comes last because the observer is handed the stage
        // object itself.
        stage.setReasons(smartAnalyzer());

        // 回调
        Global.instance().notifyStageObserver(stage);

        stage.recycle();
    }


    @Override
    public boolean hasErrorCode() {
        //遍历有没有error节点
        return stage.getErrors().size() != 0;
    }

    @Override
    public void setDuration(long duration) {
        stage.setDuration(duration);
    }

    @Override
    public void setAppearance(Map<String, ?> appearance) {
        stage.setAppearance(appearance);
    }

    private void handleNetwork(StageElement stageElement) {
        // This is an exact match on the stage name. Nothing in this class ever resets the flag, so
        // one weak-net element marks the whole stage.
        if ("isWeakNet=true".equals(stageElement.getStageName())) {
            stage.setHasWeakNet(true);
        }
    }

    private void handleErrorCode(StageElement stageElement) {
        // A null biz type becomes "" only for the switch; the default branch still records the
        // original null biz type.
        switch (stageElement.getBizType() == null ? "" : stageElement.getBizType()) {
            case "IMAGE":// 忽略image的错误码
                break;
            case "MTOP":
            case "NETWORK":
                // MTOP and NETWORK errors count as network errors only when the element carries a
                // non-empty URL. For example, values {"innerUrl":"a"} are counted, while values
                // with none of the three URL keys are dropped.
                if (TextUtils.isEmpty(getCoreUrl(stageElement))) {
                    break;
                }
                stage.addNetError(stageElement.getErrorCode());
                break;
            default:
                stage.addErrorCode(stageElement.getBizType(), stageElement.getErrorCode());
        }
    }

    /**
     * Keys are tried in the order url, innerUrl, apmUrl, and the first non-null value wins even if
     * it is not a String. For example, url=5 (an Integer) returns null without trying innerUrl.
     * getValues must be non-null, or the first get throws.
     */
    private String getCoreUrl(StageElement stageElement) {
        Map<String, Object> values = stageElement.getValues();
        Object url = values.get("url");
        if (url == null) {
            url = values.get("innerUrl");
        }
        if (url == null) {
            url = values.get(KEY_URL);
        }
        if (url instanceof String) {
            return (String) url;
        } else {
            return null;
        }
    }
}
