/*
 * Stand-in of the commerce platform's generated model of the Product type: only the
 * attributes this project uses.
 */
package de.hybris.platform.core.model.product;

import com.brameza.core.enums.PaymentMethod;
import com.brameza.core.enums.ProductTageGroupA;
import com.brameza.core.enums.ProductType;
import com.brameza.core.enums.SpecialProductTypes;
import com.brameza.core.enums.SubCollectionMethod;
import com.brameza.core.model.DeliveryCostModel;
import com.brameza.core.model.EVoucherModel;
import com.brameza.core.model.HandingCostModel;
import com.brameza.core.model.ProductCostModel;
import com.brameza.core.model.ProductTagGroupBModel;
import com.brameza.core.model.PurchasedOrderModel;
import com.brameza.core.model.RRPModel;
import com.brameza.core.model.RedemptionRestrictionModel;
import com.brameza.core.model.SeasonalBusinessPointModel;
import de.hybris.platform.catalog.enums.ArticleApprovalStatus;
import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.category.model.CategoryModel;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.c2l.CurrencyModel;
import de.hybris.platform.core.model.media.MediaContainerModel;
import de.hybris.platform.core.model.media.MediaModel;
import de.hybris.platform.core.model.user.UserGroupModel;
import de.hybris.platform.ordersplitting.model.StockLevelModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.variants.model.VariantProductModel;
import de.hybris.platform.variants.model.VariantTypeModel;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Only a no-argument constructor; the platform model also has one taking ItemModelContext.
 */
public class ProductModel extends ItemModel
{
	public static final String _TYPECODE = "Product";
	public static final String CODE = "code";
	public static final String NAME = "name";
	public static final String DESCRIPTION = "description";
	public static final String CATALOGVERSION = "catalogVersion";
	public static final String APPROVALSTATUS = "approvalStatus";
	public static final String UNIT = "unit";
	public static final String SUPERCATEGORIES = "supercategories";
	public static final String VARIANTTYPE = "variantType";
	public static final String VARIANTS = "variants";
	public static final String PICTURE = "picture";
	public static final String THUMBNAIL = "thumbnail";
	public static final String GALLERYIMAGES = "galleryImages";
	public static final String STOCKLEVELS = "stockLevels";
	public static final String VENDORS = "vendors";
	public static final String ASSIGNEDUSERGROUP = "assignedUserGroup";
	public static final String AWARDCONSUMPTIONSTARTDATE = "awardConsumptionStartDate";
	public static final String AWARDCONSUMPTIONENDDATE = "awardConsumptionEndDate";
	public static final String AWARDCONSUMPTIONPERIOD = "awardConsumptionPeriod";
	public static final String BUSINESSPOINT = "businessPoint";
	public static final String BUSINESSVARIANTTYPE = "businessVariantType";
	public static final String COLLECTIONMETHODTEXTFORDISPLAY = "collectionMethodTextForDisplay";
	public static final String CURRENCY = "currency";
	public static final String DELIVERYCOSTS = "deliveryCosts";
	public static final String DELIVERYPARTNER = "deliveryPartner";
	public static final String DELIVERYPARTNEREMAIL = "deliveryPartnerEmail";
	public static final String DELIVERYPARTNERTELEPHONE = "deliveryPartnerTelephone";
	public static final String DELIVERYPERIOD = "deliveryPeriod";
	public static final String EASYMEDIAGALLERY = "easyMediaGallery";
	public static final String EVOUCHER = "evoucher";
	public static final String EXTERNALREDIRECT = "externalRedirect";
	public static final String HANDLINGCOST = "handlingCost";
	public static final String HANDLINGPARTNER = "handlingPartner";
	public static final String HOWTOREDEEM1 = "howToRedeem1";
	public static final String ISGWP = "isGWP";
	public static final String ISPREPAIDORDER = "isPrepaidOrder";
	public static final String ISSPECIALPRODUCT = "isSpecialProduct";
	public static final String MANUFACTURERNAME = "manufacturerName";
	public static final String MASTERCATEGORY = "masterCategory";
	public static final String MINIMUMMILESSPEND = "minimumMilesSpend";
	public static final String NEEDRESIZING = "needResizing";
	public static final String OFFLINEDATE = "offlineDate";
	public static final String ONLINEDATE = "onlineDate";
	public static final String PAYMENTMETHOD = "paymentMethod";
	public static final String PRODUCTCOSTS = "productCosts";
	public static final String PRODUCTPARTNEREMAIL = "productPartnerEmail";
	public static final String PRODUCTPARTNERTELEPHONE = "productPartnerTelephone";
	public static final String PRODUCTTAGGROUPB = "productTagGroupB";
	public static final String PRODUCTTAGEGROUPA = "productTageGroupA";
	public static final String PRODUCTTYPE = "productType";
	public static final String PURCHASEORDERS = "purchaseOrders";
	public static final String REDEMPTIONENDDATE = "redemptionEndDate";
	public static final String REDEMPTIONSTARTDATE = "redemptionStartDate";
	public static final String REDEMPTIONRESTRICTION = "redemptionRestriction";
	public static final String RRP = "rrp";
	public static final String SEASONALBUSINESSPOINTS = "seasonalBusinessPoints";
	public static final String SPECIALNOTICE1 = "specialNotice1";
	public static final String SUBCOLLECTIONMETHOD = "subCollectionMethod";
	public static final String SWITCHOFFGROUPA = "switchOffGroupA";
	public static final String TERMSANDCONDITIONS1 = "termsAndconditions1";
	public static final String VEDIOTYPE = "vedioType";
	public static final String VEDIOURL = "vedioUrl";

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

