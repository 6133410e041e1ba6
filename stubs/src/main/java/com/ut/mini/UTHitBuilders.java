// Stand-in for UT analytics: builds the field maps of UT events (page 2001, control 2101, custom ids).
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {
    public static final String FIELD_PAGE = "_field_page";
    public static final String FIELD_EVENT_ID = "_field_event_id";
    public static final String FIELD_ARG1 = "_field_arg1";
    public static final String FIELD_ARG2 = "_field_arg2";
    public static final String FIELD_ARG3 = "_field_arg3";
    public static final String FIELD_ARGS = "_field_args";

    public static class UTHitBuilder {
        protected final Map<String, String> fields = new HashMap<>();

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null) {
                if (value == null) fields.remove(key); else fields.put(key, value);
            }
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                for (Map.Entry<String, String> e : properties.entrySet()) setProperty(e.getKey(), e.getValue());
            }
            return this;
        }

        public String getProperty(String key) {
            return fields.get(key);
        }

        public Map<String, String> build() {
            return new HashMap<>(fields);
        }
    }

    public static class UTControlHitBuilder extends UTHitBuilder {
        public static final int EVENT_ID = 2101;

        public UTControlHitBuilder(String pageName, String controlName) {
            setProperty(FIELD_PAGE, pageName);
            setProperty(FIELD_EVENT_ID, String.valueOf(EVENT_ID));
            setProperty(FIELD_ARG1, pageName == null ? controlName : pageName + "_" + controlName);
        }
    }

    public static class UTCustomHitBuilder extends UTHitBuilder {
        public static final int EVENT_ID = 19999;

        public UTCustomHitBuilder(String eventLabel) {
            setProperty(FIELD_EVENT_ID, String.valueOf(EVENT_ID));
            setProperty(FIELD_ARG1, eventLabel);
        }

        public UTCustomHitBuilder setEventPage(String page) {
            setProperty(FIELD_PAGE, page);
            return this;
        }
    }
}
