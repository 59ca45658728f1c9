package com.garnedor.hussar.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

/**
 * Zero-trust path roles (job 8), switched on in its own context.
 */
@TestPropertySource(properties = "hussar.security.authority.zero-trust=true")
class ZeroTrustTest extends ExampleTestBase {

    // catches a REST path not checked through its mapping template, or a user without rolesList let through
    @Test
    void pathRolesThroughTemplateAndRolesListRequired() throws Exception {
        // Admin reaches the templated path, and the body echoes the path variable.
        assertEquals("5", body(as("/demo/user/5", at(login("admin", "admin123")))));
        String user = at(login("user", "user123"));
        // User gets 401 here but passes /api/data below, so roles are checked per path.
        assertEquals(401, code(as("/demo/user/5", user)));
        assertEquals("api data", body(as("/api/data", user)));
        String guest = at(login("guest", "guest123"));
        // Guest's refusal is checked by its JSON message, not by status code.
        assertTrue(json(as("/api/data", guest)).get("message").asText().contains("角色"));
    }
}
