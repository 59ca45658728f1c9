// Stand-in for the framework's API-manager module: the scope -> API paths lookup, here read from
// the host's configuration (hussar.api-manager.scopes.<scope>: [paths]) instead of its database.
package com.garnedor.hussar.support.apimanager.core.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.boot.context.properties.source.ConfigurationPropertyName;
import org.springframework.context.ApplicationContext;
import org.springframework.util.StringUtils;

import com.garnedor.hussar.platform.core.utils.SpringContextUtil;
import com.garnedor.hussar.support.apimanager.core.support.model.ScopePermissionModel;

/**
 * API 管理工具。
 */
public final class ApiManagerUtil {

    private static final String SCOPES_PREFIX = "hussar.api-manager.scopes.";

    private ApiManagerUtil() {
    }

    /**
     * 逗号分隔的各个 scope 所授权的 API 路径（去重，保持配置顺序），没有时为空列表。
     */
    public static List<String> getPermissionList(ScopePermissionModel model) {
        ApplicationContext context = SpringContextUtil.getApplicationContext();
        if (model == null || context == null) {
            return new ArrayList<>();
        }
        Binder binder = Binder.get(context.getEnvironment());
        Set<String> paths = new LinkedHashSet<>();
        for (String scope : StringUtils.commaDelimitedListToStringArray(model.getScope())) {
            String name = SCOPES_PREFIX + scope.trim();
            // 不合法的 scope 名称（如含大写或空格）不可能有配置
            if (StringUtils.hasText(scope) && ConfigurationPropertyName.isValid(name)) {
                paths.addAll(binder.bind(name, Bindable.listOf(String.class)).orElse(Collections.emptyList()));
            }
        }
        return new ArrayList<>(paths);
    }
}