	public String getDescription()
	{
		return getDescription(null);
	}

	public String getDescription(final Locale loc)
	{
		return getProperty(DESCRIPTION, loc);
	}

	public void setDescription(final String value)
	{
		setDescription(value, null);
	}

	public void setDescription(final String value, final Locale loc)
	{
		setProperty(DESCRIPTION, loc, value);
	}

	public CatalogVersionModel getCatalogVersion()
	{
		return getProperty(CATALOGVERSION);
	}

	public void setCatalogVersion(final CatalogVersionModel value)
	{
		setProperty(CATALOGVERSION, value);
	}

	public ArticleApprovalStatus getApprovalStatus()
	{
		return getProperty(APPROVALSTATUS);
	}

	public void setApprovalStatus(final ArticleApprovalStatus value)
	{
		setProperty(APPROVALSTATUS, value);
	}

	public UnitModel getUnit()
	{
		return getProperty(UNIT);
	}

	public void setUnit(final UnitModel value)
	{
		setProperty(UNIT, value);
	}

	public Collection<CategoryModel> getSupercategories()
	{
		return getCollectionProperty(SUPERCATEGORIES);
	}

	public void setSupercategories(final Collection<CategoryModel> value)
	{
		setProperty(SUPERCATEGORIES, value);
	}

	public VariantTypeModel getVariantType()
	{
		return getProperty(VARIANTTYPE);
	}

	public void setVariantType(final VariantTypeModel value)
	{
		setProperty(VARIANTTYPE, value);
	}

	public Collection<VariantProductModel> getVariants()
	{
		return getCollectionProperty(VARIANTS);
	}

	public void setVariants(final Collection<VariantProductModel> value)
	{
		setProperty(VARIANTS, value);
	}

	public MediaModel getPicture()
	{
		return getProperty(PICTURE);
	}

	public void setPicture(final MediaModel value)
	{
		setProperty(PICTURE, value);
	}

	public MediaModel getThumbnail()
	{
		return getProperty(THUMBNAIL);
	}

	public void setThumbnail(final MediaModel value)
	{
		setProperty(THUMBNAIL, value);
	}

	public List<MediaContainerModel> getGalleryImages()
	{
		return getListProperty(GALLERYIMAGES);
	}

	public void setGalleryImages(final List<MediaContainerModel> value)
	{
		setProperty(GALLERYIMAGES, value);
	}

	public Set<StockLevelModel> getStockLevels()
	{
		return getSetProperty(STOCKLEVELS);
	}

	public void setStockLevels(final Set<StockLevelModel> value)
	{
		setProperty(STOCKLEVELS, value);
	}

	public Set<VendorModel> getVendors()
	{
		return getSetProperty(VENDORS);
	}

	public void setVendors(final Set<VendorModel> value)
	{
		setProperty(VENDORS, value);
	}

	public Set<UserGroupModel> getAssignedUserGroup()
	{
		return getSetProperty(ASSIGNEDUSERGROUP);
	}

	public void setAssignedUserGroup(final Set<UserGroupModel> value)
	{
		setProperty(ASSIGNEDUSERGROUP, value);
	}

	public Date getAwardConsumptionStartDate()
	{
		return getProperty(AWARDCONSUMPTIONSTARTDATE);
	}

