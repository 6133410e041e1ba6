// Stand-in for the login UI SDK: the agreement text shown on register pages (title and name -> URL items).
package com.ali.user.mobile.register;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProtocolModel {
    public String protocolTitle;
    public Map<String, String> protocolItems = new LinkedHashMap<>();
}
