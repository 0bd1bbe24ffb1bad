/*
 * Stand-in of the commerce platform's AmbiguousIdentifierException: thrown when several items have the identifier looked up.
 */
package de.hybris.platform.servicelayer.exceptions;

public class AmbiguousIdentifierException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public AmbiguousIdentifierException(final String message)
	{
		super(message);
	}

	public AmbiguousIdentifierException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}
