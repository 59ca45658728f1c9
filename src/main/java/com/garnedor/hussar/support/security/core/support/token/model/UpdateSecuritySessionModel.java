package com.garnedor.hussar.support.security.core.support.token.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>
 * 会话更新模型：字段名 -> 新值。支持 "extendsMap"（合并进会话扩展信息）与 "userDetail"（替换用户信息）
 * </p>
 *
 */
public class UpdateSecuritySessionModel {

    /**
     * LinkedHashMap keeps updates in the order they were added. Adding the same field twice keeps
     * only the latest value.
     */
    private Map<String, Object> updateMap = new LinkedHashMap<>();

    /**
     * 添加一项更新
     *
     * @param field 会话字段名
     * @param value 新值
     */
    public void addUpdateSecuritySession(String field, Object value) {
        updateMap.put(field, value);
    }

    public Map<String, Object> getUpdateMap() {
        return updateMap;
    }

    public void setUpdateMap(Map<String, Object> updateMap) {
        this.updateMap = updateMap;
    }
}
