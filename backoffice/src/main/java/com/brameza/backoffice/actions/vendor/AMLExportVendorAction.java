/*
 * Builds a CSV export of all active vendors and hands it to a download named vendor.csv. perform
 * asks the vendor service for the active vendors and writes the header row from the shared column
 * map. It then turns each vendor into a key/value map and writes one content row per vendor
 * through the base class helpers. convertVendorInfoToMap and its two small helpers fill that map
 * with the same keys as the column map, and the two maps are passed together to the content
 * writer.
 */
package com.brameza.backoffice.actions.vendor;

import com.brameza.backoffice.actions.AMLExportBaseAction;
import com.brameza.core.model.BankInfoModel;
import com.brameza.core.model.PartnerContactDetailModel;
import com.brameza.core.service.impl.AmlVendorService;
import com.brameza.thirdparty.util.DateFormatUtil;
import com.hybris.cockpitng.actions.ActionContext;
import com.hybris.cockpitng.actions.ActionResult;
import com.hybris.cockpitng.actions.CockpitAction;

import de.hybris.platform.catalog.model.CompanyModel;
import de.hybris.platform.ordersplitting.model.VendorModel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;

public class AMLExportVendorAction extends AMLExportBaseAction implements CockpitAction<VendorModel, VendorModel> {
	/**
	 * Maps each column key to its heading label, one entry per CSV column. LinkedHashMap iterates
	 * in insertion order, so the order of the puts below is the column order. Contact persons come
	 * in three numbered groups (suffix 1 to 3) and bank accounts in five (suffix 1 to 5). The
	 * converters build those keys by appending the index, so a change to a suffix range here must
	 * be matched there.
	 */
	private static Map<String, String> header = new LinkedHashMap<String, String>();

	static {
		header.put("partnerCode", "Partner Code");
		header.put("countryOrigin", "Country Origin");
		header.put("sapPartnerNumber", "SAP Partner Number");
		header.put("companyName", "Company Name");
		header.put("companyAddress", "Company Address");
		header.put("companyTelephone", "Company Telephone");
		header.put("companyServiceName", "Company Name");
		header.put("telephone", "Telephone");
		header.put("address", "Address");
		header.put("email", "Email");
		header.put("customerRemarks", "Remarks");
		header.put("personName1", "Contact Person Name");
		header.put("personTitle1", "Contact Person Title");
		header.put("personEmail1", "Contact Person Email Address");
		header.put("personPhone1", "Contact Person Phone (Telephone)");
		header.put("personMobile1", "Contact Person Phone (Mobile)");
		header.put("personName2", "Contact Person Name");
		header.put("personTitle2", "Contact Person Title");
		header.put("personEmail2", "Contact Person Email Address");
		header.put("personPhone2", "Contact Person Phone (Telephone)");
		header.put("personMobile2", "Contact Person Phone (Mobile)");
		header.put("personName3", "Contact Person Name");
		header.put("personTitle3", "Contact Person Title");
		header.put("personEmail3", "Contact Person Email Address");
		header.put("personPhone3", "Contact Person Phone (Telephone)");
		header.put("personMobile3", "Contact Person Phone (Mobile)");
		header.put("bcurrency1", "Account Currency Code");
		header.put("bkey1", "Bank Key");
		header.put("bnumber1", "Bank Account No. IBAN Number");
		header.put("bname1", "Bank Name");
		header.put("bcode1", "SWIFT/BIC Code");
		header.put("bholder1", "Account Holder Name");
		header.put("btype1", "Parnter Bank Type");
		header.put("bterm1", "Payment Term");
		header.put("bcurrency2", "Account Currency Code");
		header.put("bkey2", "Bank Key");
		header.put("bnumber2", "Bank Account No. IBAN Number");
		header.put("bname2", "Bank Name");
		header.put("bcode2", "SWIFT/BIC Code");
		header.put("bholder2", "Account Holder Name");
		header.put("btype2", "Parnter Bank Type");
		header.put("bterm2", "Payment Term");
		header.put("bcurrency3", "Account Currency Code");
		header.put("bkey3", "Bank Key");
		header.put("bnumber3", "Bank Account No. IBAN Number");
		header.put("bname3", "Bank Name");
		header.put("bcode3", "SWIFT/BIC Code");
		header.put("bholder3", "Account Holder Name");
		header.put("btype3", "Parnter Bank Type");
		header.put("bterm3", "Payment Term");
		header.put("bcurrency4", "Account Currency Code");
		header.put("bkey4", "Bank Key");
		header.put("bnumber4", "Bank Account No. IBAN Number");
		header.put("bname4", "Bank Name");
		header.put("bcode4", "SWIFT/BIC Code");
		header.put("bholder4", "Account Holder Name");
		header.put("btype4", "Parnter Bank Type");
		header.put("bterm4", "Payment Term");
		header.put("bcurrency5", "Account Currency Code");
		header.put("bkey5", "Bank Key");
		header.put("bnumber5", "Bank Account No. IBAN Number");
		header.put("bname5", "Bank Name");
		header.put("bcode5", "SWIFT/BIC Code");
		header.put("bholder5", "Account Holder Name");
		header.put("btype5", "Parnter Bank Type");
		header.put("bterm5", "Payment Term");
		header.put("homeDelivery", "Home Delivery");
		header.put("emailDelivery", "Email Delivery");
		header.put("everoucher", "eVoucher");
		header.put("redemption", "Redemption Letter");
		header.put("agreementDate", "Agreement Date");
		header.put("productPartner", "Product Partner");
		header.put("deliveryPartner", "Delivery Partner");
		header.put("handlingPartner", "Handling Partner");
		header.put("pic", "PIC");
		header.put("remarks", "Remarks");
	}

