/*
 * Stand-in of the commerce platform's generated model of the Vendor type: only the
 * attributes this project uses.
 */
package de.hybris.platform.ordersplitting.model;

import com.brameza.core.model.BankInfoModel;
import com.brameza.core.model.PartnerContactDetailModel;
import de.hybris.platform.catalog.model.CatalogModel;
import de.hybris.platform.catalog.model.CompanyModel;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.c2l.CountryModel;
import de.hybris.platform.core.model.user.UserGroupModel;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VendorModel extends ItemModel
{
	public static final String _TYPECODE = "Vendor";
	public static final String ACTIVE = "active";
	public static final String CODE = "code";
	public static final String NAME = "name";
	public static final String CATALOG = "catalog";
	public static final String COUNTRY = "country";
	public static final String SAPPARTNERNUMBER = "sapPartnerNumber";
	public static final String COMPANYADDRESS = "companyAddress";
	public static final String COMPANYTELEPHONE = "companyTelephone";
	public static final String CONTACTINFO = "contactInfo";
	public static final String PARTNERCONTACTDETAILS1 = "partnerContactDetails1";
	public static final String PARTNERCONTACTDETAILS2 = "partnerContactDetails2";
	public static final String PARTNERCONTACTDETAILS3 = "partnerContactDetails3";
	public static final String BANKINFOS = "bankInfos";
	public static final String HOMEDELIVERY = "homeDelivery";
	public static final String EMAILDELIVERY = "emailDelivery";
	public static final String EVOUCHER = "eVoucher";
	public static final String REDEMPTIONLETTER = "redemptionLetter";
	public static final String AGREEMENTDATE = "agreementDate";
	public static final String PRODUCTINDICATOR = "productIndicator";
	public static final String DELIVERYINDICATOR = "deliveryIndicator";
	public static final String HANDLINGINDICATOR = "handlingIndicator";
	public static final String PICGROUP = "picGroup";
	public static final String REMARK = "remark";
	public static final String WAREHOUSES = "warehouses";

	public Boolean getActive()
	{
		return getProperty(ACTIVE);
	}

	public void setActive(final Boolean value)
	{
		setProperty(ACTIVE, value);
	}

	public String getCode()
	{
		return getProperty(CODE);
	}

	public void setCode(final String value)
	{
		setProperty(CODE, value);
	}

	public String getName()
	{
		return getName(null);
	}

	public String getName(final Locale loc)
	{
		return getProperty(NAME, loc);
	}

	public void setName(final String value)
	{
		setName(value, null);
	}

	public void setName(final String value, final Locale loc)
	{
		setProperty(NAME, loc, value);
	}

	public CatalogModel getCatalog()
	{
		return getProperty(CATALOG);
	}

	public void setCatalog(final CatalogModel value)
	{
		setProperty(CATALOG, value);
	}

	public CountryModel getCountry()
	{
		return getProperty(COUNTRY);
	}

	public void setCountry(final CountryModel value)
	{
		setProperty(COUNTRY, value);
	}

	public String getSapPartnerNumber()
	{
		return getProperty(SAPPARTNERNUMBER);
	}

	public void setSapPartnerNumber(final String value)
	{
		setProperty(SAPPARTNERNUMBER, value);
	}

	public String getCompanyAddress()
	{
		return getProperty(COMPANYADDRESS);
	}

	public void setCompanyAddress(final String value)
	{
		setProperty(COMPANYADDRESS, value);
	}

	public String getCompanyTelephone()
	{
		return getProperty(COMPANYTELEPHONE);
	}

	public void setCompanyTelephone(final String value)
	{
		setProperty(COMPANYTELEPHONE, value);
	}

	public CompanyModel getContactInfo()
	{
		return getProperty(CONTACTINFO);
	}

	public void setContactInfo(final CompanyModel value)
	{
		setProperty(CONTACTINFO, value);
	}

	public PartnerContactDetailModel getPartnerContactDetails1()
	{
		return getProperty(PARTNERCONTACTDETAILS1);
	}

	public void setPartnerContactDetails1(final PartnerContactDetailModel value)
	{
		setProperty(PARTNERCONTACTDETAILS1, value);
	}

	public PartnerContactDetailModel getPartnerContactDetails2()
	{
		return getProperty(PARTNERCONTACTDETAILS2);
	}

	public void setPartnerContactDetails2(final PartnerContactDetailModel value)
	{
		setProperty(PARTNERCONTACTDETAILS2, value);
	}

	public PartnerContactDetailModel getPartnerContactDetails3()
	{
		return getProperty(PARTNERCONTACTDETAILS3);
	}

	public void setPartnerContactDetails3(final PartnerContactDetailModel value)
	{
		setProperty(PARTNERCONTACTDETAILS3, value);
	}

	public List<BankInfoModel> getBankInfos()
	{
		return getListProperty(BANKINFOS);
	}

	public void setBankInfos(final List<BankInfoModel> value)
	{
		setProperty(BANKINFOS, value);
	}

	public Boolean getHomeDelivery()
	{
		return getProperty(HOMEDELIVERY);
	}

	public void setHomeDelivery(final Boolean value)
	{
		setProperty(HOMEDELIVERY, value);
	}

	public Boolean getEmailDelivery()
	{
		return getProperty(EMAILDELIVERY);
	}

	public void setEmailDelivery(final Boolean value)
	{
		setProperty(EMAILDELIVERY, value);
	}

	public Boolean getEVoucher()
	{
		return getProperty(EVOUCHER);
	}

	public void setEVoucher(final Boolean value)
	{
		setProperty(EVOUCHER, value);
	}

	public Boolean getRedemptionLetter()
	{
		return getProperty(REDEMPTIONLETTER);
	}

	public void setRedemptionLetter(final Boolean value)
	{
		setProperty(REDEMPTIONLETTER, value);
	}

	public Date getAgreementDate()
	{
		return getProperty(AGREEMENTDATE);
	}

	public void setAgreementDate(final Date value)
	{
		setProperty(AGREEMENTDATE, value);
	}

	public Boolean getProductIndicator()
	{
		return getProperty(PRODUCTINDICATOR);
	}

	public void setProductIndicator(final Boolean value)
	{
		setProperty(PRODUCTINDICATOR, value);
	}

	public Boolean getDeliveryIndicator()
	{
		return getProperty(DELIVERYINDICATOR);
	}

	public void setDeliveryIndicator(final Boolean value)
	{
		setProperty(DELIVERYINDICATOR, value);
	}

	public Boolean getHandlingIndicator()
	{
		return getProperty(HANDLINGINDICATOR);
	}

	public void setHandlingIndicator(final Boolean value)
	{
		setProperty(HANDLINGINDICATOR, value);
	}

	public UserGroupModel getPicGroup()
	{
		return getProperty(PICGROUP);
	}

	public void setPicGroup(final UserGroupModel value)
	{
		setProperty(PICGROUP, value);
	}

	public String getRemark()
	{
		return getProperty(REMARK);
	}

	public void setRemark(final String value)
	{
		setProperty(REMARK, value);
	}

	public Collection<WarehouseModel> getWarehouses()
	{
		return getCollectionProperty(WAREHOUSES);
	}

	public void setWarehouses(final Collection<WarehouseModel> value)
	{
		setProperty(WAREHOUSES, value);
	}
}
