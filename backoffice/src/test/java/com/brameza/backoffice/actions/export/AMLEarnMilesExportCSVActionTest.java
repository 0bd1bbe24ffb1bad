/*
 * Checks the CSV export of earned miles. The action reads the records from a pageable list in its
 * context and writes a file of an HD header line, one AC line per record and a $$ trailer. Records
 * with different partner codes give no download and a FAILURE notification. The export helper
 * builds the context, and the earned helper saves a record whose fields are all fixed except
 * partner code and membership number.
 */
package com.brameza.backoffice.actions.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brameza.core.model.EarnedMilesModel;
import com.hybris.backoffice.widgets.notificationarea.event.NotificationEvent;
import com.hybris.cockpitng.core.config.impl.jaxb.listview.ListView;
import com.hybris.cockpitng.search.data.pageable.PageableList;

import de.hybris.platform.servicelayer.model.ModelService;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class AMLEarnMilesExportCSVActionTest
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
	public void earnedMilesAreWrittenAsThePartnerFile() throws Exception
	{
		// MP01 and mp01 differ only in case, and the test expects them exported together as one
		// partner.
		export(earned("MP01", "1001"), earned("mp01", "1002"));

		final String name = host.getDownloads().keySet().iterator().next();
		assertTrue(name, name.startsWith("Earned Miles Report For Miles Plus["));
		final String[] lines = new String(host.getDownloads().get(name), StandardCharsets.UTF_8).split("\n");
		// Four lines: the header, two AC records and the trailer.
		assertEquals(4, lines.length);
		// The header carries today's date as yyyyMMdd and the uppercase MP01 of the first record.
		assertTrue(lines[0], lines[0].startsWith("HD,NONAIR," + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ",MP01,"));
		// Activity date 01/02/2030, parsed as dd/MM/yyyy, is written as 20300201; each line ends
		// with a comma and a dot.
		assertEquals("AC,1001,Chan,Tai Man,20300201,Hotel stay,100,REF1,EST1,BZ1,.", lines[1]);
		// The exact trailer expected for two records.
		assertEquals("$$,2,2,0,0,.", lines[3]);
	}

	@Test
	public void mixedPartnerCodesAreRefused() throws Exception
	{
		export(earned("MP01", "1001"), earned("MP02", "1002"));

		// No file at all is produced when codes conflict; only the notification reports the
		// refusal.
		assertTrue(host.getDownloads().isEmpty());
		final NotificationEvent notification = host.getNotifications().get(0);
		assertEquals(NotificationEvent.Level.FAILURE, notification.getLevel());
		assertEquals("Unable to export due multiple partner codes selected, please double check.",
				notification.getReferenceObjects()[0]);
	}

	private void export(final EarnedMilesModel... earned)
	{
		// The action reads the records from the pageable entry; the list view is empty, so the
		// layout does not come from column config.
		final Map<String, Object> ctx = new HashMap<>();
		ctx.put("pageable", new PageableList<>(Arrays.asList(earned), "EarnedMiles"));
		ctx.put("columnConfig", new ListView());
		host.runAction(host.create(AMLEarnMilesExportCSVAction.class), ctx, null);
	}

	private EarnedMilesModel earned(final String partnerCode, final String membershipNumber) throws Exception
	{
		final ModelService modelService = host.bean("modelService");
		final EarnedMilesModel earned = modelService.create(EarnedMilesModel.class);
		earned.setPartnerCode(partnerCode);
		earned.setMembershipNumber(membershipNumber);
		earned.setFamilyName("Chan");
		earned.setGivenName("Tai Man");
		// Parsed as day/month/year, so this is 1 February 2030.
		earned.setActivityDate(new SimpleDateFormat("dd/MM/yyyy").parse("01/02/2030"));
		earned.setActivityDescription("Hotel stay");
		earned.setMiles(Integer.valueOf(100));
		earned.setPartnerReferenceCode("REF1");
		earned.setPartnerEstablishmentCode("EST1");
		earned.setBrameZaReferenceCode("BZ1");
		modelService.save(earned);
		return earned;
	}
}
