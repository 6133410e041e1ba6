// Stand-in for the PHA (progressive hybrid app) SDK: a PHA app's manifest, its tab pages.
package com.taobao.pha.core.model;

import java.util.ArrayList;
import java.util.List;

/** The manifest of a PHA app: its pages in tab order. */
public class ManifestModel {
    public List<PageModel> pages = new ArrayList<>();

    /** One page of the app. */
    public static class PageModel {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
