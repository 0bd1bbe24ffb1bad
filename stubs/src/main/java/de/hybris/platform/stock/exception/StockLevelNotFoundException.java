/*
 * Stand-in of the commerce platform's StockLevelNotFoundException: thrown when a product has no stock level.
 */
package de.hybris.platform.stock.exception;

public class StockLevelNotFoundException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public StockLevelNotFoundException(final String message)
	{
		super(message);
	}

	public StockLevelNotFoundException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}
