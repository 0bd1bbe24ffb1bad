package com.brameza.core.domain;

import java.io.Serializable;

/**
 * Answer of the loyalty system to a request to reverse the miles of a consignment: whether it
 * succeeded and, if not, the error code it returned.
 */
public class ReverseMilesResult implements Serializable
{
	private static final long serialVersionUID = 1L;

	private boolean success;
	private String errorCode;

	public boolean isSuccess()
	{
		return success;
	}

	public void setSuccess(final boolean success)
	{
		this.success = success;
	}

	public String getErrorCode()
	{
		return errorCode;
	}

	public void setErrorCode(final String errorCode)
	{
		this.errorCode = errorCode;
	}
}
