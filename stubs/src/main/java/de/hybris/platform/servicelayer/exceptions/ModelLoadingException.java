/*
 * Stand-in of the commerce platform's ModelLoadingException: thrown when a model can't be loaded, e.g. for an unknown PK.
 */
package de.hybris.platform.servicelayer.exceptions;

public class ModelLoadingException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public ModelLoadingException(final String message)
	{
		super(message);
	}

	public ModelLoadingException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}
