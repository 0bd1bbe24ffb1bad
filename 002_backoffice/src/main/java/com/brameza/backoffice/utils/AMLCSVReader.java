package com.brameza.backoffice.utils;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;


/**
 * Reads comma-separated text into lines of fields. A field may be put in double quotes; inside them commas and line
 * breaks belong to the field and a doubled double quote stands for one. Lines end with LF, CR LF or CR; an empty line
 * gives one empty field, and a final line break adds no line. A leading byte order mark is skipped.
 */
public class AMLCSVReader
{
	private static final char SEPARATOR = ',';
	private static final char QUOTE = '"';

	private final PushbackReader reader;

	public AMLCSVReader(final Reader reader)
	{
		this.reader = new PushbackReader(reader, 1);
	}

	/**
	 * Reads every line to the end of the text and closes the reader.
	 *
	 * @return the lines, each as its fields
	 * @throws IOException
	 *            when the text can't be read
	 */
	public List<String[]> readAll() throws IOException
	{
		final List<String[]> lines = new ArrayList<>();
		final List<String> fields = new ArrayList<>();
		final StringBuilder field = new StringBuilder();
		boolean quoted = false;
		boolean lineStarted = false;
		boolean first = true;
		try
		{
			for (int c = reader.read(); c != -1; c = reader.read())
			{
				final char ch = (char) c;
				if (first && ch == '\uFEFF')
				{
					first = false;
					continue;
				}
				first = false;
				lineStarted = true;
				if (quoted)
				{
					if (ch != QUOTE)
					{
						field.append(ch);
						continue;
					}
					final int next = reader.read();
					if (next == QUOTE)
					{
						field.append(QUOTE);
						continue;
					}
					if (next != -1)
					{
						reader.unread(next);
					}
					quoted = false;
				}
				else if (ch == QUOTE)
				{
					quoted = true;
				}
				else if (ch == SEPARATOR)
				{
					fields.add(field.toString());
					field.setLength(0);
				}
				else if (ch == '\n' || ch == '\r')
				{
					if (ch == '\r')
					{
						final int next = reader.read();
						if (next != '\n' && next != -1)
						{
							reader.unread(next);
						}
					}
					fields.add(field.toString());
					field.setLength(0);
					lines.add(fields.toArray(new String[0]));
					fields.clear();
					lineStarted = false;
				}
				else
				{
					field.append(ch);
				}
			}
			if (lineStarted)
			{
				fields.add(field.toString());
				lines.add(fields.toArray(new String[0]));
			}
		}
		finally
		{
			reader.close();
		}
		return lines;
	}
}
