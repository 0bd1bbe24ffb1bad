package com.brameza.core.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;


/**
 * Unpacks zip archives.
 */
public final class CommonsCompressUnzipUtil
{
	private CommonsCompressUnzipUtil()
	{
	}

	/**
	 * Unpacks the zip read from the stream into the directory, keeping the entries' folders; existing files are
	 * overwritten.
	 *
	 * @throws IOException
	 *            when the archive can't be read or a file can't be written
	 */
	public static void unzip(final InputStream input, final String targetDirectory) throws IOException
	{
		final File target = new File(targetDirectory);
		FileUtils.forceMkdir(target);
		try (ZipInputStream zip = new ZipInputStream(input))
		{
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
			{
				final File file = new File(target, entry.getName());
				if (entry.isDirectory())
				{
					FileUtils.forceMkdir(file);
					continue;
				}
				FileUtils.forceMkdir(file.getParentFile());
				try (OutputStream out = Files.newOutputStream(file.toPath()))
				{
					IOUtils.copy(zip, out);
				}
			}
		}
	}
}
