package com.brameza.core.service;

import com.brameza.core.enums.ProductType;

import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.ordersplitting.model.VendorModel;

import java.util.List;


/**
 * Consignment look-ups for partners.
 */
public interface BrameZaConsignmentService
{
	/**
	 * @return the partner's consignments of products of the type
	 */
	List<ConsignmentModel> getConsignmentsForPartner(VendorModel vendor, ProductType productType);

	/**
	 * @return the vendor's consignment with the code whose product is of the type (any type when null), or
	 *         null when there is none
	 */
	ConsignmentModel getConsignmentByCodeVendorProductType(String code, VendorModel vendor, ProductType productType);

	/**
	 * @return the consignment with the code where the vendor plays the partner role (e.g. "deliveryPartner")
	 *         and whose product is of the type, or null when there is none
	 */
	ConsignmentModel getConsignmentByCodeTypeVendorProductType(String code, String partnerType, VendorModel vendor,
			ProductType productType);
}
