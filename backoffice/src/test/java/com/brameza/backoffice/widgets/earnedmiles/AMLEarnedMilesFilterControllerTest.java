/*
 * Checks that selecting a navigation node makes the earned miles filter controller send, on its
 * outContext output, an advanced search on the EarnedMiles type that has exactly one condition for
 * the status field.
 */
package com.brameza.backoffice.widgets.earnedmiles;

import static org.junit.Assert.assertEquals;

import com.hybris.backoffice.navigation.NavigationNode;
import com.hybris.backoffice.widgets.advancedsearch.AdvancedSearchMode;
import com.hybris.backoffice.widgets.advancedsearch.impl.AdvancedSearchData;
import com.hybris.backoffice.widgets.advancedsearch.impl.AdvancedSearchInitContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class AMLEarnedMilesFilterControllerTest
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
	public void selectedNodeSendsTheEarnedMilesSearchWithOnlyTheConfiguredConditions()
	{
		final AMLEarnedMilesFilterController controller = new AMLEarnedMilesFilterController();
		// The view is composed with the controller before any input arrives, as in the other
		// filter controller tests.
		host.compose("backoffice/widgets/earnedmiles/earnedmiles.zul", controller);

		// Selecting the node is what produces the outContext output read below.
		host.input(controller, "nodeSelected", new NavigationNode("earnedMiles"));

		final AdvancedSearchData data = ((AdvancedSearchInitContext) host.getOutputs().get("outContext")).getSearchData();
		assertEquals("EarnedMiles", data.getTypeCode());
		assertEquals(AdvancedSearchMode.ADVANCED, data.getAdvancedSearchMode());
		// Exactly one status condition is present.
		assertEquals(1, data.getConditions("status").size());
	}
}
