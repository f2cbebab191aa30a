/*
 * Runs before each handler. Only handler methods carrying AuthToken are checked, and an
 * unauthenticated Shiro subject gets a 401 and returns false, so the handler never runs; all other
 * handlers pass.
 */
package com.ralmetia.common.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.SecurityUtils;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

import com.ralmetia.common.utils.AuthToken;

/**
 * 带 {@link AuthToken} 的处理方法: 当前用户未通过身份认证时拒绝请求 (401). 不代理控制器.
 */
public class AuthTokenInterceptor extends HandlerInterceptorAdapter {

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		if (handler instanceof HandlerMethod && ((HandlerMethod) handler).hasMethodAnnotation(AuthToken.class)
				&& !SecurityUtils.getSubject().isAuthenticated()) {
			response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
			return false;
		}
		return true;
	}
}
