/*
 * Exposes three GET endpoints under /demo, each under the class-level checks: permission user:view
 * (default AND mode) and either role admin or role user. In the store, the tenant "0" users admin
 * and user hold both, and guest holds neither.
 */
package com.garnedor.hussar.example.controller;

import com.garnedor.hussar.platform.core.support.service.GetLoginUserService;
import com.garnedor.hussar.platform.core.support.service.dto.UserDetails;
import com.garnedor.hussar.support.security.core.annotation.CheckPermission;
import com.garnedor.hussar.support.security.core.annotation.CheckRole;
import com.garnedor.hussar.support.security.core.annotation.CheckSafe;
import com.garnedor.hussar.support.security.core.annotation.SecurityMode;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 示例宿主（example host）的受保护接口：类上要求 user:view 权限，且具有 admin 或 user 角色
 */
@RestController
@RequestMapping("/demo")
@CheckPermission("user:view")
@CheckRole(value = {"admin", "user"}, mode = SecurityMode.OR)
public class DemoController {

    private final GetLoginUserService getLoginUserService;

    public DemoController(GetLoginUserService getLoginUserService) {
        this.getLoginUserService = getLoginUserService;
    }

    /**
     * 当前登录用户
     */
    @GetMapping("/me")
    public UserDetails me() {
        // Returns whatever the login-user service reports for the current request, with no
        // filtering here.
        return getLoginUserService.getCurrentUserDetail();
    }

    /**
     * 需通过二次认证
     */
    @CheckSafe
    @GetMapping("/safe")
    public String safe() {
        return "safe ok";
    }

    /**
     * REST 路径，供零信任校验的路径模板匹配
     */
    @GetMapping("/user/{id}")
    public Long user(@PathVariable("id") Long id) {
        // Spring converts the {id} segment to Long before the call, so a non-numeric segment never
        // reaches this method; the value is echoed back unchanged.
        return id;
    }
}
