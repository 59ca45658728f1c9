package com.garnedor.hussar.example;

import static com.garnedor.hussar.support.security.plugin.oauth2.service.AbstractUserAuthorizationReloader.CACHE_KEY;
import static com.garnedor.hussar.support.security.plugin.oauth2.service.AbstractUserAuthorizationReloader.CACHE_NAME;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.garnedor.hussar.example.service.ExampleUserAuthorizationChangeReporter;
import com.garnedor.hussar.example.store.ExampleUserStore;
import com.garnedor.hussar.platform.core.support.service.GetLoginUserService;
import com.garnedor.hussar.platform.core.support.service.dto.SyncResourceDto;
import com.garnedor.hussar.support.cache.support.HussarCacheOperator;
import com.garnedor.hussar.support.cache.support.HussarCacheOperator.ZSetOperations.TypedTuple;
import com.garnedor.hussar.support.exception.HussarException;
import com.garnedor.hussar.support.security.core.annotation.CheckPermission;
import com.garnedor.hussar.support.security.core.annotation.CheckRole;
import com.garnedor.hussar.support.security.core.annotation.SecurityMode;
import com.garnedor.hussar.support.security.core.support.dto.RoleResourceDto;
import com.garnedor.hussar.support.security.core.support.dto.SyncRoleResourceDto;
import com.garnedor.hussar.support.security.core.support.service.HussarSecurityAuthoritySyncResourceService;
import com.garnedor.hussar.support.security.core.support.service.PasswordEncryptService;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.model.Oauth2TokenKeyModel;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.CacheManager;
import org.springframework.context.annotation.Import;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The twelve jobs of the plug-in, then the rules and error paths they rest on.
 */
@Import({SecurityPluginTest.Open.class, SecurityPluginTest.PermissionAnd.class, SecurityPluginTest.PermissionOr.class,
        SecurityPluginTest.RoleAnd.class, SecurityPluginTest.RoleOr.class, SecurityPluginTest.MethodLevel.class})
class SecurityPluginTest extends ExampleTestBase {

    @Autowired
    ExampleUserStore store;
    @Autowired
    ExampleUserAuthorizationChangeReporter reporter;
    @Autowired
    CacheManager cacheManager;
    @Autowired
    HussarSecurityAuthoritySyncResourceService syncService;
    @Autowired
    PasswordEncryptService passwordEncryptService;
    @Autowired
    GetLoginUserService getLoginUserService;

    // ---- job 1: password grant

    // catches a password grant that issues no token pair for the client
    @Test
    void passwordGrantIssuesTokenPair() throws Exception {
        JsonNode token = login("admin", "admin123");
        assertFalse(at(token).isEmpty());
        assertFalse(token.get("refresh_token").asText().isEmpty());
        assertEquals("web", token.get("client_id").asText());
        // expires_in is in seconds, so more than 7000 means close to two hours remain.
        assertTrue(token.get("expires_in").asLong() > 7000);
    }

    // catches a wrong password, an unknown client or a client lacking the grant being let through
    @Test
    void passwordGrantRefusals() throws Exception {
        // All three refusals come back as ApiResponse code 401 in the body, which is what code()
        // reads.
        assertEquals(401, code(grant("password", "web").param("username", "admin").param("password", "bad")));
        assertEquals(401, code(grant("password", "nobody").param("username", "admin").param("password", "admin123")));
        assertEquals(401, code(grant("password", "service").param("username", "admin").param("password", "admin123")));
    }

    // ---- job 2: client credentials

    MockHttpServletRequestBuilder clientGrant() {
        // This grant authenticates the client by its secret header, with no user involved.
        return grant("client_credentials", "service").header("client_secret", "service-secret");
    }

    // catches a client token without its scope's path, or a new one issued while the stored one is far from expiry
    @Test
    void clientCredentialsTokenCallsScopePathAndIsReused() throws Exception {
        // Client tokens come back under data.client_token, not access_token.
        String token = json(clientGrant()).at("/data/client_token").asText();
        assertEquals("api data", body(get("/api/data").header("client_id", "service").header("access_token", token)));
        // A second grant while the stored token is far from expiry returns the same value.
        assertEquals(token, json(clientGrant()).at("/data/client_token").asText());
    }

