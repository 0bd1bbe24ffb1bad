/*
 * Stand-in of the backoffice framework's Excel validation result: a header message and the
 * validation errors under it.
 */
package com.hybris.backoffice.excel.validators.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExcelValidationResult implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final List<ValidationMessage> validationErrors;
	private ValidationMessage header;

	public ExcelValidationResult(final List<ValidationMessage> validationErrors)
	{
		this.validationErrors = new ArrayList<>(validationErrors);
	}

	public ExcelValidationResult(final ValidationMessage validationError)
	{
		this(Collections.singletonList(validationError));
	}

	public List<ValidationMessage> getValidationErrors()
	{
		return validationErrors;
	}

	public ValidationMessage getHeader()
	{
		return header;
	}

	public void setHeader(final ValidationMessage header)
	{
		this.header = header;
	}

	@Override
	public String toString()
	{
		return (header == null ? "" : header + "\n") + validationErrors;
	}
}
