/*
 * One cost that a vendor bills for a consignment. It links a consignment, a product, a vendor and
 * a currency, and keeps the original and actual cost as Doubles. It also carries a type, a status,
 * a fulfillment date, the partner's remark and a variance approval date and remark.
 * BillingInvoiceModel holds a set of these in its costs attribute. The accessors only read and
 * write attributes: no status change or cost check happens here.
 */
package com.brameza.core.model;

import com.brameza.core.enums.BillingCostStatus;
import com.brameza.core.enums.BillingCostType;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.c2l.CurrencyModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.ordersplitting.model.VendorModel;

import java.util.Date;

/**
 * Cost of one consignment that the partner bills to the programme.
 */
public class BillingCostModel extends ItemModel
{
	public static final String _TYPECODE = "BillingCost";
	/**
	 * The code is a plain String attribute; these accessors do not enforce uniqueness.
	 */
	public static final String CODE = "code";
	public static final String CONSIGNMENT = "consignment";
	public static final String PRODUCT = "product";
	public static final String VENDOR = "vendor";
	public static final String COSTTYPE = "costType";
	public static final String COSTSTATUS = "costStatus";
	public static final String CURRENCY = "currency";
	public static final String ORIGINALCOST = "originalCost";
	public static final String ACTUALCOST = "actualCost";
	public static final String FULFILLMENTDATE = "fulfillmentDate";
	public static final String PARTNERREMARK = "partnerRemark";
	public static final String VARIANCEAPPROVALDATE = "varianceApprovalDate";
	public static final String VARIANCEAPPROVALREMARK = "varianceApprovalRemark";

	public String getCode()
	{
		return getProperty(CODE);
	}

	public void setCode(final String value)
	{
		setProperty(CODE, value);
	}

	public ConsignmentModel getConsignment()
	{
		return getProperty(CONSIGNMENT);
	}

	public void setConsignment(final ConsignmentModel value)
	{
		setProperty(CONSIGNMENT, value);
	}

	public ProductModel getProduct()
	{
		return getProperty(PRODUCT);
	}

	public void setProduct(final ProductModel value)
	{
		setProperty(PRODUCT, value);
	}

	public VendorModel getVendor()
	{
		return getProperty(VENDOR);
	}

	public void setVendor(final VendorModel value)
	{
		setProperty(VENDOR, value);
	}

	public BillingCostType getCostType()
	{
		return getProperty(COSTTYPE);
	}

	public void setCostType(final BillingCostType value)
	{
		setProperty(COSTTYPE, value);
	}

	public BillingCostStatus getCostStatus()
	{
		return getProperty(COSTSTATUS);
	}

	public void setCostStatus(final BillingCostStatus value)
	{
		setProperty(COSTSTATUS, value);
	}

	public CurrencyModel getCurrency()
	{
		return getProperty(CURRENCY);
	}

	public void setCurrency(final CurrencyModel value)
	{
		setProperty(CURRENCY, value);
	}

	/**
	 * Original and actual cost are kept side by side as separate boxed Doubles, so setting one
	 * never overwrites the other. Any difference, such as actual 112.5 against original 100.0,
	 * which gives 12.5, must be computed by the caller.
	 */
	public Double getOriginalCost()
	{
		return getProperty(ORIGINALCOST);
	}

	public void setOriginalCost(final Double value)
	{
		setProperty(ORIGINALCOST, value);
	}

	public Double getActualCost()
	{
		return getProperty(ACTUALCOST);
	}

	public void setActualCost(final Double value)
	{
		setProperty(ACTUALCOST, value);
	}

	/**
	 * The fulfillment date is a java.util.Date instant with no time zone attached, so the zone
	 * used to format it decides which calendar day is shown.
	 */
	public Date getFulfillmentDate()
	{
		return getProperty(FULFILLMENTDATE);
	}

	public void setFulfillmentDate(final Date value)
	{
		setProperty(FULFILLMENTDATE, value);
	}

	public String getPartnerRemark()
	{
		return getProperty(PARTNERREMARK);
	}

	public void setPartnerRemark(final String value)
	{
		setProperty(PARTNERREMARK, value);
	}

	/**
	 * The variance approval date and remark are set independently, so either one can be present
	 * without the other.
	 */
	public Date getVarianceApprovalDate()
	{
		return getProperty(VARIANCEAPPROVALDATE);
	}

	public void setVarianceApprovalDate(final Date value)
	{
		setProperty(VARIANCEAPPROVALDATE, value);
	}

	public String getVarianceApprovalRemark()
	{
		return getProperty(VARIANCEAPPROVALREMARK);
	}

	public void setVarianceApprovalRemark(final String value)
	{
		setProperty(VARIANCEAPPROVALREMARK, value);
	}
}
