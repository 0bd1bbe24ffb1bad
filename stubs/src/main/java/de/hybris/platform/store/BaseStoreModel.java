/*
 * Stand-in of the commerce platform's generated model of the BaseStore type: only the
 * attributes this project uses.
 */
package de.hybris.platform.store;

import de.hybris.platform.core.model.ItemModel;

public class BaseStoreModel extends ItemModel
{
	public static final String _TYPECODE = "BaseStore";
	public static final String UID = "uid";
	public static final String APPROVEBOUNDARY = "approveBoundary";
	public static final String INVOICEAPPROVETHRESHOLD = "invoiceApproveThreshold";

	public String getUid()
	{
		return getProperty(UID);
	}

	public void setUid(final String value)
	{
		setProperty(UID, value);
	}

	public Double getApproveBoundary()
	{
		return getProperty(APPROVEBOUNDARY);
	}

	public void setApproveBoundary(final Double value)
	{
		setProperty(APPROVEBOUNDARY, value);
	}

	public Double getInvoiceApproveThreshold()
	{
		return getProperty(INVOICEAPPROVETHRESHOLD);
	}

	public void setInvoiceApproveThreshold(final Double value)
	{
		setProperty(INVOICEAPPROVETHRESHOLD, value);
	}
}
