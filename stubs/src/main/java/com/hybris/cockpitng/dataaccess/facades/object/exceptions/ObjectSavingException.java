/*
 * Stand-in of the backoffice framework's exception for an object that could not be saved.
 */
package com.hybris.cockpitng.dataaccess.facades.object.exceptions;

public class ObjectSavingException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ObjectSavingException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}
