/*
 * Serves one GET endpoint, /api/data, that returns a fixed string and carries no check annotations
 * of its own.
 */
package com.garnedor.hussar.example.controller;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 示例宿主（example host）的开放接口：客户端令牌的 scope "api" 授予的路径
 */
@RestController
public class ApiController {

    @GetMapping("/api/data")
    public String data() {
        return "api data";
    }
}
