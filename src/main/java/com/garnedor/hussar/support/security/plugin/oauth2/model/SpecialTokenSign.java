/*
 * Records an access token string with an optional device name and a token count, as a serializable
 * bean. The constructors set either two or all three fields, and the setters can change any of
 * them later without validation.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.model;

import java.io.Serializable;

/**
 * 换票模式中code/refresh_token过期或吊销的标记
 */
public class SpecialTokenSign implements Serializable {

    /**
     * A fixed version id keeps serialized instances readable after compatible class changes, since
     * Java would otherwise compute one from the class shape.
     */
    private static final long serialVersionUID = 2180636309228212035L;

    /**
     * 过期的业务token
     */
    private String accessToken;

    /**
     * 设备名称
     */
    private String device;

    /**
     * 当前用户的token数量
     */
    private Integer currentTokenCount;

    /**
     * Leaves device null, so getDevice returns null until setDevice is called.
     */
    public SpecialTokenSign(String accessToken, Integer currentTokenCount) {
        this.accessToken = accessToken;
        this.currentTokenCount = currentTokenCount;
    }

    public SpecialTokenSign(String accessToken, String device, Integer currentTokenCount) {
        this.accessToken = accessToken;
        this.device = device;
        this.currentTokenCount = currentTokenCount;
    }

    public SpecialTokenSign() {
    }

    /**
     * <p>
     * 获取：accessToken
     * </p>
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * <p>
     * 设置：accessToken
     * </p>
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * <p>
     * 获取：设备名称
     * </p>
     */
    public String getDevice() {
        return device;
    }

    /**
     * <p>
     * 设置：设备名称
     * </p>
     */
    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * <p>
     * 获取：当前用户的token数量
     * </p>
     */
    public Integer getCurrentTokenCount() {
        return currentTokenCount;
    }

    /**
     * <p>
     * 设置：当前用户的token数量
     * </p>
     */
    public void setCurrentTokenCount(Integer currentTokenCount) {
        // The count is a boxed Integer, so it can be stored as null, unlike a primitive int.
        this.currentTokenCount = currentTokenCount;
    }
}
