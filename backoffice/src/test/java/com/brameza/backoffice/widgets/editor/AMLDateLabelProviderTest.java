/*
 * Checks that the date label provider labels a date with the date's own toString text and labels a
 * null date with an empty string, each call being made inside host.run.
 */
package com.brameza.backoffice.widgets.editor;

import static org.junit.Assert.assertEquals;

import com.hybris.cockpitng.labels.LabelProvider;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class AMLDateLabelProviderTest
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
	public void dateIsLabelledAndNoDateGivesAnEmptyLabel()
	{
		final LabelProvider<Date> provider = host.bean("aMLDateLabelProvider");
		// The expected label is computed from this same Date object, so the test does not depend
		// on the time zone used for formatting.
		final Date date = new Date(86_400_000L);

		assertEquals(date.toString(), host.run(() -> provider.getLabel(date)));
		assertEquals("", host.run(() -> provider.getLabel(null)));
	}
}
