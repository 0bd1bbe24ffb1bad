package com.brameza.backoffice.form;

/**
 * Backing form of the confirm steps that ask the user for a remark.
 */
public class ConfirmWithRemarkForm
{
	private String remark;

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(final String remark)
	{
		this.remark = remark;
	}
}