    // catches a client token replaced at the reuse threshold whose successor cannot authenticate, or whose predecessor outlives its expiry
    @Test
    void clientTokenReplacedAtThresholdWorks() throws Exception {
        String token = json(clientGrant()).at("/data/client_token").asText();
        Oauth2TokenKeyModel key = new Oauth2TokenKeyModel();
        key.setTenantCode("0");
        // A client token is keyed by the client id, not by the token value.
        key.setToken("service");
        // This leaves 60 seconds, below the reuse threshold, so the next grant must issue a new
        // token. It mutates the cached object directly.
        tokens.getClientToken(key, token).get(token).setExpiresTime(System.currentTimeMillis() + 60_000);
        String fresh = json(clientGrant()).at("/data/client_token").asText();
        assertNotEquals(token, fresh);
        assertEquals("api data", body(get("/api/data").header("client_id", "service").header("access_token", fresh)));
        // The replaced token moves to the past tokens and keeps at most the 60 seconds it had
        // left.
        assertTrue(tokens.getPastClientToken(key, token).get(token).obtainExpiresIn() <= 60);
    }

    // catches a client token reaching a path outside its scope or used under another client id
    @Test
    void clientTokenRefusedOutsideScopeAndForOtherClient() throws Exception {
        String token = json(clientGrant()).at("/data/client_token").asText();
        assertEquals(401, code(get("/t/open").header("client_id", "service").header("access_token", token)));
        assertEquals(401, code(as("/api/data", token)));
    }

    // ---- job 3: refresh

    MockHttpServletRequestBuilder refresh(String accessToken, String refreshToken) {
        return grant("refresh_token", "web").header("access_token", accessToken).param("refresh_token", refreshToken);
    }

    // catches a refresh that replaces an access token still above the refresh threshold
    @Test
    void refreshKeepsTokenAboveThreshold() throws Exception {
        JsonNode token = login("admin", "admin123");
        // A fresh login sits above the refresh threshold, so the same access token comes back.
        assertEquals(at(token), at(json(refresh(at(token), token.get("refresh_token").asText())).get("data")));
    }

    // catches a returned refresh token that was never stored, an old one that still works, or no grace for the old access token
    @Test
    void refreshRotatesRefreshTokenAndKeepsPastAccessToken() throws Exception {
        JsonNode first = login("admin", "admin123");
        // Cutting it to 60 seconds forces the refresh to issue a new access token.
        stored(first).setExpiresTime(System.currentTimeMillis() + 60_000);
        JsonNode second = json(refresh(at(first), first.get("refresh_token").asText())).get("data");
        assertNotEquals(at(first), at(second));
        // The old access token still works for its remaining grace time.
        assertEquals(200, code(as("/demo/me", at(first))));
        // The first refresh token was rotated out, so reusing it is refused.
        assertEquals(401, code(refresh(at(second), first.get("refresh_token").asText())));
        // The rotated refresh token must itself work for a further refresh.
        stored(second).setExpiresTime(System.currentTimeMillis() + 60_000);
        JsonNode third = json(refresh(at(second), second.get("refresh_token").asText())).get("data");
        assertNotEquals(at(second), at(third));
    }

    // ---- job 4: revoke

    // catches a revoke that leaves the access token or its session alive
    @Test
    void revokeEndsTokenAndSession() throws Exception {
        JsonNode token = login("admin", "admin123");
        assertEquals(200, code(grant("revoke_token", "web").header("access_token", at(token))));
        assertEquals(401, code(as("/demo/me", at(token))));
        // The session of admin (user id 1) must also be gone.
        assertNull(session(token, 1));
    }

    // ---- job 5: token exchange

