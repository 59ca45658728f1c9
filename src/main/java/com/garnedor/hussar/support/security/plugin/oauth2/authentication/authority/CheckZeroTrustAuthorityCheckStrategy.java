/*
 * Authorizes a request path against role-based resource data, looked up per tenant. The tenant
 * code comes from the tenant header, is replaced by the OAuth2 access token's tenant code when the
 * token carries one, and becomes "0" when both are empty. The user's role ids come from the
 * "rolesList" entry of the session's extended user map. checkStrategy first validates the literal
 * request path. Only if no role data is found for that path does it retry with the first mapped
 * URL template that matches the path but differs from it. validateAuthorityService finds the
 * resource entry through a shard index computed from the path and the configured resource group
 * count.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.authentication.authority;

import com.garnedor.hussar.platform.core.utils.CollectionUtil;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.platform.core.utils.SpringContextUtil;
import com.garnedor.hussar.support.security.core.authentication.HussarAuthentication;
import com.garnedor.hussar.support.security.core.authentication.checkstrategy.AuthorityCheckStrategy;
import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;
import com.garnedor.hussar.support.security.core.context.manager.HussarSecurityContextManager;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.exception.SecurityTokenException;
import com.garnedor.hussar.support.security.core.support.service.HussarSecurityAuthoritySyncResourceService;
import com.garnedor.hussar.support.security.core.util.SecurityAuthorityUtil;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2AccessTokenModel;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.CacheManager;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 尝试检测，未传租户编码时默认使用0租户的地址鉴权数据
 *
 */
public class CheckZeroTrustAuthorityCheckStrategy implements AuthorityCheckStrategy {
    private final Logger log =  LoggerFactory.getLogger(CheckZeroTrustAuthorityCheckStrategy.class);

    private final CacheManager cacheManager;

    public CheckZeroTrustAuthorityCheckStrategy(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    /**
     * Injected by Spring after the constructor runs, and used by every validateAuthorityService
     * call, so the strategy must be a container-managed bean.
     */
    @Autowired
    private HussarSecurityAuthoritySyncResourceService hussarSecurityAuthoritySyncResourceService;


    /**
     * @param securityRequest 请求详情
     * @param handlerMethod   请求方法
     */
    @Override
    public void checkStrategy(SecurityRequest securityRequest, HandlerMethod handlerMethod,HussarAuthentication hussarAuthentication) {
         String requestPath = securityRequest.getRequestPath();
        // Taken only as a fallback, because a non-empty tenant code inside an
        // Oauth2AccessTokenModel overrides the header value.
        String tenantCode = securityRequest.getHeader(SecurityTokenConstant.Param.tenant_code);
        if (hussarAuthentication.getTokenModel() instanceof Oauth2AccessTokenModel) {
            String tokenTenantCode = ((Oauth2AccessTokenModel) hussarAuthentication.getTokenModel()).getTenantCode();
            if (HussarUtils.isNotEmpty(tokenTenantCode)) {
                tenantCode = tokenTenantCode;
            }
        }
        // With no header and no tenant code in the token, the lookup uses tenant "0".
        tenantCode = HussarUtils.isEmpty(tenantCode)?"0":tenantCode;
            // A missing "rolesList" key yields null through getOrDefault, and an empty value is
            // also rejected by the isEmpty check below.
            Object extendRoleIds = hussarAuthentication.getSecuritySession().getUserDetail().getExtendUserMap().getOrDefault("rolesList", null);
            if (HussarUtils.isEmpty(extendRoleIds)) {
                throw new SecurityTokenException("鉴权失败，当前的用户信息，没有分配角色信息");
            }
            List<Long> roleIds = SecurityAuthorityUtil.convertRoleIds(extendRoleIds);
            // A false result means no resource entry was found or the entry has no auth_role list.
            // A role mismatch never returns false, because it throws inside
            // validateAuthorityService and so never reaches the template retry.
            boolean validated = validateAuthorityService(requestPath, roleIds, cacheManager,tenantCode);
            if (!validated){
                // Looked up by bean name only when the literal path has no usable authority data.
                RequestMappingHandlerMapping requestMappingHandlerMapping = (RequestMappingHandlerMapping) SpringContextUtil.getBean("requestMappingHandlerMapping");
                Set<String> urlTemplates = SecurityAuthorityUtil.getUrlTemplates(handlerMethod,requestMappingHandlerMapping);
                // Example: a request to "/user/12" matches the template "/user/{id}" and differs
                // from it, so "/user/{id}" is validated next. A template equal to the request path
                // is skipped because that path was already checked.
                Optional<String> first = urlTemplates.stream().filter(urlTemplate -> SecurityAuthorityUtil.matchPath(urlTemplate,requestPath))
                        .filter(restfulPath -> !requestPath.equals(restfulPath)).findFirst();
                if (!first.isPresent()){
                    throw new SecurityTokenException("鉴权失败，未找到当前["+requestPath+"],配置的权限信息");
                }
                String restfulPath = first.get();
                validated = validateAuthorityService(restfulPath, roleIds, cacheManager,tenantCode);
                if (!validated){
                    throw new SecurityTokenException("鉴权失败，未找到当前["+requestPath+"],配置的权限信息");
                }
            }


    }

    private boolean validateAuthorityService(String path, List<Long> roleIds, CacheManager cacheManager,String tenantCode) {

        boolean flag = false;
        // The same path always maps to the same shard for a given group count, so changing the
        // configured count changes which shard is queried.
        int resourceGroupCount = HussarSecurityContextManager.getHussarSecurityProperties().getAuthority().getResourceGroupCount();
        int shardIndex = SecurityAuthorityUtil.calculateShard(path,resourceGroupCount);

        Map<String,Object> authorityResourceCacheMap = hussarSecurityAuthoritySyncResourceService.getAuthSecurityAuthorityResource(tenantCode, shardIndex, path);
        if (HussarUtils.isNotEmpty(authorityResourceCacheMap)){

                Object authRoleObject = authorityResourceCacheMap.get("auth_role");
                // An empty auth_role value leaves flag false without throwing, so the caller
                // treats it like missing data.
                if (HussarUtils.isNotEmpty(authRoleObject)) {
                    // The unchecked cast assumes the cached roles are a List whose elements
                    // compare equal to the user's Long role ids.
                    List<Long> orginList = (List) authRoleObject;
                    // 交集获取结果
                    Set<Long> intersection = CollectionUtil.intersectionToSet(roleIds, orginList);

                    // With no shared role, access is denied outright instead of returning false,
                    // which stops any retry with a URL template.
                    if (HussarUtils.isEmpty(intersection)) {
                        throw new SecurityTokenException("鉴权失败，当前用户没有权限访问"+"["+path+"]");
                    }
                    flag = true;
                }

        }else{
            // A missing entry only logs and returns false, which lets checkStrategy try the
            // matching URL template.
            log.error("当前缓存内未查询到，地址鉴权信息，请更新数据库及更新缓存后重试："+path);
        }



        return flag;
    }


}
