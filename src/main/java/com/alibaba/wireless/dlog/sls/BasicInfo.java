package com.alibaba.wireless.dlog.sls;

import java.util.HashMap;

/** The fields added to every remote log line (environment, device, user, network...). */
public class BasicInfo extends HashMap<String, String> {
}