    MockHttpServletRequestBuilder exchange(JsonNode token, String oldTenant, String newTenant) {
        MockHttpServletRequestBuilder request = grant("token_exchange", "web").header("access_token", at(token))
                .header("tenant_code", newTenant);
        // The target tenant goes in a header and the current one in a form parameter. Null omits
        // the parameter.
        return oldTenant == null ? request : request.param("tenant_code", oldTenant);
    }

    // catches an exchange that gives no working token in the new tenant or leaves the old one alive
    @Test
    void tokenExchangeMovesToNewTenant() throws Exception {
        JsonNode old = login("admin", "admin123");
        JsonNode token = json(exchange(old, "0", "1")).get("data");
        // The new token only works in tenant "1", so that tenant header is sent.
        assertEquals("1", json(as("/demo/me", at(token)).header("tenant_code", "1")).get("tenantCode").asText());
        assertEquals(401, code(as("/demo/me", at(old))));
    }

    // catches an exchange within one tenant, without the old tenant, or for a user the new tenant lacks
    @Test
    void tokenExchangeRefusals() throws Exception {
        JsonNode admin = login("admin", "admin123");
        // Refused cases: same tenant, missing old tenant, and "user", whom tenant "1" lacks.
        assertEquals(401, code(exchange(admin, "0", "0")));
        assertEquals(401, code(exchange(admin, null, "1")));
        assertEquals(401, code(exchange(login("user", "user123"), "0", "1")));
    }

    // ---- job 6: second-factor check

    MockHttpServletRequestBuilder openSafe(JsonNode token, String password) {
        // The password is pasted into the JSON unescaped, so test passwords must not contain
        // quotes or backslashes.
        return post("/checkSafe/openSafe").header("client_id", "web").header("access_token", at(token))
                .contentType(MediaType.APPLICATION_JSON)
                .content("{\"password\":\"" + password + "\",\"checkType\":\"password\"}");
    }

    // catches a @CheckSafe endpoint open before the check or still closed after it
    @Test
    void secondFactorOpensSafeEndpoint() throws Exception {
        JsonNode token = login("admin", "admin123");
        // Before the check the endpoint answers 403, distinct from the 401 for a bad token.
        assertEquals(403, code(as("/demo/safe", at(token))));
        assertEquals(200, code(openSafe(token, "admin123")));
        assertEquals("safe ok", body(as("/demo/safe", at(token))));
    }

    // catches a wrong password passing the check, or a passed check that never times out
    @Test
    void secondFactorWrongPasswordAndTimeOut() throws Exception {
        JsonNode token = login("admin", "admin123");
        // A wrong password comes back as code 500, not 401 or 403.
        assertEquals(500, code(openSafe(token, "bad")));
        assertEquals(200, code(openSafe(token, "admin123")));
        // A past millisecond time under this session key ends the passed check at once.
        session(token, 1).set("SAFE_AUTH_SAVE_KEY_", System.currentTimeMillis() - 1);
        assertEquals(403, code(as("/demo/safe", at(token))));
    }

    // ---- job 7: request authentication

    // catches a request passing without a token or with an unknown one
    @Test
    void requestNeedsKnownToken() throws Exception {
        // A request with no headers at all and a request with an unknown token are both refused.
        assertEquals(401, code(get("/demo/me")));
        assertEquals(401, code(as("/demo/me", "unknown")));
    }

    // catches an expired access token, or one sent under another client id, being accepted
    @Test
    void expiredTokenAndForeignClientRefused() throws Exception {
        JsonNode token = login("admin", "admin123");
        // A valid token sent as client "service" is refused.
        assertEquals(401, code(get("/demo/me").header("client_id", "service").header("access_token", at(token))));
        // One second in the past makes the stored token expired.
        stored(token).setExpiresTime(System.currentTimeMillis() - 1000);
        assertEquals(401, code(as("/demo/me", at(token))));
    }

