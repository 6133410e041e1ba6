/*
 * Nested Serializable holders for a push message's extension data: bizData carries message ids and
 * a show type, and may hold an in-app toast description.
 */
package com.alibaba.lite.msg.model;

import java.io.Serializable;

public class ExtsMessage implements Serializable {

    public static class InnerSlightToastMessage implements Serializable {
        public String taskId;
        public String rightEndText;
        public String showDuration;
        public String templateName;
        public String title;
        public String subTitle;
        public String leftImageUrl ;
        public String jumpUrl;
    }
    public static class BizDataMessage implements Serializable {
        public String pushShowType;
        public String type;
        /**
         * The receiver parses this as a long to become SystemMessage's messageId. A non-numeric
         * value leaves that id at 0.
         */
        public String messageId;
        public String messageIdNeedReportRead;//上报已读需要的id
        public InnerSlightToastMessage appInnerSlightToast;
    }

    public BizDataMessage bizData;
}
