package com.alibaba.wireless.core;

/**
 * Server environment the services talk to. {@link #getEnvMode()} is the text stored in
 * {@link ServiceConfig} under {@link ServiceConfig#KEY_ENV_MODE}.
 */
public enum EnvEnum {
    ONLINE("online"),
    PREPARE("prepare"),
    TEST("test");

    private final String envMode;

    EnvEnum(String envMode) {
        this.envMode = envMode;
    }

    public String getEnvMode() {
        return envMode;
    }
}
