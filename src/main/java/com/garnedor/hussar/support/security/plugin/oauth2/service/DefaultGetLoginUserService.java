/*
 * Returns the details of the logged-in user by walking the security context, its authentication
 * and its session, and returns null as soon as any of them is empty.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.service;

import com.garnedor.hussar.platform.core.support.service.GetLoginUserService;
import com.garnedor.hussar.platform.core.support.service.dto.UserDetails;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.security.core.authentication.HussarAuthentication;
import com.garnedor.hussar.support.security.core.context.HussarSecurityContext;
import com.garnedor.hussar.support.security.core.context.manager.HussarSecurityContextManager;
import com.garnedor.hussar.support.security.core.support.token.session.SecuritySession;

public class DefaultGetLoginUserService implements GetLoginUserService {

	@Override
	public UserDetails getCurrentUserDetail() {
		HussarSecurityContext hussarSecurityContext = HussarSecurityContextManager.getHussarSecurityContext();
		// Callers must handle null, which is returned for requests with no context, no
		// authentication or no session.
		if(HussarUtils.isEmpty(hussarSecurityContext)){
			return null;
		}
		HussarAuthentication hussarAuthentication = hussarSecurityContext.getHussarAuthentication();
		if(HussarUtils.isEmpty(hussarAuthentication)){
			return null;
		}
		SecuritySession securitySession = hussarAuthentication.getSecuritySession();
		if(HussarUtils.isEmpty(securitySession)){
			return null;
		}
		return securitySession.getUserDetail();
	}
}
