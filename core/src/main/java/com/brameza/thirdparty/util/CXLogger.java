package com.brameza.thirdparty.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


/**
 * Writes business events and errors of a class as one structured log line each.
 */
public class CXLogger
{
	private static final String FORMAT = "action=[{}],user=[{}],service=[{}],duration=[{}ms],message=[{}]";

	private final Logger logger;

	public CXLogger(final Class<?> type)
	{
		this.logger = LoggerFactory.getLogger(type);
	}

	/**
	 * Logs an event of the action done by the user in the service, with the time it took.
	 */
	public void logSFEvent(final String action, final String user, final String service, final long duration,
			final String message)
	{
		logger.info(FORMAT, action, user, service, duration, message);
	}

	/**
	 * Logs an error of the action done by the user in the service, with the time it took.
	 */
	public void logSFError(final String action, final String user, final String service, final long duration,
			final String message)
	{
		logger.error(FORMAT, action, user, service, duration, message);
	}
}
