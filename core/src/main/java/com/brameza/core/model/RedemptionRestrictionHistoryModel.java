/*
 * Persisted entry that links a customer and a product to the redemption restriction it is counted
 * against, with a yes/no flag and a free-text remark. The restriction, the product and the
 * customer are item references. The restriction itself names its product only by a code string.
 */
package com.brameza.core.model;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.user.CustomerModel;

/**
 * A member's redemption counted against a redemption restriction.
 */
public class RedemptionRestrictionHistoryModel extends ItemModel
{
	public static final String _TYPECODE = "RedemptionRestrictionHistory";
	public static final String REDEMPTIONRESTRICTION = "redemptionRestriction";
	public static final String COUNTFLAG = "countFlag";
	public static final String REMARK = "remark";
	public static final String PRODUCT = "product";
	public static final String CUSTOMER = "customer";

	/**
	 * The field is typed as the base restriction, so an entry may point at a quantity restriction
	 * or a times restriction alike.
	 */
	public RedemptionRestrictionModel getRedemptionRestriction()
	{
		return getProperty(REDEMPTIONRESTRICTION);
	}

	public void setRedemptionRestriction(final RedemptionRestrictionModel value)
	{
		setProperty(REDEMPTIONRESTRICTION, value);
	}

	/**
	 * The flag is a boxed Boolean, so compare it with Boolean.TRUE rather than unboxing it, since
	 * an unset value may be null.
	 */
	public Boolean getCountFlag()
	{
		return getProperty(COUNTFLAG);
	}

	public void setCountFlag(final Boolean value)
	{
		setProperty(COUNTFLAG, value);
	}

	public String getRemark()
	{
		return getProperty(REMARK);
	}

	public void setRemark(final String value)
	{
		setProperty(REMARK, value);
	}

	public ProductModel getProduct()
	{
		return getProperty(PRODUCT);
	}

	public void setProduct(final ProductModel value)
	{
		setProperty(PRODUCT, value);
	}

	public CustomerModel getCustomer()
	{
		return getProperty(CUSTOMER);
	}

	public void setCustomer(final CustomerModel value)
	{
		setProperty(CUSTOMER, value);
	}
}