    // catches no renewal above the refresh threshold, or no new token in the response headers at or below it
    @Test
    void renewalAboveThresholdRefreshBelow() throws Exception {
        JsonNode token = login("admin", "admin123");
        // 1,000,000 ms leaves about 1000 seconds. That is above the refresh threshold, yet low
        // enough that a renewed token shows more than 7000.
        stored(token).setExpiresTime(System.currentTimeMillis() + 1_000_000);
        // Above the threshold the token is renewed in place, so no new token header is sent.
        assertNull(call(as("/demo/me", at(token))).getHeader("access_token"));
        assertTrue(stored(token).obtainExpiresIn() > 7000);
        // 60 seconds is at or below the threshold, so the next request returns a new pair in the
        // response headers.
        stored(token).setExpiresTime(System.currentTimeMillis() + 60_000);
        MockHttpServletResponse response = call(as("/demo/me", at(token)));
        assertNotNull(response.getHeader("refresh_token"));
        String fresh = response.getHeader("access_token");
        assertNotEquals(at(token), fresh);
        assertEquals(200, code(as("/demo/me", fresh)));
    }

    // catches a renewal whose refresh token has expired or been revoked failing with an error instead of a refusal
    @Test
    void renewalWithoutRefreshTokenRefused() throws Exception {
        JsonNode token = login("admin", "admin123");
        Oauth2TokenKeyModel key = new Oauth2TokenKeyModel();
        key.setTenantCode("0");
        key.setToken(token.get("refresh_token").asText());
        // With the refresh token gone, the next request must end in a 401, not an error.
        tokens.deleteRefreshToken(key);
        assertEquals(401, code(as("/demo/me", at(token))));
    }

    // ---- job 8: authority

    // catches the host controller's class-level permission and role not being enforced
    @Test
    void demoControllerEnforcesAuthority() throws Exception {
        assertEquals("5", body(as("/demo/user/5", at(login("admin", "admin123")))));
        // guest lacks the demo controller's class-level permission and role.
        assertEquals(401, code(as("/demo/user/5", at(login("guest", "guest123")))));
    }

    // catches exact and wildcard permissions combined wrongly under AND or OR
    @Test
    void permissionExactAndWildcardUnderAndOr() throws Exception {
        String admin = at(login("admin", "admin123"));
        String user = at(login("user", "user123"));
        // With no mode given, both permissions must be held. admin meets both and user does not.
        assertEquals(200, code(as("/t/perm-and", admin)));
        assertEquals(401, code(as("/t/perm-and", user)));
        assertEquals(200, code(as("/t/perm-or", admin)));
        assertEquals(401, code(as("/t/perm-or", user)));
    }

    // catches a user's wildcard role not covering the required roles, under AND or OR
    @Test
    void roleAndOrWithUserWildcardRole() throws Exception {
        // guest (user id 3) gets the wildcard role "adm*". It must cover "admin" and
        // "administrator" under AND, and "admin" under OR.
        store.changeRoles(3L, List.of("adm*"), List.of());
        try {
            String guest = at(login("guest", "guest123"));
            String user = at(login("user", "user123"));
            assertEquals(200, code(as("/t/role-and", guest)));
            assertEquals(200, code(as("/t/role-or", guest)));
            assertEquals(401, code(as("/t/role-and", user)));
            assertEquals(401, code(as("/t/role-or", user)));
        } finally {
            // Restores guest's empty roles so later tests see the original store.
            store.changeRoles(3L, List.of(), List.of());
        }
    }

    // catches a permission or role on the handler method, with none on its class, not being enforced
    @Test
    void methodLevelPermissionAndRole() throws Exception {
        String admin = at(login("admin", "admin123"));
        String user = at(login("user", "user123"));
        assertEquals(200, code(as("/t/perm-method", admin)));
        assertEquals(401, code(as("/t/perm-method", user)));
        assertEquals(200, code(as("/t/role-method", admin)));
        assertEquals(401, code(as("/t/role-method", user)));
    }

    // ---- job 9: resource sync

    RoleResourceDto roles(Long... roleIds) {
        RoleResourceDto dto = new RoleResourceDto();
        dto.setPath("/t/sync1");
        dto.setRoleIds(List.of(roleIds));
        return dto;
    }

