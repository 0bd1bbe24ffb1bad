/*
 * Stand-in of the commerce platform's generated enumeration ArticleApprovalStatus: only the values
 * this project uses.
 */
package de.hybris.platform.catalog.enums;

import de.hybris.platform.core.HybrisEnumValue;

public enum ArticleApprovalStatus implements HybrisEnumValue
{
	DRAFT, CHECK, APPROVED, UNAPPROVED, PUBLISHED, DELISTED;

	@Override
	public String getType()
	{
		return getClass().getSimpleName();
	}

	@Override
	public String getCode()
	{
		return name();
	}
}
