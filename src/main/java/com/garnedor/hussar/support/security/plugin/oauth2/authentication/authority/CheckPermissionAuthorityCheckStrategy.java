/*
 * Enforces a CheckPermission annotation on a Spring handler method or its class against the
 * current user's permissions. Exact permission codes are checked in one batch call to the token
 * persistence. Codes containing "*" are compared against the user's full permission set. The
 * annotation's mode picks AND, where every code must match, or any-one matching. A failed check
 * throws SecurityTokenException; a missing or empty annotation lets the request through.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.authentication.authority;

import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.security.core.annotation.CheckPermission;
import com.garnedor.hussar.support.security.core.annotation.SecurityMode;
import com.garnedor.hussar.support.security.core.authentication.HussarAuthentication;
import com.garnedor.hussar.support.security.core.authentication.checkstrategy.AuthorityCheckStrategy;
import com.garnedor.hussar.support.security.core.context.manager.HussarSecurityContextManager;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.exception.SecurityTokenException;
import com.garnedor.hussar.support.security.core.support.token.model.SecurityTokenModel;
import com.garnedor.hussar.support.security.core.support.token.persistence.SecurityTokenPersistence;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.method.HandlerMethod;

/**
 * 授权校验---是否有权限
 *
 */
public class CheckPermissionAuthorityCheckStrategy implements AuthorityCheckStrategy {

    /**
     * 日志
     */
    private static final Logger log = LoggerFactory.getLogger(CheckPermissionAuthorityCheckStrategy.class);

    /**
     * token持久化，用于查询用户权限
     */
    private final SecurityTokenPersistence securityTokenPersistence;

    /**
     * The persistence answers both the batch exact-permission query and the full permission-set
     * query.
     */
    public CheckPermissionAuthorityCheckStrategy(SecurityTokenPersistence securityTokenPersistence) {
        this.securityTokenPersistence = securityTokenPersistence;
    }

    public Class getClassType() {
        return CheckPermission.class;
    }

    /**
     * A CheckPermission on the method is read first; without one, the class-level CheckPermission
     * applies.
     */
    @Override
    public void checkStrategy(SecurityRequest securityRequest, HandlerMethod handlerMethod, HussarAuthentication hussarAuthentication) {
        //判断是否为空
        if (HussarUtils.isEmpty(handlerMethod) || HussarUtils.isEmpty(hussarAuthentication)) {
            return;
        }
        //获取方法
        Method method = handlerMethod.getMethod();
        //方法上有注解时取方法，否则取方法所在的类
        AnnotatedElement targetAnnotatedElement = method.isAnnotationPresent(CheckPermission.class) ? method : method.getDeclaringClass();
        //如果方法和类都没有这样注解
        if (!targetAnnotatedElement.isAnnotationPresent(CheckPermission.class)) {
            return;
        }
        //获取注解值
        CheckPermission checkPermissionAnno = targetAnnotatedElement.getAnnotation(CheckPermission.class);
        //校验请求中参数值是否和注解上值匹配
        this.checkPermission(checkPermissionAnno, hussarAuthentication);
    }

    /**
     * 校验请求中参数值是否和注解上值匹配
     *
     * @param checkPermissionAnno
     * @param hussarAuthentication
     */
    private void checkPermission(CheckPermission checkPermissionAnno, HussarAuthentication hussarAuthentication) {
        //注解参数值
        String[] permissionArr = checkPermissionAnno.value();
        // An annotation with no values allows the request and only logs it.
        if (HussarUtils.isEmpty(permissionArr)) {
            log.info("注解的value值为空：{}", checkPermissionAnno);
            return;
        }

        //根据线程变量 获取用户信息
        SecurityTokenModel securityTokenModel = HussarSecurityContextManager.getSecurityTokenModel();
        // The user must be present in the thread context here; otherwise the request is rejected.
        if (HussarUtils.isEmpty(securityTokenModel)) {
            log.info("用户获取失败：{}", HussarSecurityContextManager.getHussarSecurityContext());
            throw new SecurityTokenException("获取用户信息失败");
        }
        //校验
        this.checkPermission(checkPermissionAnno.value(), securityTokenModel, checkPermissionAnno.mode() == SecurityMode.AND);
    }

