/*
 * Exports the home-delivery consignments for the current partner as an .xlsx download. perform
 * fetches the current vendor's consignments of type HOME_DELIVERY. createExcel writes one row per
 * consignment from the map built by getConsignmentForMap under the static header, and the base
 * class download sends the workbook. canPerform admits admins outright and otherwise requires both
 * the group check and the consignmentDownLoadHomeDelivery action right. Compared with the email
 * export, a row also carries the full shipping address in plain and local-language form. It names
 * the delivery partner instead of the product partner and takes the email from the customer
 * account.
 */
package com.brameza.backoffice.actions.consignment;

import com.brameza.backoffice.actions.AMLExcelExportBaseAction;
import com.brameza.core.enums.ProductType;
import com.brameza.core.service.BrameZaConsignmentService;
import com.brameza.core.service.BrameZaProductService;
import com.brameza.core.service.UtilService;
import com.hybris.cockpitng.actions.ActionContext;
import com.hybris.cockpitng.actions.ActionResult;
import com.hybris.cockpitng.actions.CockpitAction;

import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.user.AddressModel;
import de.hybris.platform.core.model.user.CustomerModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.enumeration.EnumerationService;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.servicelayer.security.permissions.PermissionCRUDService;
import de.hybris.platform.servicelayer.user.UserService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;

public class HomeDeliveryReportAction extends AMLExcelExportBaseAction implements CockpitAction<Map<String, Object>, Object>
{

	/**
	 * The insertion order of the puts below is the spreadsheet column order. The keys are the same
	 * literal strings getConsignmentForMap writes, down to the lowercase c in Packagecode and the
	 * plural form RecipientsFamilyName.
	 */
	private static Map<String, String> header = new LinkedHashMap<>();

	@Resource
	private EnumerationService enumerationService;

	@Resource
	private BrameZaProductService brameZaProductService;

	@Resource(name = "brameZaConsignmentService")
	private BrameZaConsignmentService consignmentService;

	@Resource(name = "userService")
	private UserService userService;

	@Resource(name = "permissionCRUDService")
	private PermissionCRUDService permissionCRUDService;

	@Resource(name = "utilService")
	private UtilService utilService;

	static
	{
		header.put("Packagecode", "Package code");
		header.put("PackageName", "Package Name");
		header.put("Variant1", "Variant 1");
		header.put("Variant2", "Variant 2");
		header.put("Brand", "Brand name");
		header.put("RedemptionDate", "Redemption Date");
		header.put("ReferenceNumber", "Reference Number");
		header.put("MemberID", "Member ID");
		header.put("PartnerName", "Partner Name");
		header.put(SALUTATION, "Salutation");
		header.put("RecipientsFamilyName", "Recipient's Family Name");
		header.put("RecipientsGivenName", "Recipient's Given Name");
		header.put("RecipientCountryCode", "Recipient Country Code");
		header.put("RecipientMobileNumber", "Recipient Mobile Number");
		header.put("CompanyName", "Company Name");
		header.put("AddressLine1", "Address Line 1");
		header.put("AddressLine2", "Address Line 2");
		header.put("AddressLine3", "Address Line 3");
		header.put("CityTownSuburb", "City/Town/Suburb");
		header.put("PostalZipcode", "Postal/Zipcode");
		header.put("StateProvinceTerritory", "State/Province/Territory");
		header.put("CountryRegion", "Country/Region");
		header.put("CompanyNameLocalLanguage", "Company Name (Local Language)");
		header.put("AddressLine1LocalLanguage", "Address Line 1 (Local Language)");
		header.put("AddressLine2LocalLanguage", "Address Line 2 (Local Language)");
		header.put("AddressLine3LocalLanguage", "Address Line 3 (Local Language)");
		header.put("CityTownSuburbLocalLanguage", "City/Town/Suburb (Local Language)");
		header.put("PostalZipcodeLocalLanguage", "Postal/Zipcode (Local Language)");
		header.put("StateProvinceTerritoryLocalLanguage", "State/Province/Territory (Local Language)");
		header.put("CountryRegionLocalLanguage", "Country/Region (Local Language)");
		header.put("RecipientEmailAddress", "Recipient Email Address");
		header.put("StatutoryRemovalService", "Statutory Removal Service");
	}

