/*
 * Holds, as a serializable bean, a pair of client token strings (the old one and the new one that
 * replaces it) plus an optional device name. Plain getters and setters read and write each field
 * with no checks, so null or empty values are stored as given.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.model;

import java.io.Serializable;

/**
 * 到期ClientToken的标记
 */
public class PastClientTokenSign implements Serializable {

    /**
     * oldClientToken
     */
    private String oldClientToken;

    /**
     * newClientToken
     */
    private String newClientToken;

    /**
     * 设备名称
     */
    private String device;

    public PastClientTokenSign() {
    }

    /**
     * Leaves device null, so callers that need it must call setDevice afterwards.
     */
    public PastClientTokenSign(String oldClientToken, String newClientToken) {
        this.oldClientToken = oldClientToken;
        this.newClientToken = newClientToken;
    }

    public String getOldClientToken() {
        return oldClientToken;
    }

    public void setOldClientToken(String oldClientToken) {
        this.oldClientToken = oldClientToken;
    }

    public String getNewClientToken() {
        return newClientToken;
    }

    public void setNewClientToken(String newClientToken) {
        this.newClientToken = newClientToken;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
