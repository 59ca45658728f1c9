/*
 * Enforces a CheckRole annotation on a Spring handler method or its class. The current user's role
 * list is fetched by the session's login id and tenant code. Roles are then matched in AND mode,
 * where each required role must be held, or in any-one mode. The user's role entries may contain
 * "*" wildcards that match required role names.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.authentication.authority;

import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.security.core.annotation.CheckRole;
import com.garnedor.hussar.support.security.core.annotation.SecurityMode;
import com.garnedor.hussar.support.security.core.authentication.HussarAuthentication;
import com.garnedor.hussar.support.security.core.authentication.checkstrategy.AuthorityCheckStrategy;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.exception.SecurityTokenException;
import com.garnedor.hussar.support.security.core.support.service.HussarSecurityAuthorityService;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Pattern;

import org.springframework.web.method.HandlerMethod;

/**
 * 授权校验----，判断是否有角色
 */
public class CheckRoleAuthorityCheckStrategy implements AuthorityCheckStrategy {

    /**
     * 获取角色列表接口
     */
    private final HussarSecurityAuthorityService hussarSecurityAuthorityService;

    /**
     * The service supplies the role list for a login id within a tenant.
     */
    public CheckRoleAuthorityCheckStrategy(HussarSecurityAuthorityService hussarSecurityAuthorityService) {
        this.hussarSecurityAuthorityService = hussarSecurityAuthorityService;
    }

    public Class getClassType() {
        return CheckRole.class;
    }

    /**
     * A CheckRole on the method is read first; without one, the class-level CheckRole applies.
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
        AnnotatedElement targetAnnotatedElement = method.isAnnotationPresent(CheckRole.class) ? method : method.getDeclaringClass();
        //如果方法和类都没有这样注解
        if (!targetAnnotatedElement.isAnnotationPresent(CheckRole.class)) {
            return;
        }
        //获取注解值
        CheckRole checkRoleAnno = targetAnnotatedElement.getAnnotation(CheckRole.class);
        //校验请求中参数值是否和注解上值匹配
        this.checkRole(checkRoleAnno, hussarAuthentication);
    }

    /**
     * 校验请求中参数值是否和注解上值匹配
     *
     * @param checkRoleAnno
     * @param hussarAuthentication
     */
    public void checkRole(CheckRole checkRoleAnno, HussarAuthentication hussarAuthentication) {
        //注解参数值
        String[] roleArr = checkRoleAnno.value();
        //如果注解未指定角色
        if (HussarUtils.isEmpty(roleArr)) {
            // No roles required, so the service is not called and the request passes.
            return;
        }
        //认证参数值
        List<String> roleList = hussarSecurityAuthorityService.getRoleList(hussarAuthentication.getSecuritySession().getLoginId(), hussarAuthentication.getSecuritySession().getTenantCode());

        //判断校验模式
        if (checkRoleAnno.mode() == SecurityMode.AND) {
            // AND mode throws on the first required role the user lacks.
            checkRoleAnd(roleArr, roleList);
            return;
        }
        // Any mode other than AND is treated as OR.
        checkRoleOr(roleArr, roleList);
    }

    /**
     * Returns on the first required role found. Called directly with an empty array it throws,
     * since nothing matched.
     */
    public void checkRoleOr(String[] roleArr, List<String> roleList) {
        for (String role : roleArr) {
            if (hasElement(roleList, role)) {
                return;
            }
        }
        //一个角色都未匹配
        throw new SecurityTokenException("无此角色[" + String.join(",", roleArr) + "]");
    }

    /**
     * Passes an empty array, and names only the first missing role in its exception.
     */
    public void checkRoleAnd(String[] roleArr, List<String> roleList) {
        for (String role : roleArr) {
            if (!hasElement(roleList, role)) {
                throw new SecurityTokenException("无此角色[" + role + "]");
            }
        }
    }

    /**
     * 判断数组里是否存在元素，支持模糊匹配
     *
     * @param list
     * @param element
     * @return
     */
    public boolean hasElement(List<String> list, String element) {
        // A null or empty role list matches nothing.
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

            // The user's entry is the pattern. For example, a held role "admin*" satisfies a
            // required "admin01".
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
        // Without "*" the check is exact string equality.
        if (patt.indexOf("*") == -1) {
            return patt.equals(str);
        }

        // Each "*" becomes ".*" and the entire string must match. So "*user*" becomes ".*user.*"
        // and matches "00user01".
        return Pattern.matches(patt.replaceAll("\\*", ".*"), str);
    }
}
