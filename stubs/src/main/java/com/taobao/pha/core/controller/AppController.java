// Stand-in for the PHA (progressive hybrid app) SDK: the controller of one running PHA app.
package com.taobao.pha.core.controller;

import android.content.Context;
import android.net.Uri;

import com.taobao.pha.core.appworker.AppWorker;
import com.taobao.pha.core.model.ManifestModel;

/** Runs one PHA app; holds the manifest it was started with, where it came from and its worker. */
public class AppController {
    private final ManifestModel manifestModel;
    private final Context context;
    private final Uri manifestUri;
    private final AppWorker appWorker = new AppWorker();

    public AppController(ManifestModel manifestModel) {
        this(null, null, manifestModel);
    }

    public AppController(Context context, Uri manifestUri, ManifestModel manifestModel) {
        this.context = context;
        this.manifestUri = manifestUri;
        this.manifestModel = manifestModel;
    }

    public ManifestModel getManifestModel() {
        return manifestModel;
    }

    public Context getContext() {
        return context;
    }

    public Uri getManifestUri() {
        return manifestUri;
    }

    public AppWorker getAppWorker() {
        return appWorker;
    }
}