    // catches a full sync not stored or not found by check, or an incremental add/delete computing wrong role ids
    @Test
    void resourceSyncFullThenAddThenDelete() {
        SyncResourceDto resource = new SyncResourceDto();
        // The path is given without its leading slash, yet the lookups use "/t/sync1".
        resource.setPath("t/sync1");
        resource.setResourceAuthorityMap(new HashMap<>(Map.of("auth_role", List.of("1"))));
        // Only tenant "7" gets the full sync, so the check is true for it and false for "8".
        syncService.syncAuthorityResource(List.of(resource), "7");
        // "/t/sync1" falls in shard 12: check must look past shard 0
        assertEquals(List.of(1L), syncService.getAuthSecurityAuthorityResource("7", 12, "/t/sync1").get("auth_role"));
        assertTrue(syncService.checkAuthSecurityAuthorityResource("7"));
        assertFalse(syncService.checkAuthSecurityAuthorityResource("8"));
        SyncRoleResourceDto add = new SyncRoleResourceDto();
        add.setAddSyncResourceList(List.of(roles(2L)));
        syncService.syncAuthorityRoleResource(add, "7");
        // Role 2 is appended after role 1, keeping order.
        assertEquals(List.of(1L, 2L), syncService.getAuthSecurityAuthorityResource("7", 12, "/t/sync1").get("auth_role"));
        SyncRoleResourceDto delete = new SyncRoleResourceDto();
        delete.setDeleteSyncResourceList(List.of(roles(1L)));
        syncService.syncAuthorityRoleResource(delete, "7");
        // Deleting role 1 leaves only role 2.
        assertEquals(List.of(2L), syncService.getAuthSecurityAuthorityResource("7", 12, "/t/sync1").get("auth_role"));
    }

    // ---- job 10: authorization change

    HussarCacheOperator marks() {
        // The mark cache must be a HussarCacheOperator for its sorted-set operations to be
        // reachable.
        return (HussarCacheOperator) cacheManager.getCache(CACHE_NAME);
    }

    // catches a reported user whose other sessions keep the old roles, or whose mark stays
    @Test
    void reportedChangeReloadsEverySession() throws Exception {
        JsonNode first = login("user", "user123");
        JsonNode second = login("user", "user123");
        // User 2 now holds roles "user" and "admin" with ids 2 and 1, in that order.
        store.changeRoles(2L, List.of("user", "admin"), List.of(2L, 1L));
        try {
            reporter.report(2L);
            // The first session reloads through a request. The second is read straight from the
            // store, so every session must be updated, not just the one calling.
            assertEquals("[2,1]", json(as("/demo/me", at(first))).at("/extendUserMap/rolesList").toString());
            assertEquals(List.of(2L, 1L), session(second, 2).getUserDetail().getExtendUserMap("rolesList"));
            // The mark is removed once the user is reloaded.
            assertNull(marks().opsForZSet().score(CACHE_KEY, 2L));
        } finally {
            store.changeRoles(2L, List.of("user"), List.of(2L));
        }
    }

    // catches a mark past its valid time still reloading the user, or left in place
    @Test
    void expiredMarkDroppedWithoutReload() throws Exception {
        JsonNode guest = login("guest", "guest123");
        // The score is a millisecond time one second past, so the mark is already out of date. The
        // 60-second expiry only keeps the entry present.
        marks().opsForZSet().add(CACHE_KEY, Set.of(TypedTuple.of(3L, System.currentTimeMillis() - 1000.0)), 60, TimeUnit.SECONDS);
        assertEquals(200, code(as("/api/data", at(guest))));
        assertNull(marks().opsForZSet().score(CACHE_KEY, 3L));
        // roleNames staying absent shows that no reload happened.
        assertNull(session(guest, 3).getUserDetail().getExtendUserMap("roleNames"));
    }

    // ---- job 11: SM2 password encryption

