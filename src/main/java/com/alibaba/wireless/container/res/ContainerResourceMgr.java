package com.alibaba.wireless.container.res;

import com.taobao.downloader.Downloader;

/**
 * Resource download manager of the containers: a lazily created singleton whose creation makes
 * sure the file downloader is set up before any container resource is fetched.
 */
public class ContainerResourceMgr {
    private static volatile ContainerResourceMgr mgr;

    public static ContainerResourceMgr getInstance() {
        if (null == mgr) {
            synchronized (ContainerResourceMgr.class) {
                if (null == mgr) {
                    mgr = new ContainerResourceMgr();
                }
            }
        }
        return mgr;
    }

    private ContainerResourceMgr() {
        Downloader.getInstance();
    }
}
