// Stand-in for the framework's core module: the body of the second-factor check request.
package com.garnedor.hussar.platform.core.support.service.dto;

/**
 * 二次认证参数。
 */
public class OpenSafeDTO {

    private String password;
    private String checkType;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }
}
