/*
 * Stand-in of the backoffice framework's full-text (Solr) search strategy: it searches the items
 * of the query's type kept in the model store and keeps those whose indexed fields meet every
 * condition. Indexed fields are the item's attributes, plus "catalogId" (the id of the item's
 * catalog) and "assignedPartner" ("d_<code>" of the delivery partner, "h_<code>" of the handling
 * partner).
 */
package com.hybris.backoffice.solrsearch.dataaccess.facades;

import com.hybris.cockpitng.search.data.SearchQueryCondition;
import com.hybris.cockpitng.search.data.SearchQueryData;
import com.hybris.cockpitng.search.data.pageable.Pageable;
import com.hybris.cockpitng.search.data.pageable.PageableList;

import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

public class DefaultSolrFieldSearchFacadeStrategy<T>
{
	@Resource(name = "modelService")
	private ModelService modelService;

	@Resource(name = "flexibleSearchService")
	private FlexibleSearchService flexibleSearchService;

	@SuppressWarnings("unchecked")
	public Pageable<T> search(final SearchQueryData searchData)
	{
		final ItemModel example = modelService.create(searchData.getSearchType());
		final List<ItemModel> found = flexibleSearchService.getModelsByExample(example).stream()
				.filter(item -> searchData.getConditions().stream().allMatch(condition -> matches(item, condition)))
				.collect(Collectors.toList());
		return new PageableList<>((List<T>) (List<?>) found, searchData.getSearchType());
	}

	private static boolean matches(final ItemModel item, final SearchQueryCondition condition)
	{
		final Object indexed = indexedValue(item, condition.getDescriptor().getAttributeName());
		final Object value = condition.getValue();
		switch (condition.getOperator())
		{
			case EQUALS:
				return Objects.equals(indexed, value);
			case UNEQUAL:
				return !Objects.equals(indexed, value);
			case CONTAINS:
				return indexed instanceof Collection ? ((Collection<?>) indexed).contains(value)
						: indexed != null && value != null && String.valueOf(indexed).contains(String.valueOf(value));
			default:
				// Any other operator lets every item through in this stub, and conditions are
				// always joined with AND, whereas the framework's strategy passes the operators
				// and the query's global operator to Solr.
				return true;
		}
	}

	private static Object indexedValue(final ItemModel item, final String field)
	{
		if ("catalogId".equals(field))
		{
			final Object version = item.getProperty("catalogVersion");
			return version instanceof CatalogVersionModel && ((CatalogVersionModel) version).getCatalog() != null
					? ((CatalogVersionModel) version).getCatalog().getId() : null;
		}
		if ("assignedPartner".equals(field) && item instanceof ProductModel)
		{
			final ProductModel product = (ProductModel) item;
			final List<String> partners = new ArrayList<>();
			if (product.getDeliveryPartner() != null)
			{
				partners.add("d_" + product.getDeliveryPartner().getCode());
			}
			if (product.getHandlingPartner() != null)
			{
				partners.add("h_" + product.getHandlingPartner().getCode());
			}
			return partners;
		}
		return item.getProperty(field);
	}

	public void setModelService(final ModelService modelService)
	{
		this.modelService = modelService;
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}
}
