/*
 * Checks the currency CSV import on a handler the host creates directly rather than on a named
 * bean. Each row holds an iso code and a conversion. Rows that parse and name a known currency
 * update its conversion; the rest are counted in a message and written to a failed-file download
 * with an Error column.
 */
package com.brameza.backoffice.csvhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brameza.backoffice.excel.CsvImportWizardForm;
import com.brameza.core.service.BrameZaCurrencyService;
import com.hybris.cockpitng.editor.defaultfileupload.FileUploadResult;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class CurrencyImportHandlerTest
{
	private BackofficeHost host;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		host.signIn("admin");
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void goodRowIsSavedAndBadRowIsReportedInTheFailedFile()
	{
		final FileUploadResult upload = new FileUploadResult();
		upload.setData("isocode,conversion\nHKD,7.8\nUSD,abc\n".getBytes(StandardCharsets.UTF_8));
		final CsvImportWizardForm form = new CsvImportWizardForm();
		form.setExcelFile(upload);

		final String outcome = host.runWizard(host.create(CurrencyImportHandler.class),
				Collections.singletonMap("csvForm", form), null);

		final BrameZaCurrencyService currencies = host.bean("brameZaCurrencyService");
		assertEquals("done", outcome);
		// HKD gets 7.8, while USD keeps a conversion of 1 because its row with "abc" failed.
		assertEquals(Double.valueOf(7.8), currencies.getCurrencyForCode("HKD").getConversion());
		assertEquals(Double.valueOf(1), currencies.getCurrencyForCode("USD").getConversion());
		assertEquals(Collections.singletonList("1 out of 2 Currency failed to update."), host.getMessages());
		final String failed = new String(host.getDownloads().get("Failed Currency Upload.csv"), StandardCharsets.UTF_8);
		assertTrue(failed, failed.endsWith("isocode,conversion,Error,\nUSD,abc,Conversion Should be Number\n"));
	}

	@Test
	public void unknownCurrencyAndShortRowAreReportedInTheFailedFile()
	{
		final FileUploadResult upload = new FileUploadResult();
		// EUR names no existing currency and HKD has only one field, so both rows fail: 2 out of
		// 2, each written back with its reason.
		upload.setData("isocode,conversion\nEUR,7\nHKD\n".getBytes(StandardCharsets.UTF_8));
		final CsvImportWizardForm form = new CsvImportWizardForm();
		form.setExcelFile(upload);

		host.runWizard(host.create(CurrencyImportHandler.class), Collections.singletonMap("csvForm", form), null);

		assertEquals(Collections.singletonList("2 out of 2 Currency failed to update."), host.getMessages());
		final String failed = new String(host.getDownloads().get("Failed Currency Upload.csv"), StandardCharsets.UTF_8);
		assertTrue(failed, failed.endsWith("\nEUR,7,Currency IsoCode is not exit\nHKD,Csv format is not right.\n"));
	}
}
