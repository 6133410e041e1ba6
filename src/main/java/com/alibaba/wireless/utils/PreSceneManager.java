/*
 * Keeps the last two distinct scene names in a shared singleton, so getLoginSourcePage can report
 * the page a user came from while skipping a login page.
 */
package com.alibaba.wireless.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PreSceneManager {

    private static PreSceneManager instance = new PreSceneManager();

    private String preSceneName = "";
    private String preTwoSceneName = "";

    private PreSceneManager(){

    }

    public static PreSceneManager getInstance(){
        return instance;
    }

    public void setPreSceneName(String currentSceneName){
        // Null, empty, a repeat of the latest name and a bare Page_ leave the history unchanged;
        // for example, setting A, then B, then B again keeps pre as B and preTwo as A.
        if(!TextUtils.isEmpty(currentSceneName) && !currentSceneName.equals(preSceneName) && !currentSceneName.equals("Page_")){

            preTwoSceneName = preSceneName;
            preSceneName = currentSceneName;

        }
    }

    public String getPreSceneName(){
        return preSceneName;
    }
    public String getPreTwoSceneName(){
        return preTwoSceneName;
    }

    public String getLoginSourcePage(){
        Pattern pattern = Pattern.compile("login", // 正则表达式
                        Pattern.CASE_INSENSITIVE // 匹配的模式
                );
        Matcher preMatcher = pattern.matcher(preSceneName);
        // The match is a case-insensitive substring test; if the latest scene is Page_UnifyLogin,
        // the one before it is returned.
        if(preMatcher.find()){
            return preTwoSceneName;
        }else{
            return preSceneName;
        }
    }

}
