package com.brameza.backoffice.services.impl;

import com.brameza.backoffice.utils.ExcelImportMapUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;


/**
 * Which columns of the product workbook each product role may read (export) and write (import), per sheet. The roles:
 * the programme's product managers ("amlproductrole", also used for business and backoffice administrators), the
 * partners' product managers ("partnerproductrole", also vendor administrators), and the product managers of delivery
 * and of handling partners. A column maps to true when the role has the right, to false when not.
 */
public final class AMLProductImportExportAuthServiceImpl
{
	/** Columns that find the row's product: catalog, status, row keys and codes, variant type. */
	private static final String[] KEYS = { "Catalog", "Status", "ID", "BaseProductRefID", "BasePackageCode", "PackageCode",
			"VariantType" };

	/** Columns set by the programme only: earn rates, minimum spend, payment, tags, member groups and restrictions. */
	private static final String[] PROGRAMME = { "PaymentMethod", "evergreen bp rate", "SeasonalBPID", "SeasonalBPRate",
			"SeasonalBPStartDate", "SeasonalBPEndDate", "MinimumMilesSpend", "GroupAProductTag", "switchoffgroupAtag",
			"GroupBProductTag", "AssignedUserGroup", "OrderRestrictionID", "OrderRestrictionTimes", "OrderRestrictionStartDate",
			"OrderRestrictionEndDate", "ClearOrderRestrictionHistory", "QuantityRestrictionID", "QuantityRestrictionNumber",
			"QuantityRestrictionStartDate", "QuantityRestrictionEndDate" };

	/** Columns a partner sees but the programme sets: partners chosen, purchase orders, gift and prepaid flags. */
	private static final String[] PARTNER_READ_ONLY = { "Catalog", "Status", "ProductPartnerCode", "DeliveryPartnerCode",
			"HandlingPartnerCode", "HandlingCostCurrency", "HandlingCost", "ProductCostCurreney", "GWP", "PrepaidOrder", "PONumber",
			"POOriginalQuantity", "POAvailableQuantity" };

	/** Product names, shown to every role so that rows can be told apart. */
	private static final String[] NAMES = { "ProductNameEN", "ProductNameTC", "ProductNameSC", "ProductNameJP",
			"ProductNameKR" };

	/** Columns of the delivery partner: delivery contact, costs per zone, excluded countries and delivery period. */
	private static final String[] DELIVERY = { "DeliveryCSTel", "DeliveryCSEmail", "DeliveryCostCurrency",
			"DeliveryCostZone1", "DeliveryCostZone2", "DeliveryCostZone3", "DeliveryCostZone4", "DeliveryCostZone5",
			"ExcludedCountriesZone1", "ExcludedCountriesZone2", "ExcludedCountriesZone3", "ExcludedCountriesZone4",
			"ExcludedCountriesZone5", "DeliveryPeriodEN", "DeliveryPeriodTC", "DeliveryPeriodSC", "DeliveryPeriodJP",
			"DeliveryPeriodKR" };

	/** What a delivery partner reads besides its own columns: how and when the product is fulfilled. */
	private static final String[] FULFILMENT = { "DeliveryPartnerCode", "FulfillmentType", "CollectionMethodEN",
			"CollectionMethodTC", "CollectionMethodSC", "CollectionMethodJP", "CollectionMethodKR", "SubCollectionMethod", "Stock" };

	/** Columns of the handling partner. */
	private static final String[] HANDLING = { "HandlingPartnerCode", "HandlingCostCurrency", "HandlingCost" };

	/** Row keys a delivery or handling partner writes to find the product it updates. */
	private static final String[] ROW_KEYS = { "Catalog", "ID", "BaseProductRefID", "BasePackageCode", "PackageCode" };

	private static final String[] BASE = ExcelImportMapUtil.BASEPRODUCT_FIELDS;
	private static final String[] VARIANT = ExcelImportMapUtil.VARIANTPRODUCT_FIELDS;
	private static final String[] ATTRIBUTES = ExcelImportMapUtil.VARIANT_ATTRIBUTE_FIELDS;

