/*
 * Stand-in of the commerce platform's generated model of the Consignment type: only the
 * attributes this project uses.
 */
package de.hybris.platform.ordersplitting.model;

import com.brameza.core.enums.ProductType;
import com.brameza.core.enums.SubCollectionMethod;
import com.brameza.core.model.BillingCostModel;
import com.brameza.core.model.EVoucherModel;
import com.brameza.core.model.EarnedMilesModel;
import de.hybris.platform.basecommerce.enums.ConsignmentStatus;
import de.hybris.platform.core.HybrisEnumValue;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.media.MediaModel;
import de.hybris.platform.core.model.order.AbstractOrderModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.user.AddressModel;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ConsignmentModel extends ItemModel
{
	public static final String _TYPECODE = "Consignment";
	public static final String CODE = "code";
	public static final String STATUS = "status";
	public static final String ORDER = "order";
	public static final String PRODUCT = "product";
	public static final String SHIPPINGADDRESS = "shippingAddress";
	public static final String PRODUCTPARTNER = "productPartner";
	public static final String DELIVERYPARTNER = "deliveryPartner";
	public static final String COLLECTIONMETHOD = "collectionMethod";
	public static final String SUBCOLLECTIONMETHOD = "subCollectionMethod";
	public static final String STATUTORYREMOVALSERVICE = "statutoryRemovalService";
	public static final String CONSIGNMENTPROCESSES = "consignmentProcesses";
	public static final String COSTS = "costs";
	public static final String MILESTOBEEARNED = "milesToBeEarned";
	public static final String DELIVERYPROOFS = "deliveryProofs";
	public static final String EVOUCHER = "eVoucher";
	public static final String VARIANT1 = "variant1";
	public static final String VARIANT2 = "variant2";
	public static final String TRACKINGNUMBER = "trackingNumber";
	public static final String TRACKINGURL = "trackingUrl";
	public static final String REDEMTIONDATE = "redemtionDate";
	public static final String SHIPPINGDATE = "shippingDate";
	public static final String DELIVERYDATE = "deliveryDate";
	public static final String EMAILSENDDATE = "emailSendDate";
	public static final String REDEMPTIONLETTERSENDDATE = "redemptionLetterSendDate";
	public static final String COLLECTIONDATE = "collectionDate";
	public static final String CONSUMPTIONDATE = "consumptionDate";
	public static final String CANCELDATE = "cancelDate";
	public static final String CANCELALERTMESSAGE = "cancelAlertMessage";
	public static final String FRAUDCHECKPASSREASON = "fraudCheckPassReason";
	public static final String MAPPINGCONFIRMED = "mappingConfirmed";
	public static final String REMARKS = "remarks";

	public String getCode()
	{
		return getProperty(CODE);
	}

	public void setCode(final String value)
	{
		setProperty(CODE, value);
	}

	public ConsignmentStatus getStatus()
	{
		return getProperty(STATUS);
	}

	public void setStatus(final ConsignmentStatus value)
	{
		setProperty(STATUS, value);
	}

	public AbstractOrderModel getOrder()
	{
		return getProperty(ORDER);
	}

	public void setOrder(final AbstractOrderModel value)
	{
		setProperty(ORDER, value);
	}

	public ProductModel getProduct()
	{
		return getProperty(PRODUCT);
	}

	public void setProduct(final ProductModel value)
	{
		setProperty(PRODUCT, value);
	}

	public AddressModel getShippingAddress()
	{
		return getProperty(SHIPPINGADDRESS);
	}

	public void setShippingAddress(final AddressModel value)
	{
		setProperty(SHIPPINGADDRESS, value);
	}

	public VendorModel getProductPartner()
	{
		return getProperty(PRODUCTPARTNER);
	}

	public void setProductPartner(final VendorModel value)
	{
		setProperty(PRODUCTPARTNER, value);
	}

	public VendorModel getDeliveryPartner()
	{
		return getProperty(DELIVERYPARTNER);
	}

	public void setDeliveryPartner(final VendorModel value)
	{
		setProperty(DELIVERYPARTNER, value);
	}

	public ProductType getCollectionMethod()
	{
		return getProperty(COLLECTIONMETHOD);
	}

	public void setCollectionMethod(final ProductType value)
	{
		setProperty(COLLECTIONMETHOD, value);
	}

	public SubCollectionMethod getSubCollectionMethod()
	{
		return getProperty(SUBCOLLECTIONMETHOD);
	}

	public void setSubCollectionMethod(final SubCollectionMethod value)
	{
		setProperty(SUBCOLLECTIONMETHOD, value);
	}

	public HybrisEnumValue getStatutoryRemovalService()
	{
		return getProperty(STATUTORYREMOVALSERVICE);
	}

	public void setStatutoryRemovalService(final HybrisEnumValue value)
	{
		setProperty(STATUTORYREMOVALSERVICE, value);
	}

	public Collection<ConsignmentProcessModel> getConsignmentProcesses()
	{
		return getCollectionProperty(CONSIGNMENTPROCESSES);
	}

	public void setConsignmentProcesses(final Collection<ConsignmentProcessModel> value)
	{
		setProperty(CONSIGNMENTPROCESSES, value);
	}

	public List<BillingCostModel> getCosts()
	{
		return getListProperty(COSTS);
	}

	public void setCosts(final List<BillingCostModel> value)
	{
		setProperty(COSTS, value);
	}

	public Collection<EarnedMilesModel> getMilesToBeEarned()
	{
		return getCollectionProperty(MILESTOBEEARNED);
	}

	public void setMilesToBeEarned(final Collection<EarnedMilesModel> value)
	{
		setProperty(MILESTOBEEARNED, value);
	}

	public Collection<MediaModel> getDeliveryProofs()
	{
		return getCollectionProperty(DELIVERYPROOFS);
	}

	public void setDeliveryProofs(final Collection<MediaModel> value)
	{
		setProperty(DELIVERYPROOFS, value);
	}

	public EVoucherModel getEVoucher()
	{
		return getProperty(EVOUCHER);
	}

	public void setEVoucher(final EVoucherModel value)
	{
		setProperty(EVOUCHER, value);
	}

	public String getVariant1()
	{
		return getProperty(VARIANT1);
	}

	public void setVariant1(final String value)
	{
		setProperty(VARIANT1, value);
	}

	public String getVariant2()
	{
		return getProperty(VARIANT2);
	}

	public void setVariant2(final String value)
	{
		setProperty(VARIANT2, value);
	}

	public String getTrackingNumber()
	{
		return getProperty(TRACKINGNUMBER);
	}

	public void setTrackingNumber(final String value)
	{
		setProperty(TRACKINGNUMBER, value);
	}

	public String getTrackingUrl()
	{
		return getProperty(TRACKINGURL);
	}

	public void setTrackingUrl(final String value)
	{
		setProperty(TRACKINGURL, value);
	}

	public Date getRedemtionDate()
	{
		return getProperty(REDEMTIONDATE);
	}

	public void setRedemtionDate(final Date value)
	{
		setProperty(REDEMTIONDATE, value);
	}

	public Date getShippingDate()
	{
		return getProperty(SHIPPINGDATE);
	}

	public void setShippingDate(final Date value)
	{
		setProperty(SHIPPINGDATE, value);
	}

	public Date getDeliveryDate()
	{
		return getProperty(DELIVERYDATE);
	}

	public void setDeliveryDate(final Date value)
	{
		setProperty(DELIVERYDATE, value);
	}

	public Date getEmailSendDate()
	{
		return getProperty(EMAILSENDDATE);
	}

	public void setEmailSendDate(final Date value)
	{
		setProperty(EMAILSENDDATE, value);
	}

	public Date getRedemptionLetterSendDate()
	{
		return getProperty(REDEMPTIONLETTERSENDDATE);
	}

	public void setRedemptionLetterSendDate(final Date value)
	{
		setProperty(REDEMPTIONLETTERSENDDATE, value);
	}

	public Date getCollectionDate()
	{
		return getProperty(COLLECTIONDATE);
	}

	public void setCollectionDate(final Date value)
	{
		setProperty(COLLECTIONDATE, value);
	}

	public Date getConsumptionDate()
	{
		return getProperty(CONSUMPTIONDATE);
	}

	public void setConsumptionDate(final Date value)
	{
		setProperty(CONSUMPTIONDATE, value);
	}

	public Date getCancelDate()
	{
		return getProperty(CANCELDATE);
	}

	public void setCancelDate(final Date value)
	{
		setProperty(CANCELDATE, value);
	}

	public String getCancelAlertMessage()
	{
		return getCancelAlertMessage(null);
	}

	public String getCancelAlertMessage(final Locale loc)
	{
		return getProperty(CANCELALERTMESSAGE, loc);
	}

	public void setCancelAlertMessage(final String value)
	{
		setCancelAlertMessage(value, null);
	}

	public void setCancelAlertMessage(final String value, final Locale loc)
	{
		setProperty(CANCELALERTMESSAGE, loc, value);
	}

	public String getFraudCheckPassReason()
	{
		return getProperty(FRAUDCHECKPASSREASON);
	}

	public void setFraudCheckPassReason(final String value)
	{
		setProperty(FRAUDCHECKPASSREASON, value);
	}

	public Boolean getMappingConfirmed()
	{
		return getProperty(MAPPINGCONFIRMED);
	}

	public void setMappingConfirmed(final Boolean value)
	{
		setProperty(MAPPINGCONFIRMED, value);
	}

	public String getRemarks()
	{
		return getProperty(REMARKS);
	}

	public void setRemarks(final String value)
	{
		setProperty(REMARKS, value);
	}
}