	@Resource
	private AmlVendorService vendorService;

	/**
	 * Builds the whole CSV in one StringBuilder before the download is started: the header first,
	 * then one row per active vendor. If the set is empty, the loop adds nothing after the header.
	 * Returns SUCCESS once download has been called.
	 */
	@Override
	public ActionResult<VendorModel> perform(ActionContext<VendorModel> ctx) {
		Set<VendorModel> vendors = vendorService.getActiveVendors();
		StringBuilder builder = new StringBuilder();
		super.createCsvHeader(header, builder);
		for (VendorModel con : vendors) {
			Map<String, String> conMap = convertVendorInfoToMap(con);
			super.createCsvContent(header, builder, conMap);
		}
		AMLExportBaseAction.download(builder.toString(), "vendor.csv");
		return new ActionResult<>(ActionResult.SUCCESS);
	}

	/**
	 * Flattens one vendor into column key to value. A missing contact info, contact detail or bank
	 * slot leaves its keys out of the map instead of storing an empty string. Country, currency
	 * and PIC group fall back to an empty string, and flags fall back to N.
	 */
	private Map<String, String> convertVendorInfoToMap(VendorModel vendor) {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("partnerCode", vendor.getCode());
		dataMap.put("countryOrigin",
				vendor.getCountry() == null ? "" : vendor.getCountry().getIsocode());
		dataMap.put("sapPartnerNumber", vendor.getSapPartnerNumber());
		dataMap.put("companyName", vendor.getName(Locale.ENGLISH));
		dataMap.put("companyAddress", vendor.getCompanyAddress());
		dataMap.put("companyTelephone", vendor.getCompanyTelephone());
		// Without contact info, none of the five company contact keys are put.
		if (!Objects.isNull(vendor.getContactInfo())) {
			CompanyModel company = vendor.getContactInfo();
			dataMap.put("companyServiceName", company.getLocName(Locale.ENGLISH));
			dataMap.put("telephone", company.getTelephone());
			dataMap.put("address", company.getContactInfoAddress(Locale.ENGLISH));
			dataMap.put("email", company.getMerchantEmail());
			dataMap.put("customerRemarks", company.getRemark(Locale.ENGLISH));
		}

		// Each of the three contact detail slots fills its own numbered key group; for example,
		// slot 2 writes personName2 through personMobile2.
		convertPartnerContactDetailsToMap(dataMap, vendor.getPartnerContactDetails1(), 1);
		convertPartnerContactDetailsToMap(dataMap, vendor.getPartnerContactDetails2(), 2);
		convertPartnerContactDetailsToMap(dataMap, vendor.getPartnerContactDetails3(), 3);

		// Bank accounts fill numbered groups in the iteration order of getBankInfos. With 3
		// accounts, i runs 1, 2, 3 and groups 4 and 5 stay absent. With 7 accounts, groups 1 to 5
		// are filled and the loop stops before the sixth.
		if (CollectionUtils.isNotEmpty(vendor.getBankInfos())) {
			int i = 1;
			for (BankInfoModel bank : vendor.getBankInfos()) {
				dataMap.put("bcurrency" + i, bank.getCurrency() == null ? "" : bank.getCurrency().getIsocode());
				dataMap.put("bkey" + i, bank.getSecretKey());
				dataMap.put("bnumber" + i, bank.getAccountNumber());
				dataMap.put("bname" + i, bank.getName());
				dataMap.put("bcode" + i, bank.getBicCode());
				dataMap.put("bholder" + i, bank.getAccountHolderName());
				dataMap.put("btype" + i, bank.getPartnerBankType());
				dataMap.put("bterm" + i, bank.getPaymentTerms());

				// the export has columns for at most five bank accounts
				if (i == 5) {
					break;
				}
				i++;
			}
		}

		dataMap.put("homeDelivery", convertBooleanToString(vendor.getHomeDelivery()));
		dataMap.put("emailDelivery", convertBooleanToString(vendor.getEmailDelivery()));
		dataMap.put("everoucher", convertBooleanToString(vendor.getEVoucher()));
		dataMap.put("redemption", convertBooleanToString(vendor.getRedemptionLetter()));

		// Agreement date is written as date plus 24 hour time with seconds.
		dataMap.put("agreementDate", DateFormatUtil.format(vendor.getAgreementDate(), "yyyy-MM-dd HH:mm:ss"));

		dataMap.put("productPartner", convertBooleanToString(vendor.getProductIndicator()));
		dataMap.put("deliveryPartner", convertBooleanToString(vendor.getDeliveryIndicator()));
		dataMap.put("handlingPartner", convertBooleanToString(vendor.getHandlingIndicator()));
		// The PIC column takes the group's name, or an empty string when no PIC group is set.
		dataMap.put("pic", vendor.getPicGroup() == null ? "" : vendor.getPicGroup().getName());	
		dataMap.put("remarks", vendor.getRemark());
		return dataMap;
	}

	/**
	 * Writes the five person columns for one numbered slot. A null detail writes nothing, so that
	 * slot's keys get no entries.
	 */
	private void convertPartnerContactDetailsToMap(Map<String, String> dataMap, PartnerContactDetailModel detail,
			int index) {
		if (!Objects.isNull(detail)) {
			dataMap.put("personName" + index, detail.getPersonName());
			dataMap.put("personTitle" + index, detail.getPersonTitle());
			dataMap.put("personEmail" + index, detail.getPersonEmailAddress());
			dataMap.put("personPhone" + index, detail.getPersonTelephone());
			dataMap.put("personMobile" + index, detail.getPersonMobile());
		}
	}

	/**
	 * Maps a nullable Boolean to Y or N. Only true gives Y; both false and null give N, so an
	 * unset flag exports as N.
	 */
	private String convertBooleanToString(Boolean flag) {
		if (flag != null && flag) {
			return "Y";
		} else {
			return "N";
		}
	}
}
