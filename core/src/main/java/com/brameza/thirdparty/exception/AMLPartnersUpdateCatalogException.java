package com.brameza.thirdparty.exception;

/**
 * An import that tries to update a catalog its user may not update.
 */
public class AMLPartnersUpdateCatalogException extends Exception
{
	private static final long serialVersionUID = 1L;

	public AMLPartnersUpdateCatalogException(final String message)
	{
		super(message);
	}
}