	@Override
	public boolean canPerform(final ActionContext<Map<String, Object>> ctx)
	{
		// Starts false, so a non-admin who fails the group check is refused. The action right is
		// asked only after the group check passes.
		boolean flag = false;
		if (this.userService.isAdmin(this.userService.getCurrentUser()))
		{
			return true;
		}
		//core user group
		flag = this.utilService.hasPermission(
				"iRedeem-partneradmingroup", "iRedeem-partnerfulfillmentmanagergroup", "iRedeem-amlfulfillmentadmingroup", "iRedeem-amlbusinessadministratorgroup");
		if (flag)
		{
			//then the action right
			flag = this.permissionCRUDService.canChangeAttribute("ActionRight", "consignmentDownLoadHomeDelivery");
		}
		return flag;
	}

	private Workbook createExcel(List<ConsignmentModel> consignments)
	{
		Workbook workbookWithHeader = super.createExcelHeader(header);
		// Rows are numbered from 1 upward, in the order the service returned the consignments.
		int rowNumber = 1;
		for (ConsignmentModel con : consignments)
		{
			Map<String, String> conMap = getConsignmentForMap(con);
			super.createExcelContent(workbookWithHeader, header, conMap, rowNumber);
			rowNumber++;
		}
		return workbookWithHeader;
	}

