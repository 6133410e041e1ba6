/*
 * Launch task that sets up the upload library. It registers the application, stores the app key
 * under an index for the current environment, and installs a dependency object built around an
 * environment set to that same index. The task is marked to run immediately.
 */
package com.alibaba.lite.launch.tasks;

import android.app.Application;

import com.alibaba.wireless.util.AliEnvUtil;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.android.launcher.biz.task.TaggedTask;
import com.uploader.export.UploaderGlobal;
import com.uploader.portal.UploaderDependencyImpl;
import com.uploader.portal.UploaderEnvironmentImpl2;

import java.util.HashMap;

public class InitAusTask extends TaggedTask {
    public InitAusTask(String name) {
        super(name);
        this.shouldRunImmediately(true);
    }

    @Override
    public void run(Application application, HashMap<String, Object> objectObjectHashMap) {

        // set application context
        UploaderGlobal.setContext(application);
        // 获取环境index
        int envIndex = getEnvIndex();
        // 根据envIndex注册appKey
        UploaderGlobal.putElement(envIndex, AppUtil.getAppKey());
        // set uploader environment
        UploaderEnvironmentImpl2 environment = new UploaderEnvironmentImpl2(application);
        environment.setEnvironment(envIndex);
        // Built after setEnvironment, so the dependency holds an environment already switched to
        // envIndex.
        UploaderDependencyImpl dependency = new UploaderDependencyImpl(application, environment);
        UploaderGlobal.putDependency(dependency);
    }

    /**
     * 获取环境配置的index
     * @return 环境变量的index
     */
    private int getEnvIndex() {
        // Maps the current environment to an index: pre-release gives 1, test gives 2, and any
        // other value stays 0.
        int envIndex = 0;
        switch (AliEnvUtil.getEnv()) {
            case AliEnvUtil.ENV_KEY_PRE:
                envIndex = 1;
                break;
            case AliEnvUtil.ENV_KEY_TEST:
                envIndex = 2;
                break;
            default:break;
        }
        return envIndex;
    }
}
