package com.alibaba.wireless.ut;

import android.text.TextUtils;

import com.alibaba.wireless.ut.spm.SpmDataCenter;
import com.alibaba.wireless.ut.util.PageUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

/**
 * <p>
 *     spm管理器
 * </p>
 */
public class SpmManager {
    public static final String FULL = "full";//传完整spm
    public static final String SPACEX = "spacex";//spacex生成spm
    public static final String URL = "url";//url中配置spm

    public static final String CUSTOM = "custom";//小二后台配置

    public static final String WEEX = "weex";
    public static final String H5 = "h5";
    public static final String PAGE = "page";
    public static final String VIEW = "view";
    public static final String SITE = "site";
    public static final String UNKONW = "unkonw";


    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static SpmManager instance;
    private SpmManager() {}
    /**
     *
     * @return instance
     */
    public static SpmManager getInstance() {
        if (instance == null) {
            instance = new SpmManager();
        }
        return instance;
    }

    public void updatePageVersion(String pageName, String spmbVersion){
        if(TextUtils.isEmpty(pageName)){
            return;
        }
        String prefixedPageName = pageName;
        // The name is prefixed before it is stored, e.g. "Home" becomes "Page_Home", and
        // "Page_Home" is left as is. A null or empty name is ignored.
        if(!pageName.startsWith("Page_")){
            prefixedPageName = "Page_" + pageName;
        }
        SpmDataCenter.getInstance().updatePageVersion(prefixedPageName, spmbVersion);
    }


    public HashMap<String, String> getSpmPageValues(String pageName){
        return SpmDataCenter.getInstance().getSpmPageValues(pageName);
    }

        /**
         *
         * @param pageName 页面的pageName   原生：当前page  weex：weex容器page   h5： spm里面为h5_容器名 如 h5_ContactBookFragment
         * @param viewName 控件名  原生：相对于page   weex：weex容器内部的viewName  h5：为元素的id
         * @param spmD     spm拼接D值，D默认为-1，有数组列表时指定列表的index 自定义为 不同控件的D值需要唯一性，同一页面同view的类型
         * @return
         */
    public HashMap<String, String> getSpmViewValues(String pageName, String viewName, String spmD){
        return SpmDataCenter.getInstance().getSpmViewValues(pageName, viewName, spmD);
    }

    public HashMap<String, String> getSpmViewValues(String pageName, String viewName, int spmD){
        return SpmDataCenter.getInstance().getSpmViewValues(pageName, viewName, spmD);
    }
    /**
     * 检查spm_pre是否正确
     */
    public void checkSpmPre(){
        SpmDataCenter.getInstance().checkSpmPre();
    }
    /**
     * 设置spm_pre
     * @param spmPre 上一个页面的spm
     */
    public void setSpm_pre(String spmPre, @SOURCE String source){
        SpmDataCenter.getInstance().setSpmPre(spmPre, source);
    }

    /**
     * 只有一个值的时候由内部补全
     * @param spmCnt 当前页面 A.{@value PAGE} 的SPM的值
     *                  <ul>
     *                  <li>仅有spmcnt时，系统自动拼装Page</li>
     *                  <li>支持的格式 a.b.page ，仅需传入a.b 即可</li>
     *                  </ul>
     * @param spmSource {@link SpmManager#FULL}{@link SpmManager#URL}{@link SpmManager#SPACEX}
     */
    public void addSpmCnt(String spmCnt, @SOURCE String spmSource){
        // The page name is whatever PageUtil reports at call time, so the call must happen while
        // the intended page is current.
        String pageName = PageUtil.getPageName();
        SpmDataCenter.getInstance().addSpm(pageName, spmCnt, spmSource, PAGE);
    }

    /**
     *
     * @param pageName 页面名
     * @param spmCnt spm
     * @param spmSource source
     */
    public void addSpmCnt(String pageName, String spmCnt, @SOURCE String spmSource){
        SpmDataCenter.getInstance().addSpm(pageName, spmCnt, spmSource, PAGE);
    }

    /**
     * viewSpm
     * @param viewName 控件的viewName 如果是页面viewName 即pageName
     * @param spmCnt spm当前事件的SPM的值
     * @param viewType 1.spacex生成(传递进来的spmCnt只有a.b)
     *                 2. full spacex生成或者默认的(传递进来的spmCnt 即为完整A.B.D.Event)
     */
    public void addViewSpmCnt(String viewName, String spmCnt, @SOURCE String viewType){
        // Uses the same addSpm as pages, with the view name as key and VIEW as type. viewType is
        // passed as the source argument.
        SpmDataCenter.getInstance().addSpm(viewName, spmCnt, viewType, VIEW);
    }


    /**
     * SOURCE retention drops this annotation at compile time, so it is never visible at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SOURCE {
    }

    /**
     * Same as SOURCE: the annotation is used only as documentation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
    }
}