    /**
     * 获取用户权限列表，匹配注解权限列表
     *
     * @param permissionArray 注解数组
     * @param securityTokenModel 用户信息
     * @param isAnd 是否所有满足
     */
    private void checkPermission(String[] permissionArray, SecurityTokenModel securityTokenModel, boolean isAnd) {

        //精确匹配权限
        Set<String> equalsPermissions = Arrays.stream(permissionArray).filter(permission -> !permission.contains("*")).collect(Collectors.toSet());
        // Codes without "*" are deduplicated into a set and sent in one call. A code absent from
        // the returned map counts as not held.
        if (HussarUtils.isNotEmpty(equalsPermissions)) {
            Map<String, Boolean> checkPermissionResult = securityTokenPersistence.checkPermissionList(securityTokenModel, equalsPermissions);
            for (String permission : equalsPermissions) {
                // Boolean.TRUE.equals treats both a missing entry and FALSE as no match.
                boolean match = Boolean.TRUE.equals(checkPermissionResult.get(permission));
                //全部匹配
                if (isAnd && !match) {
                    throw new SecurityTokenException("用户没有该权限:" + permission);
                }
                //有任意一个匹配即可
                if (!isAnd && match) {
                    return;
                }
            }
        }

        //模糊匹配权限
        List<String> vaguePermissions = Arrays.stream(permissionArray).filter(permission -> permission.contains("*")).collect(Collectors.toList());
        // Reached in AND mode when every exact code matched, or in OR mode when none did. Example:
        // values {"a:read","a:*"} in OR mode where a:read is missing lead here to try "a:*".
        if (HussarUtils.isNotEmpty(vaguePermissions)) {
            Set<String> permissionSet = securityTokenPersistence.getPermissionList(securityTokenModel);
            for (String permission : vaguePermissions) {
                // The annotation code is the element and the user's entries are the patterns. So
                // "a:*" is met if the user holds "a:*" literally, or an entry such as "*" whose
                // regex ".*" matches the text "a:*".
                boolean match = hasElement(permissionSet, permission);
                //全部匹配
                if (isAnd && !match) {
                    throw new SecurityTokenException("用户没有该权限:" + permission);
                }
                //有任意一个匹配即可
                if (!isAnd && match) {
                    return;
                }
            }
        }

        //任意匹配模式下一个都未匹配
        if (!isAnd) {
            // OR mode with no match among exact or wildcard codes. In AND mode, reaching the end
            // means every code matched.
            throw new SecurityTokenException("用户没有该权限:" + String.join(",", permissionArray));
        }
    }

    /**
     * 判断数组里是否存在元素，支持模糊匹配
     *
     * @param list
     * @param element
     * @return
     */
    public boolean hasElement(Set<String> list, String element) {
        // An empty user set matches nothing.
        if (list == null || list.size() == 0) {
            return false;
        }

        //先进行一次精确匹配,避免模糊匹配的计算量
        if (list.contains(element)) {
            return true;
        }

        //模糊匹配
        for (String patt : list) {
            if (HussarUtils.isEmpty(patt)) {
                continue;
            }

            // Each non-empty stored entry is tried as a wildcard pattern against the required
            // code.
            if (vagueMatch(patt, element)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 模糊匹配
     * user*  => user01 true
     * *user*  => 00user01 true
     *
     * @param patt
     * @param str
     * @return
     */
    public boolean vagueMatch(String patt, String str) {
        // Without "*" the check is plain equality.
        if (patt.indexOf("*") == -1) {
            return patt.equals(str);
        }

        // Each "*" becomes ".*" and the whole string must match. For example "user*" becomes
        // "user.*", which matches "user01" but not "xuser01".
        return Pattern.matches(patt.replaceAll("\\*", ".*"), str);
    }
}
