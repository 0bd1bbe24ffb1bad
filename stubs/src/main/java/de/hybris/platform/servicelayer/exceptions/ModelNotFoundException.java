/*
 * Stand-in of the commerce platform's ModelNotFoundException: thrown when a search finds no model.
 */
package de.hybris.platform.servicelayer.exceptions;

public class ModelNotFoundException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public ModelNotFoundException(final String message)
	{
		super(message);
	}

	public ModelNotFoundException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}
