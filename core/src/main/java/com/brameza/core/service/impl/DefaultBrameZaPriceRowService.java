package com.brameza.core.service.impl;

import com.brameza.core.model.ProductCostModel;
import com.brameza.core.model.SeasonalBusinessPointModel;
import com.brameza.core.service.BrameZaPriceRowService;
import com.brameza.core.service.BrameZaProductService;

import de.hybris.platform.catalog.enums.ArticleApprovalStatus;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.europe1.model.PriceRowModel;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;


/**
 * Makes the miles price rows of the approved products of the programme's catalog. A price in miles
 * is the product cost times the business point rate (miles per unit of the cost's currency),
 * rounded up to whole miles:
 * <ul>
 * <li>the evergreen cost (no dates; the newest) times the evergreen rate gives a row without dates;</li>
 * <li>each seasonal rate (dated) applied to the evergreen cost gives a row for the rate's period;</li>
 * <li>each seasonal cost (dated) times the rate in force when it starts gives a row for its period.</li>
 * </ul>
 * The product's earlier price rows are replaced.
 */
public class DefaultBrameZaPriceRowService implements BrameZaPriceRowService
{
	private ModelService modelService;
	private FlexibleSearchService flexibleSearchService;
	private BrameZaProductService brameZaProductService;

	@Override
	public void generatorPriceRow(final String productCode)
	{
		for (final ProductModel product : brameZaProductService.getProductsForCode(productCode))
		{
			if (ArticleApprovalStatus.APPROVED.equals(product.getApprovalStatus()) && isInProgrammeCatalog(product))
			{
				replacePriceRows(product);
			}
		}
	}

	private static boolean isInProgrammeCatalog(final ProductModel product)
	{
		return product.getCatalogVersion() != null && product.getCatalogVersion().getCatalog() != null
				&& DefaultBrameZaProductService.PROGRAMME_CATALOG.equals(product.getCatalogVersion().getCatalog().getId());
	}

	private void replacePriceRows(final ProductModel product)
	{
		final PriceRowModel example = new PriceRowModel();
		example.setProduct(product);
		for (final PriceRowModel old : flexibleSearchService.getModelsByExample(example))
		{
			modelService.remove(old);
		}

		final List<PriceRowModel> rows = new ArrayList<>();
		final ProductCostModel evergreenCost = product.getProductCosts().stream().filter(DefaultBrameZaPriceRowService::isUndated)
				.filter(cost -> cost.getValue() != null).max(Comparator.comparing(DefaultBrameZaPriceRowService::created))
				.orElse(null);
		if (evergreenCost != null)
		{
			addRow(rows, product, evergreenCost, product.getBusinessPoint(), null, null);
			for (final SeasonalBusinessPointModel rate : product.getSeasonalBusinessPoints())
			{
				if (rate.getSeasonalBPRateStartDate() != null && rate.getSeasonalBPRateEndDate() != null)
				{
					addRow(rows, product, evergreenCost, rate.getSeasonalBPRate(), rate.getSeasonalBPRateStartDate(),
							rate.getSeasonalBPRateEndDate());
				}
			}
		}
		for (final ProductCostModel cost : product.getProductCosts())
		{
			if (cost.getStartDate() != null && cost.getEndDate() != null && cost.getValue() != null)
			{
				addRow(rows, product, cost, rateAt(product, cost.getStartDate()), cost.getStartDate(), cost.getEndDate());
			}
		}
		modelService.saveAll(rows);
	}

	/** The seasonal rate whose period includes the date, else the evergreen rate. */
	private static Double rateAt(final ProductModel product, final Date date)
	{
		return product.getSeasonalBusinessPoints().stream()
				.filter(rate -> rate.getSeasonalBPRate() != null && rate.getSeasonalBPRateStartDate() != null
						&& rate.getSeasonalBPRateEndDate() != null && !date.before(rate.getSeasonalBPRateStartDate())
						&& !date.after(rate.getSeasonalBPRateEndDate()))
				.map(SeasonalBusinessPointModel::getSeasonalBPRate).findFirst().orElse(product.getBusinessPoint());
	}

	private void addRow(final List<PriceRowModel> rows, final ProductModel product, final ProductCostModel cost,
			final Double rate, final Date start, final Date end)
	{
		if (rate == null || rate.doubleValue() <= 0)
		{
			return;
		}
		final PriceRowModel row = modelService.create(PriceRowModel.class);
		row.setProduct(product);
		row.setProductId(product.getCode());
		row.setCatalogVersion(product.getCatalogVersion());
		row.setUnit(product.getUnit());
		row.setCurrency(cost.getCurrency());
		row.setPrice(Double.valueOf(Math.ceil(cost.getValue().doubleValue() * rate.doubleValue())));
		row.setStartTime(start);
		row.setEndTime(end);
		rows.add(row);
	}

	private static boolean isUndated(final ProductCostModel cost)
	{
		return cost.getStartDate() == null && cost.getEndDate() == null;
	}

	private static Date created(final ItemModel item)
	{
		return Objects.requireNonNullElse(item.getCreationtime(), new Date(0));
	}

	public void setModelService(final ModelService modelService)
	{
		this.modelService = modelService;
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}

	public void setBrameZaProductService(final BrameZaProductService brameZaProductService)
	{
		this.brameZaProductService = brameZaProductService;
	}
}
