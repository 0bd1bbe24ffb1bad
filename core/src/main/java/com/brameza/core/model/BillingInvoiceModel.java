/*
 * Partner invoice over a set of BillingCostModel items. It holds the vendor and currency, a total
 * and a converted total as Doubles, a status, an original-info media file, and the approval
 * remark, date and approving user. Both totals are stored values set by callers; this class does
 * not compute them from the costs set, so they stay as last written if the costs change.
 */
package com.brameza.core.model;

import com.brameza.core.enums.BillingInvoiceStatus;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.c2l.CurrencyModel;
import de.hybris.platform.core.model.media.MediaModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.ordersplitting.model.VendorModel;

import java.util.Date;
import java.util.Set;

/**
 * Invoice of a partner over a set of billing costs.
 */
public class BillingInvoiceModel extends ItemModel
{
	public static final String _TYPECODE = "BillingInvoice";
	public static final String CODE = "code";
	public static final String VENDOR = "vendor";
	public static final String COSTS = "costs";
	public static final String CURRENCY = "currency";
	public static final String TOTALAMOUNT = "totalAmount";
	public static final String CONVERTEDTOTALAMOUNT = "convertedTotalAmount";
	public static final String STATUS = "status";
	public static final String ORIGINALINFO = "originalInfo";
	public static final String APPROVALREMARK = "approvalRemark";
	public static final String APPROVALDATE = "approvalDate";
	public static final String APPROVER = "approver";

	public String getCode()
	{
		return getProperty(CODE);
	}

	public void setCode(final String value)
	{
		setProperty(CODE, value);
	}

	public VendorModel getVendor()
	{
		return getProperty(VENDOR);
	}

	public void setVendor(final VendorModel value)
	{
		setProperty(VENDOR, value);
	}

	/**
	 * Returns the costs as a Set, so one cost item appears at most once per invoice. Replacing the
	 * whole set goes through setCosts.
	 */
	public Set<BillingCostModel> getCosts()
	{
		return getSetProperty(COSTS);
	}

	public void setCosts(final Set<BillingCostModel> value)
	{
		setProperty(COSTS, value);
	}

	public CurrencyModel getCurrency()
	{
		return getProperty(CURRENCY);
	}

	public void setCurrency(final CurrencyModel value)
	{
		setProperty(CURRENCY, value);
	}

	public Double getTotalAmount()
	{
		return getProperty(TOTALAMOUNT);
	}

	public void setTotalAmount(final Double value)
	{
		setProperty(TOTALAMOUNT, value);
	}

	/**
	 * The converted total is kept beside the total, so both amounts survive. No conversion rate is
	 * stored on this item.
	 */
	public Double getConvertedTotalAmount()
	{
		return getProperty(CONVERTEDTOTALAMOUNT);
	}

	public void setConvertedTotalAmount(final Double value)
	{
		setProperty(CONVERTEDTOTALAMOUNT, value);
	}

	/**
	 * Status is a BillingInvoiceStatus value; these accessors allow any value to replace any
	 * other.
	 */
	public BillingInvoiceStatus getStatus()
	{
		return getProperty(STATUS);
	}

	public void setStatus(final BillingInvoiceStatus value)
	{
		setProperty(STATUS, value);
	}

	public MediaModel getOriginalInfo()
	{
		return getProperty(ORIGINALINFO);
	}

	public void setOriginalInfo(final MediaModel value)
	{
		setProperty(ORIGINALINFO, value);
	}

	public String getApprovalRemark()
	{
		return getProperty(APPROVALREMARK);
	}

	public void setApprovalRemark(final String value)
	{
		setProperty(APPROVALREMARK, value);
	}

	public Date getApprovalDate()
	{
		return getProperty(APPROVALDATE);
	}

	public void setApprovalDate(final Date value)
	{
		setProperty(APPROVALDATE, value);
	}

	/**
	 * The approver is a platform UserModel reference. It is stored independently of the approval
	 * date and remark.
	 */
	public UserModel getApprover()
	{
		return getProperty(APPROVER);
	}

	public void setApprover(final UserModel value)
	{
		setProperty(APPROVER, value);
	}
}