	public void setAwardConsumptionStartDate(final Date value)
	{
		setProperty(AWARDCONSUMPTIONSTARTDATE, value);
	}

	public Date getAwardConsumptionEndDate()
	{
		return getProperty(AWARDCONSUMPTIONENDDATE);
	}

	public void setAwardConsumptionEndDate(final Date value)
	{
		setProperty(AWARDCONSUMPTIONENDDATE, value);
	}

	public String getAwardConsumptionPeriod()
	{
		return getAwardConsumptionPeriod(null);
	}

	public String getAwardConsumptionPeriod(final Locale loc)
	{
		return getProperty(AWARDCONSUMPTIONPERIOD, loc);
	}

	public void setAwardConsumptionPeriod(final String value)
	{
		setAwardConsumptionPeriod(value, null);
	}

	public void setAwardConsumptionPeriod(final String value, final Locale loc)
	{
		setProperty(AWARDCONSUMPTIONPERIOD, loc, value);
	}

	public Double getBusinessPoint()
	{
		return getProperty(BUSINESSPOINT);
	}

	public void setBusinessPoint(final Double value)
	{
		setProperty(BUSINESSPOINT, value);
	}

	public VariantTypeModel getBusinessVariantType()
	{
		return getProperty(BUSINESSVARIANTTYPE);
	}

	public void setBusinessVariantType(final VariantTypeModel value)
	{
		setProperty(BUSINESSVARIANTTYPE, value);
	}

	public String getCollectionMethodTextForDisplay()
	{
		return getCollectionMethodTextForDisplay(null);
	}

	public String getCollectionMethodTextForDisplay(final Locale loc)
	{
		return getProperty(COLLECTIONMETHODTEXTFORDISPLAY, loc);
	}

	public void setCollectionMethodTextForDisplay(final String value)
	{
		setCollectionMethodTextForDisplay(value, null);
	}

	public void setCollectionMethodTextForDisplay(final String value, final Locale loc)
	{
		setProperty(COLLECTIONMETHODTEXTFORDISPLAY, loc, value);
	}

	public CurrencyModel getCurrency()
	{
		return getProperty(CURRENCY);
	}

	public void setCurrency(final CurrencyModel value)
	{
		setProperty(CURRENCY, value);
	}

	public Collection<DeliveryCostModel> getDeliveryCosts()
	{
		return getCollectionProperty(DELIVERYCOSTS);
	}

	public void setDeliveryCosts(final Collection<DeliveryCostModel> value)
	{
		setProperty(DELIVERYCOSTS, value);
	}

	public VendorModel getDeliveryPartner()
	{
		return getProperty(DELIVERYPARTNER);
	}

	public void setDeliveryPartner(final VendorModel value)
	{
		setProperty(DELIVERYPARTNER, value);
	}

	public String getDeliveryPartnerEmail()
	{
		return getProperty(DELIVERYPARTNEREMAIL);
	}

	public void setDeliveryPartnerEmail(final String value)
	{
		setProperty(DELIVERYPARTNEREMAIL, value);
	}

	public String getDeliveryPartnerTelephone()
	{
		return getProperty(DELIVERYPARTNERTELEPHONE);
	}

	public void setDeliveryPartnerTelephone(final String value)
	{
		setProperty(DELIVERYPARTNERTELEPHONE, value);
	}

	public String getDeliveryPeriod()
	{
		return getDeliveryPeriod(null);
	}

	public String getDeliveryPeriod(final Locale loc)
	{
		return getProperty(DELIVERYPERIOD, loc);
	}

	public void setDeliveryPeriod(final String value)
	{
		setDeliveryPeriod(value, null);
	}

	public void setDeliveryPeriod(final String value, final Locale loc)
	{
		setProperty(DELIVERYPERIOD, loc, value);
	}

	public List<MediaModel> getEasyMediaGallery()
	{
		return getListProperty(EASYMEDIAGALLERY);
	}

	public void setEasyMediaGallery(final List<MediaModel> value)
	{
		setProperty(EASYMEDIAGALLERY, value);
	}

	public List<EVoucherModel> getEvoucher()
	{
		return getListProperty(EVOUCHER);
	}

	public void setEvoucher(final List<EVoucherModel> value)
	{
		setProperty(EVOUCHER, value);
	}

	public String getExternalRedirect()
	{
		return getExternalRedirect(null);
	}

