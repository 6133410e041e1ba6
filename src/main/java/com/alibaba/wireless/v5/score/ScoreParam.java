package com.alibaba.wireless.v5.score;

/**
 * One entry of the "score_param" config: for a phone brand and model ("*" for any model), how the
 * "rate the app" action opens a market (jumpType 1 = system market chooser, 2 = the named market
 * page, other = default).
 */
public class ScoreParam {
    public String mobileBrand;
    public String mobileModel;
    public int jumpType;
    public String jumpURI;
    public String action;
    public String pageName;
    public String calzzName;
}
