package com.brameza.core.service;

/**
 * Attributes kept for the current user session.
 */
public interface AMLSessionService
{
	Object getAttribute(String name);

	void setAttribute(String name, Object value);
}
