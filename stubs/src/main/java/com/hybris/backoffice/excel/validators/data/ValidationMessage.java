/*
 * Stand-in of the backoffice framework's Excel validation message.
 */
package com.hybris.backoffice.excel.validators.data;

import java.io.Serializable;

/**
 * Only the message key is kept here, while the framework's message also carries parameters for
 * that key.
 */
public class ValidationMessage implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String messageKey;

	public ValidationMessage(final String messageKey)
	{
		this.messageKey = messageKey;
	}

	public String getMessageKey()
	{
		return messageKey;
	}

	@Override
	public String toString()
	{
		return messageKey;
	}
}
