/*
 * Holds the shared spm state: the site segment, registered page and view models, per-page version
 * strings, and the previous spm that is reported as spm-url. Page and view lookups build dotted
 * "A.B.C.D" strings with a matching dotted source string. Values from ISpmConfig take priority
 * over registered models, and "0" is used when neither has a value. getSpmPageValues returns the
 * previous spm and then replaces it with the current page spm, so consecutive pages chain their
 * referrer. View lookups only read the previous spm.
 */
package com.alibaba.wireless.ut.spm;

import android.text.TextUtils;

import com.alibaba.wireless.ut.core.ISpmConfig;
import com.alibaba.wireless.ut.spm.model.BaseSpmModel;
import com.alibaba.wireless.ut.spm.model.FullSpmModel;
import com.alibaba.wireless.ut.spm.model.SpmModelFactory;
import com.alibaba.wireless.ut.util.PageUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SpmDataCenter {

    /**
     * Previous spm reported as spm-url; replaced by every page lookup, by setSpmPre, and by
     * checkSpmPre.
     */
    private BaseSpmModel preFullSpm;
    /**
     * Pending spm from setViewSpmPre; checkSpmPre promotes it to preFullSpm only when its third
     * segment is not "0".
     */
    private BaseSpmModel preViewSpm;
    /**
     * Site segment model, set through addSpm with type "site"; lookups read its value and source
     * whenever no full page or view model covers the request.
     */
    private BaseSpmModel siteSpm;

    private Map<String, BaseSpmModel> spmPage = new ConcurrentHashMap<>();
    /**
     * Keyed by page name concatenated directly with view name, matching the key addSpm builds from
     * PageUtil.getPageName().
     */
    private Map<String, BaseSpmModel> spmView = new ConcurrentHashMap<>();
    /**
     * Version string per page name, inserted after the B segment in lookup results.
     */
    private Map<String, String> spmbVersion = new ConcurrentHashMap<>();
    /**
     * Fallback site value returned by getSpmA and used by getSpmNull and initSpmA.
     */
    private String spmA = "a262eq";

    private ISpmConfig spmConfig;

    private static SpmDataCenter instance = new SpmDataCenter();

    private SpmDataCenter() {
    }

    /**
     * Registers the fallback site and resets the previous spm to spmA.0.0.0 with source "unkonw".
     */
    public void createBaseSpm() {
        initSpmA();
        setSpmPre(getSpmNull(), "unkonw");
    }

    private void initSpmA() {
        addSpm("", spmA, "unkonw", "site");
    }

    public String getSpmNull() {
        return spmA + ".0.0.0";
    }

    public static SpmDataCenter getInstance() {
        return instance;
    }

    public void setSpmA(String spma) {
        this.spmA = spma;
    }

    /**
     * A non-empty config spmA replaces the site with source "spacex". Otherwise the default site
     * is registered only when no site exists yet, so a site added earlier through addSpm is kept.
     */
    public void init(ISpmConfig spmConfig) {
        this.spmConfig = spmConfig;
        if (!TextUtils.isEmpty(spmConfig.getSpmA())) {
            addSpm("", spmConfig.getSpmA(), "spacex", "site");
        } else {
            if  (siteSpm == null) {
                initSpmA();
            }
        }
    }

    public void checkSpmPre(){
        // The cast assumes preViewSpm is a FullSpmModel, which setViewSpmPre always creates. The
        // pending value is cleared whether or not it was promoted.
        if (preViewSpm != null && ((FullSpmModel)preViewSpm).hasViewSpm()) {
            preFullSpm = preViewSpm;
        }
        preViewSpm = null;
    }


    public void setSpmPre(String spmValue, String source) {
        preFullSpm = new FullSpmModel(spmValue, source);
    }


    public void setViewSpmPre(String spmValue, String source) {
        preViewSpm = new FullSpmModel(spmValue, source);
    }

    public void updatePageVersion(String pageName, String spmbVersion) {
        if (TextUtils.isEmpty(spmbVersion)) {
            this.spmbVersion.remove(pageName);
        } else {
            this.spmbVersion.put(pageName, spmbVersion);
        }
    }

    public String getSpmA() {
        // siteSpm must already be set by createBaseSpm, init or addSpm before this is called.
        if (!TextUtils.isEmpty(siteSpm.getSpmValue())) {
            return siteSpm.getSpmValue();
        }
        return spmA;
    }

    /**
     * Config B for the page first, then the registered page model's value, else "0".
     */
    public String getSpmB(String pageName) {

        //配置优先
        if (spmConfig != null && !TextUtils.isEmpty(spmConfig.getSpmB(pageName))) {
            return spmConfig.getSpmB(pageName);
        }

        if (spmPage.get(pageName) != null) {
            return spmPage.get(pageName).getSpmValue();
        } else {
            return "0";
        }
    }

    /**
     * Same priority as getSpmB, with the view model looked up by page name plus view name.
     */
    public String getSpmC(String pageName, String viewName) {

        String key = pageName + viewName;
        //配置优先
        if (spmConfig != null && !TextUtils.isEmpty(spmConfig.getSpmC(pageName, viewName))) {
            return spmConfig.getSpmC(pageName, viewName);
        }

        if (spmView.get(key) != null) {
            return spmView.get(key).getSpmValue();
        } else {
            return "0";
        }
    }

    public boolean checkSpm(String viewName){
        String pageName = PageUtil.getPageName();
        // True only when the config supplies a C value for the current page and this view.
        return spmConfig != null && !TextUtils.isEmpty(spmConfig.getSpmC(pageName, viewName));
    }

    /**
     * A page model with three or more segments is used whole. Otherwise the result is site.B.0.0,
     * where B comes from config, the page model or "0". Example: site "a1" with config B "p2"
     * gives "a1.p2.0.0", source "unkonw.spacex" when the site came from createBaseSpm.
     */
    public HashMap<String, String> getSpmPageValues(String pageName) {
        StringBuilder spm = new StringBuilder();
        StringBuilder spmSource = new StringBuilder();
        if (spmPage.get(pageName) != null && spmPage.get(pageName) instanceof FullSpmModel) {
            spm.append(spmPage.get(pageName).getSpmValue());
            spmSource.append(spmPage.get(pageName).getSource());
        } else {
            spm.append(siteSpm.getSpmValue());
            spm.append(".");
            spmSource.append(siteSpm.getSource());
            spmSource.append(".");

            if (spmConfig != null && !TextUtils.isEmpty(spmConfig.getSpmB(pageName))) {
                spm.append(spmConfig.getSpmB(pageName));
                spmSource.append("spacex");
            } else {
                if (spmPage.get(pageName) != null) {
                    spm.append(spmPage.get(pageName).getSpmValue());
                    spmSource.append(spmPage.get(pageName).getSource());
                } else {
                    spm.append("0");
                    spmSource.append("unkonw");
                }
            }
            spm.append(".0.0");
        }
        //版本号
        String spmbVersion = this.spmbVersion.get(pageName);
        // Inserts "/version" after the second segment. For example, "a1.p2.0.0" with version "3"
        // splits into [a1,p2,0,0] and is rebuilt as "a1.p2/3.0.0".
        if (!TextUtils.isEmpty(spmbVersion)) {
            String[] spmSite = spm.toString().split("\\.");
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < spmSite.length; i++) {
                builder.append(spmSite[i]);
                if (i == 1) {
                    builder.append("/");
                    builder.append(spmbVersion);
                }
                if (i != spmSite.length - 1) {
                    builder.append(".");
                }
            }
            spm = builder;
        }

        HashMap<String, String> result = new HashMap<>(4);
        result.put("spm-cnt", spm.toString());
        result.put("spm-cnt-source", spmSource.toString());
        // Reads preFullSpm without a null check, so createBaseSpm or setSpmPre must run before the
        // first page lookup.
        result.put("spm-url", preFullSpm.getSpmValue());
        result.put("spm-url-source", preFullSpm.getSource());
        // This page becomes the spm-url of the next page or view lookup.
        preFullSpm = new FullSpmModel(spm.toString(), spmSource.toString());
        return result;
    }


    /**
     * A view model with three or more segments is used whole. Otherwise A.B comes from a full page
     * model via getSiteAndPageSpm, or from the site plus a config or page B or "0". C comes from
     * config, the view model or "0", and spmd is appended last. Example: site "a1", page "p2",
     * view "v3", spmd "4" gives "a1.p2.v3.4".
     */
    public HashMap<String, String> getSpmViewValues(String pageName, String viewName, String spmd) {

        StringBuilder spm = new StringBuilder();
        StringBuilder spmSource = new StringBuilder();
        String key = pageName + viewName;
        if (spmView.get(key) != null && spmView.get(key) instanceof FullSpmModel) {
            spm.append(spmView.get(key).getSpmValue());
            spmSource.append(spmView.get(key).getSource());
        } else {
            if (spmPage.get(pageName) != null && spmPage.get(pageName) instanceof FullSpmModel) {
                spm.append(((FullSpmModel) spmPage.get(pageName)).getSiteAndPageSpm());
                spmSource.append(spmPage.get(pageName).getSource());
            } else {
                if (siteSpm == null) {
                    // Lazily registers the fallback site so the view lookup works before init or
                    // createBaseSpm.
                    initSpmA();
                }
                spm.append(siteSpm.getSpmValue());
                spmSource.append(siteSpm.getSource());
                spm.append(".");
                spmSource.append(".");
                if (spmConfig != null && !TextUtils.isEmpty(spmConfig.getSpmB(pageName))) {
                    spm.append(spmConfig.getSpmB(pageName));
                    spmSource.append("spacex");
                } else {
                    if (spmPage.get(pageName) != null) {
                        spm.append(spmPage.get(pageName).getSpmValue());
                        spmSource.append(spmPage.get(pageName).getSource());
                    } else {
                        spm.append("0");
                        spmSource.append("unkonw");
                    }
                }
            }

            spm.append(".");
            spmSource.append(".");

            if (spmConfig != null && !TextUtils.isEmpty(spmConfig.getSpmC(pageName, viewName))) {
                spm.append(spmConfig.getSpmC(pageName, viewName));
                spmSource.append("spacex");
            } else {
                if (spmView.get(key) != null) {
                    spm.append(spmView.get(key).getSpmValue());
                    spmSource.append(spmView.get(key).getSource());
                } else {
                    spm.append("0");
                    spmSource.append("unkonw");
                }
            }


            spm.append(".");
            spmSource.append(".");
            // The source string gets only the trailing dot, with no entry for spmd.
            spm.append(spmd);
        }
        //版本号
        String spmbVersion = this.spmbVersion.get(pageName);
        if (!TextUtils.isEmpty(spmbVersion)) {
            String[] spmSite = spm.toString().split("\\.");
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < spmSite.length; i++) {
                builder.append(spmSite[i]);
                if (i == 1) {
                    builder.append("/");
                    builder.append(spmbVersion);
                }
                if (i != spmSite.length - 1) {
                    builder.append(".");
                }
            }
            spm = builder;
        }

        // Makes spm-url always present; unlike the page lookup, this view is not stored as the
        // next previous spm.
        if (preFullSpm == null) {
            setSpmPre(getSpmNull(), "unkonw");
        }
        HashMap<String, String> result = new HashMap<>(2);
        result.put("spm-cnt", spm.toString());
        result.put("spm-cnt-source", spmSource.toString());
        result.put("spm-url", preFullSpm.getSpmValue());
        result.put("spm-url-source", preFullSpm.getSource());
        return result;

    }

    /**
     * position is zero-based, so 0 becomes spmd "1" and 4 becomes "5". Any negative value,
     * including the -1 for an unparsed position, also yields "1".
     */
    public HashMap<String, String> getSpmViewValues(String pageName, String viewName, int position) {

        String spmd = "1";
        if (position >= 0) {
            spmd = String.valueOf( position + 1);
        }
        return getSpmViewValues(pageName, viewName, spmd);

    }

    public void addSpm(String name, String spm, String source, String type) {
        // The factory returns a FullSpmModel for any value with three or more segments, regardless
        // of type; lookups then use that value whole.
        BaseSpmModel model = SpmModelFactory.getInstance().getSpmModel(name, spm, source, type);
        if ("site".equals(type)) {
            siteSpm = model;
        } else if ("page".equals(type)) {
            spmPage.put(name, model);
        } else if ("view".equals(type)) {
            // View models are keyed under the page that is current when addSpm runs. A type that
            // is none of the three stores nothing.
            spmView.put(PageUtil.getPageName() + name, model);
        }
    }

}