	public static final AMLProductImportExportAuthServiceImpl pa_amlproductrole_Read_BaseProduct = allow(BASE, BASE);
	public static final AMLProductImportExportAuthServiceImpl pa_amlproductrole_Write_BaseProduct = allow(BASE, BASE);
	public static final AMLProductImportExportAuthServiceImpl pa_amlproductrole_Read_VariantProduct = allow(VARIANT, VARIANT);
	public static final AMLProductImportExportAuthServiceImpl pa_amlproductrole_Write_VariantProduct = allow(VARIANT, VARIANT);

	public static final AMLProductImportExportAuthServiceImpl pa_partnerproductrole_Read_baseProduct = deny(BASE, PROGRAMME);
	public static final AMLProductImportExportAuthServiceImpl pa_partnerproductrole_Write_baseProduct = deny(BASE, PROGRAMME,
			PARTNER_READ_ONLY);
	public static final AMLProductImportExportAuthServiceImpl pa_partnerproductrole_Read_VariantProduct = deny(VARIANT,
			PROGRAMME);
	public static final AMLProductImportExportAuthServiceImpl pa_partnerproductrole_Write_VariantProduct = deny(VARIANT,
			PROGRAMME, PARTNER_READ_ONLY);

	public static final AMLProductImportExportAuthServiceImpl pa_deliveryproductrole_Read_baseProduct = allow(BASE, KEYS,
			NAMES, DELIVERY, FULFILMENT);
	public static final AMLProductImportExportAuthServiceImpl pa_deliveryproductrole_Write_baseProduct = allow(BASE, ROW_KEYS,
			DELIVERY);
	public static final AMLProductImportExportAuthServiceImpl pa_deliveryproductrole_Read_VariantProduct = allow(VARIANT, KEYS,
			ATTRIBUTES, NAMES, DELIVERY, FULFILMENT);
	public static final AMLProductImportExportAuthServiceImpl pa_deliveryproductrole_Write_VariantProduct = allow(VARIANT,
			ROW_KEYS, DELIVERY);

	public static final AMLProductImportExportAuthServiceImpl pa_handlingproductrole_Read_baseProduct = allow(BASE, KEYS,
			NAMES, HANDLING);
	public static final AMLProductImportExportAuthServiceImpl pa_handlingproductrole_Write_baseProduct = allow(BASE, ROW_KEYS,
			HANDLING);
	public static final AMLProductImportExportAuthServiceImpl pa_handlingproductrole_Read_VariantProduct = allow(VARIANT, KEYS,
			ATTRIBUTES, NAMES, HANDLING);
	public static final AMLProductImportExportAuthServiceImpl pa_handlingproductrole_Write_VariantProduct = allow(VARIANT,
			ROW_KEYS, HANDLING);

	private final Map<String, Boolean> auth;

	private AMLProductImportExportAuthServiceImpl(final String[] sheetFields, final Set<String> granted)
	{
		final Map<String, Boolean> map = new LinkedHashMap<>();
		for (final String field : sheetFields)
		{
			map.put(field, Boolean.valueOf(granted.contains(field)));
		}
		this.auth = Collections.unmodifiableMap(map);
	}

	/**
	 * @return every column of the sheet, mapped to whether the role has the right on it
	 */
	public Map<String, Boolean> getAuth()
	{
		return auth;
	}

	private static AMLProductImportExportAuthServiceImpl allow(final String[] sheetFields, final String[]... granted)
	{
		return new AMLProductImportExportAuthServiceImpl(sheetFields, fieldSet(granted));
	}

	private static AMLProductImportExportAuthServiceImpl deny(final String[] sheetFields, final String[]... denied)
	{
		final Set<String> granted = fieldSet(sheetFields);
		granted.removeAll(fieldSet(denied));
		return new AMLProductImportExportAuthServiceImpl(sheetFields, granted);
	}

	private static Set<String> fieldSet(final String[]... parts)
	{
		final Set<String> set = new HashSet<>();
		Stream.of(parts).forEach(part -> set.addAll(Arrays.asList(part)));
		return set;
	}
}
