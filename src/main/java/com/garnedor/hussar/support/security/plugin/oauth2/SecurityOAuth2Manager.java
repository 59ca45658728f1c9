/*
 * Hands out one shared OAuth2 config for the whole process: getConfig builds a default
 * SecurityOAuth2Config on first use, and setConfig can swap it at any time.
 */
package com.garnedor.hussar.support.security.plugin.oauth2;

import com.garnedor.hussar.support.security.plugin.oauth2.config.SecurityOAuth2Config;

/**
 * oauth2配置管理类
 */
public class SecurityOAuth2Manager {

    /**
     * oauth2配置对象
     */
    private static volatile SecurityOAuth2Config config = null;

    /**
     * 获取  oauth2配置
     */
    public static SecurityOAuth2Config getConfig() {
        if (config == null) {
            synchronized (SecurityOAuth2Manager.class) {
                // The second null check stops two threads that both saw null from each creating a
                // config; volatile makes the new instance visible to other threads.
                if (config == null) {
                    setConfig(new SecurityOAuth2Config());
                }
            }
        }
        return config;
    }

    /**
     * 设置  oauth2配置
     */
    public static void setConfig(SecurityOAuth2Config config) {
        SecurityOAuth2Manager.config = config;
    }
}
