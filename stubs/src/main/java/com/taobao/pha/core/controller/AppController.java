// Stand-in for the PHA (progressive hybrid app) SDK: the controller of one running PHA app.
package com.taobao.pha.core.controller;

import com.taobao.pha.core.model.ManifestModel;

/** Runs one PHA app; holds the manifest it was started with. */
public class AppController {
    private final ManifestModel manifestModel;

    public AppController(ManifestModel manifestModel) {
        this.manifestModel = manifestModel;
    }

    public ManifestModel getManifestModel() {
        return manifestModel;
    }
}
