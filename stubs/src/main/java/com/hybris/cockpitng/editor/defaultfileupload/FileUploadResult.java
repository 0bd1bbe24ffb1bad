/*
 * Stand-in of the backoffice framework's uploaded file: its name and bytes.
 */
package com.hybris.cockpitng.editor.defaultfileupload;

public class FileUploadResult
{
	private String name;
	private byte[] data;

	public String getName()
	{
		return name;
	}

	public void setName(final String name)
	{
		this.name = name;
	}

	public byte[] getData()
	{
		return data;
	}

	public void setData(final byte[] data)
	{
		this.data = data;
	}
}
