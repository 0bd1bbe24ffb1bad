/*
 * Stand-in of the commerce platform's stock service: the kept stock levels whose product code is
 * the product's code, in any warehouse.
 */
package de.hybris.platform.stock.impl;

import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.ordersplitting.model.StockLevelModel;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;
import de.hybris.platform.stock.StockService;
import de.hybris.platform.stock.exception.StockLevelNotFoundException;

import java.util.Collection;
import java.util.Collections;

public class DefaultStockService implements StockService
{
	private FlexibleSearchService flexibleSearchService;

	@Override
	public Collection<StockLevelModel> getAllStockLevels(final ProductModel product)
	{
		if (product == null || product.getCode() == null)
		{
			return Collections.emptyList();
		}
		final StockLevelModel example = new StockLevelModel();
		example.setProductCode(product.getCode());
		return flexibleSearchService.getModelsByExample(example);
	}

	@Override
	public int getTotalStockLevelAmount(final ProductModel product)
	{
		final Collection<StockLevelModel> levels = getAllStockLevels(product);
		if (levels.isEmpty())
		{
			throw new StockLevelNotFoundException("no stock level for product " + (product == null ? null : product.getCode()));
		}
		int total = 0;
		for (final StockLevelModel level : levels)
		{
			total += level.getAvailable();
		}
		return total;
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}
}
