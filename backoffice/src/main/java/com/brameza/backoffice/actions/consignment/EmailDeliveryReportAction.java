/*
 * Exports the email-delivery consignments for the current partner as an .xlsx download. perform
 * asks the consignment service for the current vendor's consignments of type EMAIL_DELIVERY.
 * createExcel turns each one into a key-to-text map through getConsignmentForMap and writes it
 * with the base class under the static header. download then sends the workbook. canPerform admits
 * admins outright and otherwise needs both a group check and an action right.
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

public class EmailDeliveryReportAction extends AMLExcelExportBaseAction implements CockpitAction<Map<String, Object>, Object>
{
	/**
	 * The LinkedHashMap keeps insertion order, so the order of the puts below is the column order.
	 * Each key is the same literal string that getConsignmentForMap writes, and each value is the
	 * column title. The map is filled once in the static block and shared by every instance.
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
		header.put("PackageCode", "Package Code");
		header.put("PackageName", "Package Name");
		header.put("Brand", "Brand name");
		header.put("Variant1", "Variant 1");
		header.put("Variant2", "Variant 2");
		header.put("RedemptionDate", "Redemption Date");
		header.put("ReferenceNumber", "Reference Number");
		header.put("MemberID", "Member ID");
		header.put("PartnerName", "Partner Name");
		header.put(SALUTATION, "Salutation");
		header.put("RecipientFamilyName", "Recipient's Family Name");
		header.put("RecipientsGivenName", "Recipient's Given Name");
		header.put("DeliveryEmail", "Delivery Email Address");
		header.put("StatutoryRemovalService", "Statutory Removal Service");
	}

	@Override
	public boolean canPerform(final ActionContext<Map<String, Object>> ctx)
	{
		if(this.userService.isAdmin(this.userService.getCurrentUser()))
		{
			return true;
		}
		//core user group
		boolean flag = this.utilService.hasPermission(
				"iRedeem-partneradmingroup", "iRedeem-partnerfulfillmentmanagergroup", "iRedeem-amlfulfillmentadmingroup", "iRedeem-amlbusinessadministratorgroup");
		// The action right is consulted only after the group check passes, so a non-admin needs
		// both. For example, a group member without consignmentDownLoadEmailDelivery gets false.
		if(flag)
		{
			//then the action right
			flag = this.permissionCRUDService.canChangeAttribute("ActionRight", "consignmentDownLoadEmailDelivery");
		}
		return flag;

	}
	
	private Workbook createExcel(List<ConsignmentModel> consignments)
	{
		Workbook workbookWithHeader = super.createExcelHeader(header);
		// Row numbers start at 1 and rise by one per consignment, so the third consignment in list
		// order is passed row 3.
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
		if (consignment == null)
		{
			return null;
		}

		Map<String, String> orderMap = new HashMap<String, String>();

		ProductModel product = consignment.getProduct();
		if (product != null)
		{
			orderMap.put("PackageCode", product.getCode());
			orderMap.put("PackageName", product.getName(Locale.ENGLISH));
		}

		// This lookup runs even when product is null. Brand is written only when a non-empty name
		// comes back; otherwise the entry stays absent.
		String brandName = brameZaProductService.getBrandName(product, Locale.ENGLISH);
		if (StringUtils.isNotEmpty(brandName))
		{
			orderMap.put("Brand", brandName);
		}

		SimpleDateFormat sdFormat = new SimpleDateFormat("dd-MM-yyyy");
		orderMap.put("Variant1", consignment.getVariant1());
		orderMap.put("Variant2", consignment.getVariant2());
		// Falls back to the creation time when no redemption date is stored. The pattern prints a
		// two-digit day, a two-digit month and a four-digit year, joined by hyphens.
		orderMap.put("RedemptionDate", sdFormat.format(consignment.getRedemtionDate() == null ? consignment.getCreationtime() : consignment.getRedemtionDate()));
		orderMap.put("ReferenceNumber", consignment.getCode());

		UserModel user = consignment.getOrder().getUser();
		if (user != null)
		{
			// Only the last four characters of the uid are exported; a uid ending in 5678 yields
			// 5678.
			orderMap.put("MemberID", user.getUid().substring(user.getUid().length() - 4));
		}
		
		// Partner name is written as an empty string, rather than left out, when no product
		// partner is set.
		orderMap.put("PartnerName", consignment.getProductPartner() == null ? "" : consignment.getProductPartner().getName(Locale.ENGLISH));
		// Salutation, names and email come from the order's delivery address. With no address, all
		// four entries are left out.
		AddressModel deliveryAddress = consignment.getOrder().getDeliveryAddress();
		if (deliveryAddress != null)
		{
			orderMap.put(SALUTATION, deliveryAddress.getTitle() == null ? "" : deliveryAddress.getTitle().getName(Locale.ENGLISH));
			orderMap.put("RecipientFamilyName", deliveryAddress.getLastname());
			orderMap.put("RecipientsGivenName", deliveryAddress.getFirstname());
			orderMap.put("DeliveryEmail", deliveryAddress.getEmail());
		}

		if (consignment.getStatutoryRemovalService() != null)
		{
			orderMap.put("StatutoryRemovalService", enumerationService.getEnumerationName(consignment.getStatutoryRemovalService()));
		}
		else
		{
			orderMap.put("StatutoryRemovalService", "");
		}
		return orderMap;
	}
	
	private VendorModel getCurrentVendor()
	{
		UserModel employee = userService.getCurrentUser();
		if (employee instanceof VendorUserModel)
		{
			return ((VendorUserModel) employee).getVendor();
		}
		return null;
	}

	@Override
	public ActionResult<Object> perform(ActionContext<Map<String, Object>> ctx)
	{
		// getCurrentVendor returns null for users that are not vendor users, such as admins, and
		// that null is passed to the service unchanged.
		List<ConsignmentModel> list=consignmentService.getConsignmentsForPartner(getCurrentVendor(), ProductType.EMAIL_DELIVERY);
		Workbook workbook = createExcel(list);
		SimpleDateFormat sdFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		// The file name is emaildelivery_ followed by the current time as 14 digits (year, month,
		// day, hour, minute, second) and then .xlsx, so downloads made in different seconds get
		// distinct names.
		download(workbook, new StringBuilder("emaildelivery_").append(sdFormat.format(new Date())).append(".xlsx").toString());
		return new ActionResult<Object>(ActionResult.SUCCESS);
	}
}
