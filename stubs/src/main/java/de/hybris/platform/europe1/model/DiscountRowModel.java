/*
 * Stand-in of the commerce platform's generated model of the DiscountRow type: only the
 * attributes this project uses.
 */
package de.hybris.platform.europe1.model;

import com.brameza.core.enums.MemberGroupType;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.c2l.CurrencyModel;
import de.hybris.platform.core.model.order.price.DiscountModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.user.UserGroupModel;

import java.util.Date;
import java.util.Locale;
import java.util.Set;

public class DiscountRowModel extends ItemModel
{
	public static final String _TYPECODE = "DiscountRow";
	public static final String PRODUCTID = "productId";
	public static final String PRODUCT = "product";
	public static final String DISCOUNT = "discount";
	public static final String CURRENCY = "currency";
	public static final String VALUE = "value";
	public static final String PRIORITY = "priority";
	public static final String STARTTIME = "startTime";
	public static final String ENDTIME = "endTime";
	public static final String USERGROUPS = "userGroups";
	public static final String DESCRIPTION = "description";
	public static final String DESCRIPTIONAML = "descriptionAML";
	public static final String TERMSANDCONDITION = "termsAndCondition";
	public static final String DISCOUNTTYPE = "discountType";

	public String getProductId()
	{
		return getProperty(PRODUCTID);
	}

	public void setProductId(final String value)
	{
		setProperty(PRODUCTID, value);
	}

	public ProductModel getProduct()
	{
		return getProperty(PRODUCT);
	}

	public void setProduct(final ProductModel value)
	{
		setProperty(PRODUCT, value);
	}

	public DiscountModel getDiscount()
	{
		return getProperty(DISCOUNT);
	}

	public void setDiscount(final DiscountModel value)
	{
		setProperty(DISCOUNT, value);
	}

	public CurrencyModel getCurrency()
	{
		return getProperty(CURRENCY);
	}

	public void setCurrency(final CurrencyModel value)
	{
		setProperty(CURRENCY, value);
	}

	public Double getValue()
	{
		return getProperty(VALUE);
	}

	public void setValue(final Double value)
	{
		setProperty(VALUE, value);
	}

	public Integer getPriority()
	{
		return getProperty(PRIORITY);
	}

	public void setPriority(final Integer value)
	{
		setProperty(PRIORITY, value);
	}

	public Date getStartTime()
	{
		return getProperty(STARTTIME);
	}

	public void setStartTime(final Date value)
	{
		setProperty(STARTTIME, value);
	}

	public Date getEndTime()
	{
		return getProperty(ENDTIME);
	}

	public void setEndTime(final Date value)
	{
		setProperty(ENDTIME, value);
	}

	public Set<UserGroupModel> getUserGroups()
	{
		return getSetProperty(USERGROUPS);
	}

	public void setUserGroups(final Set<UserGroupModel> value)
	{
		setProperty(USERGROUPS, value);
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

	public String getDescriptionAML()
	{
		return getDescriptionAML(null);
	}

	public String getDescriptionAML(final Locale loc)
	{
		return getProperty(DESCRIPTIONAML, loc);
	}

	public void setDescriptionAML(final String value)
	{
		setDescriptionAML(value, null);
	}

	public void setDescriptionAML(final String value, final Locale loc)
	{
		setProperty(DESCRIPTIONAML, loc, value);
	}

	public String getTermsAndCondition()
	{
		return getTermsAndCondition(null);
	}

	public String getTermsAndCondition(final Locale loc)
	{
		return getProperty(TERMSANDCONDITION, loc);
	}

	public void setTermsAndCondition(final String value)
	{
		setTermsAndCondition(value, null);
	}

	public void setTermsAndCondition(final String value, final Locale loc)
	{
		setProperty(TERMSANDCONDITION, loc, value);
	}

	public MemberGroupType getDiscountType()
	{
		return getProperty(DISCOUNTTYPE);
	}

	public void setDiscountType(final MemberGroupType value)
	{
		setProperty(DISCOUNTTYPE, value);
	}
}
