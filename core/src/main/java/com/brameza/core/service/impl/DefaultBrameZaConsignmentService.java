package com.brameza.core.service.impl;

import com.brameza.core.enums.ProductType;
import com.brameza.core.service.BrameZaConsignmentService;

import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;


/**
 * Finds consignments among the kept models for the partners that fulfil them. A vendor takes part
 * in a consignment as its product partner or as its delivery partner; no vendor (a user of the
 * programme's staff) means every consignment. A consignment is of a product type when its
 * collection method, or else its product's type, is that type.
 */
public class DefaultBrameZaConsignmentService implements BrameZaConsignmentService
{
	private FlexibleSearchService flexibleSearchService;
	private ModelService modelService;

	@Override
	public List<ConsignmentModel> getConsignmentsForPartner(final VendorModel vendor, final ProductType productType)
	{
		final List<ConsignmentModel> found = new ArrayList<>();
		for (final ConsignmentModel consignment : flexibleSearchService.getModelsByExample(new ConsignmentModel()))
		{
			if (isPartner(consignment, vendor) && isOfType(consignment, productType))
			{
				found.add(consignment);
			}
		}
		found.sort(Comparator.comparing(ConsignmentModel::getCode, Comparator.nullsLast(Comparator.naturalOrder())));
		return found;
	}

	@Override
	public ConsignmentModel getConsignmentByCodeVendorProductType(final String code, final VendorModel vendor,
			final ProductType productType)
	{
		if (code == null)
		{
			return null;
		}
		final ConsignmentModel example = new ConsignmentModel();
		example.setCode(code);
		for (final ConsignmentModel consignment : flexibleSearchService.getModelsByExample(example))
		{
			if (isPartner(consignment, vendor) && isOfType(consignment, productType))
			{
				return consignment;
			}
		}
		return null;
	}

	@Override
	public ConsignmentModel getConsignmentByCodeTypeVendorProductType(final String code, final String partnerType,
			final VendorModel vendor, final ProductType productType)
	{
		if (code == null)
		{
			return null;
		}
		final ConsignmentModel example = new ConsignmentModel();
		example.setCode(code);
		if (vendor != null)
		{
			// the partner type names the consignment's attribute holding the vendor, e.g. "deliveryPartner"
			modelService.setAttributeValue(example, partnerType, vendor);
		}
		for (final ConsignmentModel consignment : flexibleSearchService.getModelsByExample(example))
		{
			if (isOfType(consignment, productType))
			{
				return consignment;
			}
		}
		return null;
	}

	private static boolean isPartner(final ConsignmentModel consignment, final VendorModel vendor)
	{
		return vendor == null || vendor.equals(consignment.getProductPartner()) || vendor.equals(consignment.getDeliveryPartner());
	}

	private static boolean isOfType(final ConsignmentModel consignment, final ProductType productType)
	{
		if (productType == null)
		{
			return true;
		}
		if (consignment.getCollectionMethod() != null)
		{
			return productType.equals(consignment.getCollectionMethod());
		}
		return consignment.getProduct() != null && productType.equals(consignment.getProduct().getProductType());
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}

	public void setModelService(final ModelService modelService)
	{
		this.modelService = modelService;
	}
}