    // catches no key pair at start, or a decrypt that does not undo SM2 (C1C3C2) under the served public key
    @Test
    void sm2DecryptsPasswordEncryptedWithServedKey() throws Exception {
        String publicKey = passwordEncryptService.getPasswordEncryptInfo().getEncryptKey();
        // The served public key is a hex-encoded point on the SM2 curve sm2p256v1.
        ECDomainParameters curve = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));
        // The mode must match the service's decrypt. C1C3C2 orders the ciphertext as point, hash,
        // then encrypted data.
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(
                new ECPublicKeyParameters(curve.getCurve().decodePoint(Hex.decode(publicKey)), curve), new SecureRandom()));
        byte[] plain = "admin123".getBytes(StandardCharsets.UTF_8);
        assertEquals("admin123", passwordEncryptService.decrypt(Hex.toHexString(engine.processBlock(plain, 0, plain.length))));
    }

    // catches an undecryptable password escaping as a raw exception instead of the login error
    @Test
    void sm2DecryptFailureIsLoginError() {
        // Two bytes cannot hold an SM2 ciphertext, so decrypt must throw HussarException.
        assertThrows(HussarException.class, () -> passwordEncryptService.decrypt("00ff"));
    }

    // ---- job 12: current user

    // catches the current user missing inside a request or left behind after it
    @Test
    void currentUserInsideRequestOnly() throws Exception {
        assertEquals("admin", json(as("/demo/me", at(login("admin", "admin123")))).get("userName").asText());
        // Outside any request no current user remains, so the request's user was cleared.
        assertNull(getLoginUserService.getCurrentUserDetail());
    }

    // ---- sessions and the distributor

    // catches a login beyond maxSameCount (2 for "user") not displacing the oldest session
    @Test
    void maxSameCountDisplacesOldestSession() throws Exception {
        // maxSameCount is 2 for "user", so the third login displaces the first.
        JsonNode first = login("user", "user123");
        Thread.sleep(2); // login times are in milliseconds
        JsonNode second = login("user", "user123");
        Thread.sleep(2);
        JsonNode third = login("user", "user123");
        assertEquals(401, code(as("/demo/me", at(first))));
        assertEquals(200, code(as("/demo/me", at(second))));
        assertEquals(200, code(as("/demo/me", at(third))));
    }

    // catches a grant type that no manager supports being answered anyway
    @Test
    void unsupportedGrantTypeRefused() throws Exception {
        // A grant type no manager supports gets 400, not 401.
        assertEquals(400, code(grant("authorization_code", "web")));
    }

    // ---- test-only handlers: annotations are read from the handler method, else from its class

    @RestController
    public static class Open {
        /**
         * It has no permission or role. A client token still gets 401 here because the path is
         * outside its scope.
         */
        @GetMapping("/t/open")
        public String get() {
            return "ok";
        }
    }

    @RestController
    @CheckPermission({"user:view", "order:*"})
    public static class PermissionAnd {
        @GetMapping("/t/perm-and")
        public String get() {
            return "ok";
        }
    }

    @RestController
    @CheckPermission(value = {"user:delete", "order:x*"}, mode = SecurityMode.OR)
    public static class PermissionOr {
        @GetMapping("/t/perm-or")
        public String get() {
            return "ok";
        }
    }

    @RestController
    @CheckRole({"admin", "administrator"})
    public static class RoleAnd {
        @GetMapping("/t/role-and")
        public String get() {
            return "ok";
        }
    }

    @RestController
    @CheckRole(value = {"root", "admin"}, mode = SecurityMode.OR)
    public static class RoleOr {
        @GetMapping("/t/role-or")
        public String get() {
            return "ok";
        }
    }

    @RestController
    public static class MethodLevel {
        /**
         * Annotations on the method apply even though the class has none.
         */
        @CheckPermission("user:edit")
        @GetMapping("/t/perm-method")
        public String permission() {
            return "ok";
        }

        @CheckRole("admin")
        @GetMapping("/t/role-method")
        public String role() {
            return "ok";
        }
    }
}
