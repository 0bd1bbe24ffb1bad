/*
 * Stand-in of the commerce platform's stock service: a product's stock levels.
 */
package de.hybris.platform.stock;

import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.ordersplitting.model.StockLevelModel;

import java.util.Collection;

public interface StockService
{
	/** The stock levels of the product in every warehouse; empty when there are none. */
	Collection<StockLevelModel> getAllStockLevels(ProductModel product);

	/** The sum of the product's available stock; StockLevelNotFoundException when it has no stock level. */
	int getTotalStockLevelAmount(ProductModel product);
}