	public String getExternalRedirect(final Locale loc)
	{
		return getProperty(EXTERNALREDIRECT, loc);
	}

	public void setExternalRedirect(final String value)
	{
		setExternalRedirect(value, null);
	}

	public void setExternalRedirect(final String value, final Locale loc)
	{
		setProperty(EXTERNALREDIRECT, loc, value);
	}

	public HandingCostModel getHandlingCost()
	{
		return getProperty(HANDLINGCOST);
	}

	public void setHandlingCost(final HandingCostModel value)
	{
		setProperty(HANDLINGCOST, value);
	}

	public VendorModel getHandlingPartner()
	{
		return getProperty(HANDLINGPARTNER);
	}

	public void setHandlingPartner(final VendorModel value)
	{
		setProperty(HANDLINGPARTNER, value);
	}

	public String getHowToRedeem1()
	{
		return getHowToRedeem1(null);
	}

	public String getHowToRedeem1(final Locale loc)
	{
		return getProperty(HOWTOREDEEM1, loc);
	}

	public void setHowToRedeem1(final String value)
	{
		setHowToRedeem1(value, null);
	}

	public void setHowToRedeem1(final String value, final Locale loc)
	{
		setProperty(HOWTOREDEEM1, loc, value);
	}

	public Boolean getIsGWP()
	{
		return getProperty(ISGWP);
	}

	public void setIsGWP(final Boolean value)
	{
		setProperty(ISGWP, value);
	}

	public Boolean getIsPrepaidOrder()
	{
		return getProperty(ISPREPAIDORDER);
	}

	public void setIsPrepaidOrder(final Boolean value)
	{
		setProperty(ISPREPAIDORDER, value);
	}

	public SpecialProductTypes getIsSpecialProduct()
	{
		return getProperty(ISSPECIALPRODUCT);
	}

	public void setIsSpecialProduct(final SpecialProductTypes value)
	{
		setProperty(ISSPECIALPRODUCT, value);
	}

	public CategoryModel getMasterCategory()
	{
		return getProperty(MASTERCATEGORY);
	}

	public void setMasterCategory(final CategoryModel value)
	{
		setProperty(MASTERCATEGORY, value);
	}

	public String getManufacturerName()
	{
		return getProperty(MANUFACTURERNAME);
	}

	public void setManufacturerName(final String value)
	{
		setProperty(MANUFACTURERNAME, value);
	}

	public Double getMinimumMilesSpend()
	{
		return getProperty(MINIMUMMILESSPEND);
	}

	public void setMinimumMilesSpend(final Double value)
	{
		setProperty(MINIMUMMILESSPEND, value);
	}

	public Boolean getNeedResizing()
	{
		return getProperty(NEEDRESIZING);
	}

	public void setNeedResizing(final Boolean value)
	{
		setProperty(NEEDRESIZING, value);
	}

	public Date getOfflineDate()
	{
		return getProperty(OFFLINEDATE);
	}

	public void setOfflineDate(final Date value)
	{
		setProperty(OFFLINEDATE, value);
	}

	public Date getOnlineDate()
	{
		return getProperty(ONLINEDATE);
	}

	public void setOnlineDate(final Date value)
	{
		setProperty(ONLINEDATE, value);
	}

	public PaymentMethod getPaymentMethod()
	{
		return getProperty(PAYMENTMETHOD);
	}

	public void setPaymentMethod(final PaymentMethod value)
	{
		setProperty(PAYMENTMETHOD, value);
	}

	public Collection<ProductCostModel> getProductCosts()
	{
		return getCollectionProperty(PRODUCTCOSTS);
	}

	public void setProductCosts(final Collection<ProductCostModel> value)
	{
		setProperty(PRODUCTCOSTS, value);
	}

	public String getProductPartnerEmail()
	{
		return getProperty(PRODUCTPARTNEREMAIL);
	}

	public void setProductPartnerEmail(final String value)
	{
		setProperty(PRODUCTPARTNEREMAIL, value);
	}

	public String getProductPartnerTelephone()
	{
		return getProperty(PRODUCTPARTNERTELEPHONE);
	}

	public void setProductPartnerTelephone(final String value)
	{
		setProperty(PRODUCTPARTNERTELEPHONE, value);
	}

	public ProductTagGroupBModel getProductTagGroupB()
	{
		return getProperty(PRODUCTTAGGROUPB);
	}

	public void setProductTagGroupB(final ProductTagGroupBModel value)
	{
		setProperty(PRODUCTTAGGROUPB, value);
	}

