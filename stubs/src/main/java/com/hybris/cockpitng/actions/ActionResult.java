/*
 * Stand-in of the backoffice framework's action result: a result code, optional data and status
 * flags that tell the host what the action did.
 */
package com.hybris.cockpitng.actions;

import java.util.EnumSet;
import java.util.Set;

public class ActionResult<T>
{
	public static final String SUCCESS = "success";
	public static final String ERROR = "error";

	public enum StatusFlag
	{
		OBJECT_PERSISTED, OBJECT_MODIFIED, OBJECT_DELETED
	}

	private String resultCode;
	private T data;
	private final Set<StatusFlag> statusFlags = EnumSet.noneOf(StatusFlag.class);

	public ActionResult(final String resultCode)
	{
		this.resultCode = resultCode;
	}

	public ActionResult(final String resultCode, final T data)
	{
		this.resultCode = resultCode;
		this.data = data;
	}

	public String getResultCode()
	{
		return resultCode;
	}

	public void setResultCode(final String resultCode)
	{
		this.resultCode = resultCode;
	}

	public T getData()
	{
		return data;
	}

	public void setData(final T data)
	{
		this.data = data;
	}

	public Set<StatusFlag> getStatusFlags()
	{
		return statusFlags;
	}
}
