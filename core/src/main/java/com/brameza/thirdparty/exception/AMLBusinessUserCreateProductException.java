package com.brameza.thirdparty.exception;

/**
 * A product row of an import that the user may not create or update.
 */
public class AMLBusinessUserCreateProductException extends Exception
{
	private static final long serialVersionUID = 1L;

	public AMLBusinessUserCreateProductException(final String message)
	{
		super(message);
	}

	public AMLBusinessUserCreateProductException(final Throwable cause)
	{
		super(cause);
	}
}
