package com.alibaba.wireless.schedule.trigger;

import android.content.Intent;
import android.net.Uri;

/** A trigger point raised when a page is opened: carries the target uri and the intent. */
public class NavTriggerPoint extends TriggerPoint {

    public final Uri uri;
    public final Intent intent;

    public NavTriggerPoint(int type, Uri uri, Intent intent) {
        super(type);
        this.uri = uri;
        this.intent = intent;
    }
}
