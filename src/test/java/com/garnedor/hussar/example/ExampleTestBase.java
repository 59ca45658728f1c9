/*
 * Shared helpers for tests that boot the example application with the plug-in's real
 * auto-configuration and drive it through MockMvc. grant builds a POST to /oauth2/token, and login
 * runs a password grant for client "web" and returns its data node. as sends a GET carrying that
 * client's headers and an access token. Answers are read as UTF-8 text, as JSON, or as an
 * ApiResponse code. stored and session reach past HTTP into the token and session stores of tenant
 * "0", so tests can inspect or change state directly.
 */
package com.garnedor.hussar.example;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnedor.hussar.support.security.core.support.token.model.SecurityTokenModel;
import com.garnedor.hussar.support.security.core.support.token.persistence.SecurityTokenPersistence;
import com.garnedor.hussar.support.security.core.support.token.session.SecuritySession;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.model.Oauth2TokenKeyModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2AccessTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.persistence.Oauth2TokenPersistence;

import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The example host with the plug-in's real auto-configuration, driven through MockMvc.
 */
@SpringBootTest(classes = ExampleApplication.class)
@AutoConfigureMockMvc
abstract class ExampleTestBase {

    /**
     * A single mapper shared by every helper and subclass to parse response bodies.
     */
    static final ObjectMapper JSON = new ObjectMapper();

    @Autowired
    MockMvc mvc;
    @Autowired
    Oauth2TokenPersistence tokens;
    @Autowired
    SecurityTokenPersistence sessions;

    MockHttpServletResponse call(MockHttpServletRequestBuilder request) throws Exception {
        // Returns the response whatever its HTTP status, so callers judge the outcome from the
        // body.
        return mvc.perform(request).andReturn().getResponse();
    }

    String body(MockHttpServletRequestBuilder request) throws Exception {
        return call(request).getContentAsString(StandardCharsets.UTF_8);
    }

    JsonNode json(MockHttpServletRequestBuilder request) throws Exception {
        return JSON.readTree(body(request));
    }

    /** ApiResponse code of the answer; 200 when the handler answered with its own body. */
    int code(MockHttpServletRequestBuilder request) throws Exception {
        // The HTTP status is never read. A body like {"code":401,...} gives 401, while plain text
        // such as "api data", a JSON object without "code", or a JSON array all give 200.
        String body = body(request);
        JsonNode node = body.startsWith("{") ? JSON.readTree(body) : null;
        return node != null && node.has("code") ? node.get("code").asInt() : 200;
    }

    MockHttpServletRequestBuilder grant(String grantType, String clientId) {
        return post("/oauth2/token").param("grant_type", grantType).header("client_id", clientId);
    }

    /** Token data of a password login with client "web" in tenant "0". */
    JsonNode login(String user, String password) throws Exception {
        // JsonNode.get yields null when the answer has no data field, so a refused login shows up
        // only when the caller reads the token.
        return json(grant("password", "web").param("username", user).param("password", password)).get("data");
    }

    static String at(JsonNode token) {
        return token.get("access_token").asText();
    }

    MockHttpServletRequestBuilder as(String path, String accessToken) {
        // Always sends client "web", so a token issued to another client goes out under the wrong
        // id. Tests rely on that to check refusals.
        return get(path).header("client_id", "web").header("access_token", accessToken);
    }

    /** The stored access token model (the in-memory cache keeps the same object). */
    Oauth2AccessTokenModel stored(JsonNode token) {
        Oauth2TokenKeyModel key = new Oauth2TokenKeyModel();
        // The tenant is fixed at "0", the tenant login grants tokens in. Tokens moved to another
        // tenant by exchange cannot be found this way.
        key.setTenantCode("0");
        key.setToken(at(token));
        return tokens.getAccessToken(key);
    }

    SecuritySession session(JsonNode token, long userId) {
        // Looks up the user's sessions with tenant "0", "login" and "PC", then picks the one keyed
        // by the token's login_ticket.
        return sessions.getSecuritySessions(new SecurityTokenModel("0", "login", "PC", userId, null))
                .get(token.get("login_ticket").asText());
    }
}
