/*
 * Stand-in of the backoffice framework's exception for an unknown type code.
 */
package com.hybris.cockpitng.dataaccess.facades.type.exceptions;

public class TypeNotFoundException extends Exception
{
	private static final long serialVersionUID = 1L;

	public TypeNotFoundException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}
