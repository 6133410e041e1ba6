/*
 * Holds one module's remote log filter as raw strings, and match decides whether a log call passes
 * it. Each filter string is searched for the candidate value wrapped in quotes, so a list such as
 * ["error","warning"] matches level error. An empty string blocks everything and null places no
 * limit.
 */
package com.alibaba.wireless.dlog.init;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DLogModuleConfig implements IMTOPDataObject {
    private String args;
    private String levels;
    private String logChannelType;

    private String codes;
    private String tags;
    private String scene;
    private String msgInclude;

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public String getLevels() {
        return levels;
    }

    public void setLevels(String levels) {
        this.levels = levels;
    }

    public String getLogChannelType() {
        return logChannelType;
    }

    public void setLogChannelType(String logChannelType) {
        this.logChannelType = logChannelType;
    }

    public String getCodes() {
        return codes;
    }

    public void setCodes(String codes) {
        this.codes = codes;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getMsgInclude() {
        return msgInclude;
    }

    public void setMsgInclude(String msgInclude) {
        this.msgInclude = msgInclude;
    }

    /**
     * 空串表示不匹配，null 表示不限制；渠道、级别、code、tag 需同时满足
     */
    public boolean match(
            String module,
            String logChannelType,
            String level,
            String tag,
            String code,
            String pageName ) {
        // Starts false, so only the channel check can make the result true and the later checks
        // can only turn it back to false. For example, with channel filter null, levels ["error"]
        // and level info, the channel step sets true and the level step resets it to false.
        boolean isMatch = false;
        // An empty channel filter skips this block, so the result stays false whatever the other
        // filters hold.
        if (!"".equals(this.logChannelType)) {
            isMatch = this.logChannelType == null || this.logChannelType.contains("\"" + logChannelType + "\"");
        }

        // A null argument is searched for as the text null in quotes, because string concatenation
        // turns null into that text.
        if ("".equals(this.levels) || (this.levels != null && !this.levels.contains("\"" + level + "\""))) {
            isMatch = false;
        }

        if ("".equals(this.codes) || (this.codes != null && !this.codes.contains("\"" + code + "\""))) {
            isMatch = false;
        }

        if ("".equals(this.tags) || (this.tags != null && !this.tags.contains("\"" + tag + "\""))) {
            isMatch = false;
        }

        return isMatch;
    }
}
