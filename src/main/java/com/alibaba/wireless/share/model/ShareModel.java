package com.alibaba.wireless.share.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * What to share and how: passed to the share page as the "shareModel" intent extra (Serializable),
 * which reads it back and offers the channels. Every field stays null/false until set.
 */
public class ShareModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Id of the shared business object, e.g. the offer id. */
    private String businessId;
    private String shareTitle;
    private String shareContent;
    private String sharePicUrl;
    /** Url the share points to. */
    private String shareUrl;
    /** Url of the template that formats the channel's output. */
    private String templateUrl;
    /** Name of the share template. */
    private String shareTemplate;
    /** Where the share was started, e.g. "offerdetail", "orderList" or "_others". */
    private String fromWhere;
    /** Type tag of the offer shown on the panel. */
    private String offerTag;
    /** Text of the panel's cancel button; null keeps the default. */
    private String leftButtonName;
    /** Text of the panel's right button; null keeps the default. */
    private String rightButtonName;
    /** Whether the url is shared as a password token rather than a plain link. */
    private boolean useToken;
    /** Mini-program page path, for sharing to a mini program. */
    private String path;
    /** Mini-program id, for sharing to a mini program. */
    private String miniAppId;
    /** Extra channel information; null when none was passed. */
    private ShareExtraInfo shareExtraInfo;
    /** True for the newer H5 share, whose request parameters are in newShareReqParams. */
    private boolean newBridge;
    /** Request parameters of the newer H5 share (bizType, sceneType, originalUrl, ...). */
    private JSONObject newShareReqParams;
    private String companyName;
    /** Kind of QR card to draw, e.g. "imgtext". */
    private String typeQr;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getSharePicUrl() {
        return sharePicUrl;
    }

    public void setSharePicUrl(String sharePicUrl) {
        this.sharePicUrl = sharePicUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    public String getShareTemplate() {
        return shareTemplate;
    }

    public void setShareTemplate(String shareTemplate) {
        this.shareTemplate = shareTemplate;
    }

    public String getFromWhere() {
        return fromWhere;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public String getOfferTag() {
        return offerTag;
    }

    public void setOfferTag(String offerTag) {
        this.offerTag = offerTag;
    }

    public String getLeftButtonName() {
        return leftButtonName;
    }

    public void setLeftButtonName(String leftButtonName) {
        this.leftButtonName = leftButtonName;
    }

    public String getRightButtonName() {
        return rightButtonName;
    }

    public void setRightButtonName(String rightButtonName) {
        this.rightButtonName = rightButtonName;
    }

    public boolean isUseToken() {
        return useToken;
    }

    /** Same as isUseToken(); lets Kotlin callers write {@code model.useToken}. */
    public boolean getUseToken() {
        return useToken;
    }

    public void setUseToken(boolean useToken) {
        this.useToken = useToken;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMiniAppId() {
        return miniAppId;
    }

    public void setMiniAppId(String miniAppId) {
        this.miniAppId = miniAppId;
    }

    public ShareExtraInfo getShareExtraInfo() {
        return shareExtraInfo;
    }

    public void setShareExtraInfo(ShareExtraInfo shareExtraInfo) {
        this.shareExtraInfo = shareExtraInfo;
    }

    public boolean isNewBridge() {
        return newBridge;
    }

    /** Same as isNewBridge(); lets Kotlin callers write {@code model.newBridge}. */
    public boolean getNewBridge() {
        return newBridge;
    }

    public void setNewBridge(boolean newBridge) {
        this.newBridge = newBridge;
    }

    public JSONObject getNewShareReqParams() {
        return newShareReqParams;
    }

    public void setNewShareReqParams(JSONObject newShareReqParams) {
        this.newShareReqParams = newShareReqParams;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getTypeQr() {
        return typeQr;
    }

    public void setTypeQr(String typeQr) {
        this.typeQr = typeQr;
    }
}