	public ProductTageGroupA getProductTageGroupA()
	{
		return getProperty(PRODUCTTAGEGROUPA);
	}

	public void setProductTageGroupA(final ProductTageGroupA value)
	{
		setProperty(PRODUCTTAGEGROUPA, value);
	}

	public ProductType getProductType()
	{
		return getProperty(PRODUCTTYPE);
	}

	public void setProductType(final ProductType value)
	{
		setProperty(PRODUCTTYPE, value);
	}

	public Collection<PurchasedOrderModel> getPurchaseOrders()
	{
		return getCollectionProperty(PURCHASEORDERS);
	}

	public void setPurchaseOrders(final Collection<PurchasedOrderModel> value)
	{
		setProperty(PURCHASEORDERS, value);
	}

	public Date getRedemptionEndDate()
	{
		return getProperty(REDEMPTIONENDDATE);
	}

	public void setRedemptionEndDate(final Date value)
	{
		setProperty(REDEMPTIONENDDATE, value);
	}

	public Date getRedemptionStartDate()
	{
		return getProperty(REDEMPTIONSTARTDATE);
	}

	public void setRedemptionStartDate(final Date value)
	{
		setProperty(REDEMPTIONSTARTDATE, value);
	}

	public Collection<RedemptionRestrictionModel> getRedemptionRestriction()
	{
		return getCollectionProperty(REDEMPTIONRESTRICTION);
	}

	public void setRedemptionRestriction(final Collection<RedemptionRestrictionModel> value)
	{
		setProperty(REDEMPTIONRESTRICTION, value);
	}

	public RRPModel getRrp()
	{
		return getProperty(RRP);
	}

	public void setRrp(final RRPModel value)
	{
		setProperty(RRP, value);
	}

	public Collection<SeasonalBusinessPointModel> getSeasonalBusinessPoints()
	{
		return getCollectionProperty(SEASONALBUSINESSPOINTS);
	}

	public void setSeasonalBusinessPoints(final Collection<SeasonalBusinessPointModel> value)
	{
		setProperty(SEASONALBUSINESSPOINTS, value);
	}

	public String getSpecialNotice1()
	{
		return getSpecialNotice1(null);
	}

	public String getSpecialNotice1(final Locale loc)
	{
		return getProperty(SPECIALNOTICE1, loc);
	}

	public void setSpecialNotice1(final String value)
	{
		setSpecialNotice1(value, null);
	}

	public void setSpecialNotice1(final String value, final Locale loc)
	{
		setProperty(SPECIALNOTICE1, loc, value);
	}

	public SubCollectionMethod getSubCollectionMethod()
	{
		return getProperty(SUBCOLLECTIONMETHOD);
	}

	public void setSubCollectionMethod(final SubCollectionMethod value)
	{
		setProperty(SUBCOLLECTIONMETHOD, value);
	}

	public Boolean getSwitchOffGroupA()
	{
		return getProperty(SWITCHOFFGROUPA);
	}

	public void setSwitchOffGroupA(final Boolean value)
	{
		setProperty(SWITCHOFFGROUPA, value);
	}

	public String getTermsAndconditions1()
	{
		return getTermsAndconditions1(null);
	}

	public String getTermsAndconditions1(final Locale loc)
	{
		return getProperty(TERMSANDCONDITIONS1, loc);
	}

	public void setTermsAndconditions1(final String value)
	{
		setTermsAndconditions1(value, null);
	}

	public void setTermsAndconditions1(final String value, final Locale loc)
	{
		setProperty(TERMSANDCONDITIONS1, loc, value);
	}

	public String getVedioType()
	{
		return getVedioType(null);
	}

	public String getVedioType(final Locale loc)
	{
		return getProperty(VEDIOTYPE, loc);
	}

	public void setVedioType(final String value)
	{
		setVedioType(value, null);
	}

	public void setVedioType(final String value, final Locale loc)
	{
		setProperty(VEDIOTYPE, loc, value);
	}

	public String getVedioUrl()
	{
		return getVedioUrl(null);
	}

	public String getVedioUrl(final Locale loc)
	{
		return getProperty(VEDIOURL, loc);
	}

	public void setVedioUrl(final String value)
	{
		setVedioUrl(value, null);
	}

	public void setVedioUrl(final String value, final Locale loc)
	{
		setProperty(VEDIOURL, loc, value);
	}
}
