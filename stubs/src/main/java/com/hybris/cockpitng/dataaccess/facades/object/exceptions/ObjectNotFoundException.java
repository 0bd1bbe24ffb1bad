/*
 * Stand-in of the backoffice framework's exception for an object id that finds nothing.
 */
package com.hybris.cockpitng.dataaccess.facades.object.exceptions;

public class ObjectNotFoundException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ObjectNotFoundException(final String message)
	{
		super(message);
	}

	public ObjectNotFoundException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}
