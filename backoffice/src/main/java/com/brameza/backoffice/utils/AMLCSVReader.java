package com.brameza.backoffice.utils;

import com.opencsv.CSVReader;

import java.io.Reader;


/**
 * The CSV imports' reader: opencsv's reader with its defaults (comma separator, fields in double quotes).
 */
public class AMLCSVReader extends CSVReader
{
	public AMLCSVReader(final Reader reader)
	{
		super(reader);
	}
}
