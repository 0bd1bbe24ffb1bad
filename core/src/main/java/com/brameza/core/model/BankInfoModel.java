/*
 * Partner bank account record: names, account number, BIC code, a currency reference, payment
 * terms, a bank type and a key string. All are plain attributes, and these accessors neither
 * validate nor reformat them.
 */
package com.brameza.core.model;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.c2l.CurrencyModel;

/**
 * A partner's bank account.
 */
public class BankInfoModel extends ItemModel
{
	public static final String _TYPECODE = "BankInfo";
	public static final String NAME = "name";
	public static final String ACCOUNTHOLDERNAME = "accountHolderName";
	public static final String ACCOUNTNUMBER = "accountNumber";
	public static final String CURRENCY = "currency";
	public static final String PAYMENTTERMS = "paymentTerms";
	public static final String SECRETKEY = "secretKey";
	public static final String BICCODE = "bicCode";
	public static final String PARTNERBANKTYPE = "partnerBankType";

	public String getName()
	{
		return getProperty(NAME);
	}

	public void setName(final String value)
	{
		setProperty(NAME, value);
	}

	public String getAccountHolderName()
	{
		return getProperty(ACCOUNTHOLDERNAME);
	}

	public void setAccountHolderName(final String value)
	{
		setProperty(ACCOUNTHOLDERNAME, value);
	}

	/**
	 * The account number is a String, so leading zeros and separators are kept exactly as set.
	 */
	public String getAccountNumber()
	{
		return getProperty(ACCOUNTNUMBER);
	}

	public void setAccountNumber(final String value)
	{
		setProperty(ACCOUNTNUMBER, value);
	}

	/**
	 * Currency is a reference to a platform CurrencyModel item, not a currency code string.
	 */
	public CurrencyModel getCurrency()
	{
		return getProperty(CURRENCY);
	}

	public void setCurrency(final CurrencyModel value)
	{
		setProperty(CURRENCY, value);
	}

	/**
	 * Payment terms and partner bank type are free strings; these accessors enforce no fixed set
	 * of allowed values.
	 */
	public String getPaymentTerms()
	{
		return getProperty(PAYMENTTERMS);
	}

	public void setPaymentTerms(final String value)
	{
		setProperty(PAYMENTTERMS, value);
	}

	public String getSecretKey()
	{
		return getProperty(SECRETKEY);
	}

	public void setSecretKey(final String value)
	{
		setProperty(SECRETKEY, value);
	}

	/**
	 * The BIC code is stored as given; the setter checks neither its length nor its format.
	 */
	public String getBicCode()
	{
		return getProperty(BICCODE);
	}

	public void setBicCode(final String value)
	{
		setProperty(BICCODE, value);
	}

	public String getPartnerBankType()
	{
		return getProperty(PARTNERBANKTYPE);
	}

	public void setPartnerBankType(final String value)
	{
		setProperty(PARTNERBANKTYPE, value);
	}
}
