/*
 * Checks that the vendor export action writes only active vendors to vendor.csv, as a header of 76
 * fields followed by one line per exported vendor. A company name containing a comma is quoted,
 * and the telephone number is wrapped in single quotes.
 */
package com.brameza.backoffice.actions.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class AMLExportVendorActionTest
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
	public void activeVendorsAreDownloadedAsCsvOf76Columns()
	{
		final ModelService modelService = host.bean("modelService");
		for (final String code : new String[] { "ACME", "OLD" })
		{
			final VendorModel vendor = modelService.create(VendorModel.class);
			vendor.setCode(code);
			vendor.setName("Acme, Ltd", Locale.ENGLISH);
			// Only ACME is active. OLD shares every other value, so its absence from the output
			// can only come from the active filter.
			vendor.setActive(Boolean.valueOf("ACME".equals(code)));
			vendor.setHomeDelivery(Boolean.TRUE);
			vendor.setCompanyTelephone("+852 2345 6789");
			modelService.save(vendor);
		}

		host.runAction(host.create(AMLExportVendorAction.class), null, null);

		final String csv = new String(host.getDownloads().get("vendor.csv"), StandardCharsets.UTF_8);
		// The first character of the download is dropped before the lines are compared. The split
		// limit of -1 is used below so that trailing empty fields are still counted.
		final String[] lines = csv.substring(1).split("\n");
		assertEquals(2, lines.length);
		assertEquals(76, lines[0].split(",", -1).length);
		assertTrue(lines[0], lines[0].startsWith("Partner Code,Country Origin,SAP Partner Number,Company Name,"));
		// The partner code comes first. "Acme, Ltd" is quoted because it contains a comma, and the
		// phone number is wrapped in single quotes.
		assertTrue(lines[1], lines[1].startsWith("ACME,,,\"Acme, Ltd\",,'+852 2345 6789',"));
		// The data line splits into 77 pieces against the header's 76 because the plain split also
		// cuts at the comma inside the quoted "Acme, Ltd".
		assertEquals(77, lines[1].split(",", -1).length);
		// Flag values in the row appear as single Y or N letters.
		assertTrue(lines[1], lines[1].contains(",Y,N,N,N,"));
	}
}
