package com.garnedor.hussar.support.security.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限校验注解：访问被标注的控制器需要拥有指定的权限
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface CheckPermission {

    /**
     * 需要的权限
     */
    String[] value() default {};

    /**
     * 校验模式：AND 全部满足，OR 满足其一
     */
    SecurityMode mode() default SecurityMode.AND;
}
