// Stand-in for the framework's core module: one resource (path) and its authority data to sync.
package com.garnedor.hussar.platform.core.support.service.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * 同步资源：路径及其权限数据（如 auth_role），权限 Map 始终可修改。
 */
public class SyncResourceDto {

    private String path;
    private Map<String, Object> resourceAuthorityMap = new HashMap<>();

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Map<String, Object> getResourceAuthorityMap() {
        return resourceAuthorityMap;
    }

    /** 复制一份，使同步时可以改写 */
    public void setResourceAuthorityMap(Map<String, Object> resourceAuthorityMap) {
        this.resourceAuthorityMap = resourceAuthorityMap == null ? new HashMap<>() : new HashMap<>(resourceAuthorityMap);
    }
}
