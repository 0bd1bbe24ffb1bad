/*
 * Stand-in of the commerce platform's UnknownIdentifierException: thrown when no item has the identifier (code, uid, ...) looked up.
 */
package de.hybris.platform.servicelayer.exceptions;

public class UnknownIdentifierException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public UnknownIdentifierException(final String message)
	{
		super(message);
	}

	public UnknownIdentifierException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}