	private Map<String, String> getConsignmentForMap(ConsignmentModel consignment)
	{
		// The map is built before the null check, so a null consignment yields an empty map
		// instead of null.
		Map<String, String> orderMap = new HashMap<String, String>();
		if (consignment == null)
		{
			return orderMap;
		}
		ProductModel product = consignment.getProduct();
		if (product != null)
		{
			orderMap.put("Packagecode", product.getCode());
			orderMap.put("PackageName", product.getName(Locale.ENGLISH));
		}

		// The brand lookup runs even when product is null. Brand is filled only when the name is
		// non-empty.
		String brandName = this.brameZaProductService.getBrandName(product, Locale.ENGLISH);
		if (StringUtils.isNotEmpty(brandName))
		{
			orderMap.put("Brand", brandName);
		}

		SimpleDateFormat sdFormat = new SimpleDateFormat("dd-MM-yyyy");
		orderMap.put("Variant1", consignment.getVariant1());
		orderMap.put("Variant2", consignment.getVariant2());
		// Uses the redemption date when present and the creation time otherwise, printed as
		// dd-MM-yyyy.
		orderMap.put("RedemptionDate", sdFormat.format(consignment.getRedemtionDate() == null ? consignment.getCreationtime() : consignment.getRedemtionDate()));
		orderMap.put("ReferenceNumber", consignment.getCode());

		UserModel user = consignment.getOrder().getUser();
		if (user != null)
		{
			// Keeps only the last four characters of the uid; for a uid ending in 4321, the column
			// shows 4321.
			orderMap.put("MemberID", user.getUid().substring(user.getUid().length() - 4));
		}
		// The partner here is the delivery partner. With none set, the PartnerName entry is left
		// out.
		if (consignment.getDeliveryPartner() != null)
		{
			orderMap.put("PartnerName", consignment.getDeliveryPartner().getName(Locale.ENGLISH));
		}
		// Address fields come from the consignment's own shipping address, not from the order's
		// delivery address. With no shipping address, every address, email and statutory-removal
		// entry is left out.
		AddressModel deliveryAddress = consignment.getShippingAddress();
		if (deliveryAddress != null)
		{
			// A missing title gives an empty salutation rather than no entry.
			orderMap.put(SALUTATION, deliveryAddress.getTitle() == null ? "" : deliveryAddress.getTitle().getName(Locale.ENGLISH));
			orderMap.put("RecipientsFamilyName", deliveryAddress.getLastname());
			orderMap.put("RecipientsGivenName", deliveryAddress.getFirstname());
			// The country-code column takes the address phone area code, and the mobile column
			// takes phone1.
			orderMap.put("RecipientCountryCode", deliveryAddress.getPhoneAreaCode());
			orderMap.put("RecipientMobileNumber", deliveryAddress.getPhone1());
			orderMap.put("CompanyName", deliveryAddress.getCompany());
			orderMap.put("AddressLine1", deliveryAddress.getLine1());
			orderMap.put("AddressLine2", deliveryAddress.getLine2());
			orderMap.put("AddressLine3", deliveryAddress.getLine3());
			orderMap.put("CityTownSuburb", deliveryAddress.getCity());
			orderMap.put("PostalZipcode", deliveryAddress.getPostalcode());
			orderMap.put("StateProvinceTerritory", deliveryAddress.getState());
			if (deliveryAddress.getCountry() != null)
			{
				// The country ISO code is written to both the plain and the local-language country
				// columns. With no country set, both are left out.
				orderMap.put("CountryRegion", deliveryAddress.getCountry().getIsocode());
				orderMap.put("CountryRegionLocalLanguage", deliveryAddress.getCountry().getIsocode());
			}
			// The local-language columns read the address's local fields one for one, matching the
			// plain columns above.
			orderMap.put("CompanyNameLocalLanguage", deliveryAddress.getLocalCompanyName());
			orderMap.put("AddressLine1LocalLanguage", deliveryAddress.getLocalLine1());
			orderMap.put("AddressLine2LocalLanguage", deliveryAddress.getLocalLine2());
			orderMap.put("AddressLine3LocalLanguage", deliveryAddress.getLocalLine3());
			orderMap.put("CityTownSuburbLocalLanguage", deliveryAddress.getLocalCity());
			orderMap.put("PostalZipcodeLocalLanguage", deliveryAddress.getLocalPostalCode());
			orderMap.put("StateProvinceTerritoryLocalLanguage", deliveryAddress.getLocalState());
			// The email comes from the order's user cast to CustomerModel, not from the address as
			// in the email-delivery export.
			orderMap.put("RecipientEmailAddress", ((CustomerModel) consignment.getOrder().getUser()).getEmailAddress());
			// Written as the enumeration name, or as an empty string when unset. Because this sits
			// inside the address block, it is filled only when a shipping address exists.
			if (consignment.getStatutoryRemovalService() != null)
			{
				orderMap.put("StatutoryRemovalService", this.enumerationService.getEnumerationName(consignment.getStatutoryRemovalService()));
			}
			else
			{
				orderMap.put("StatutoryRemovalService", "");
			}
		}
		return orderMap;
	}

	private VendorModel getCurrentVendor()
	{
		UserModel employee = this.userService.getCurrentUser();
		if (employee instanceof VendorUserModel)
		{
			return ((VendorUserModel) employee).getVendor();
		}
		return null;
	}

	@Override
	public ActionResult<Object> perform(ActionContext<Map<String, Object>> ctx)
	{
		// A non-vendor user, such as an admin, makes getCurrentVendor return null, which is handed
		// to the service unchanged.
		List<ConsignmentModel> list = this.consignmentService.getConsignmentsForPartner(getCurrentVendor(), ProductType.HOME_DELIVERY);
		Workbook workbook = createExcel(list);
		SimpleDateFormat sdFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		// The file name is homedelivery_ plus the current time as 14 digits in yyyyMMddHHmmss
		// form, then .xlsx.
		download(workbook, new StringBuilder("homedelivery_").append(sdFormat.format(new Date())).append(".xlsx").toString());
		return new ActionResult<Object>(ActionResult.SUCCESS);
	}

}
