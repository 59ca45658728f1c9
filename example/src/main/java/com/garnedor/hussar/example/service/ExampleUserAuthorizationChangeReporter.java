/*
 * Turns the objects passed to a report into user ids: nulls are dropped, numbers are narrowed with
 * longValue, and anything else is parsed from its string form.
 */
package com.garnedor.hussar.example.service;

import com.garnedor.hussar.support.security.plugin.oauth2.service.AbstractUserAuthorizationChangeReporter;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * 示例宿主（example host）的权限变更上报：report 的参数即受影响的用户id（用户id在各租户中唯一）
 */
@Component
public class ExampleUserAuthorizationChangeReporter extends AbstractUserAuthorizationChangeReporter {

    @Override
    public List<Long> getUserIds(Object... objects) {
        // Example: (5, null, "7", 2.9) gives [5, 7, 2]. A non-numeric string such as "abc" makes
        // Long.valueOf throw NumberFormatException.
        return Arrays.stream(objects).filter(Objects::nonNull)
                .map(object -> object instanceof Number ? ((Number) object).longValue() : Long.valueOf(object.toString()))
                .collect(Collectors.toList());
    }
}
