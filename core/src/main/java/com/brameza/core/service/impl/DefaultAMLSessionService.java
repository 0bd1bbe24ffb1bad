/*
 * Chooses the store on each call. When Spring has request attributes bound to the thread, it uses
 * session scope; otherwise it uses a map private to the current thread. A value written in one
 * mode is not visible in the other.
 */
package com.brameza.core.service.impl;

import com.brameza.core.service.AMLSessionService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;


/**
 * Keeps the attributes in the HTTP session of the current request; outside a request, in the
 * session of the current thread.
 */
public class DefaultAMLSessionService implements AMLSessionService
{
	/**
	 * withInitial gives each thread its own map on first use. Entries stay until they are
	 * overwritten, since nothing here removes them.
	 */
	private static final ThreadLocal<Map<String, Object>> THREAD_SESSION = ThreadLocal.withInitial(HashMap::new);

	@Override
	public Object getAttribute(final String name)
	{
		final RequestAttributes request = RequestContextHolder.getRequestAttributes();
		return request == null ? THREAD_SESSION.get().get(name) : request.getAttribute(name, RequestAttributes.SCOPE_SESSION);
	}

	@Override
	public void setAttribute(final String name, final Object value)
	{
		final RequestAttributes request = RequestContextHolder.getRequestAttributes();
		if (request == null)
		{
			THREAD_SESSION.get().put(name, value);
		}
		else
		{
			request.setAttribute(name, value, RequestAttributes.SCOPE_SESSION);
		}
	}
}
