/*
 * Stand-in of the commerce platform's InvalidNestedAttributeException: thrown when a dotted (nested) attribute qualifier can't be resolved.
 */
package de.hybris.platform.marketplacebackoffice.exceptions;

public class InvalidNestedAttributeException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public InvalidNestedAttributeException(final String message)
	{
		super(message);
	}

	public InvalidNestedAttributeException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}
