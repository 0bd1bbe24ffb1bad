package com.brameza.backoffice.widgets.earnedmiles;

import static org.junit.Assert.assertEquals;

import com.hybris.backoffice.navigation.NavigationNode;
import com.hybris.backoffice.widgets.advancedsearch.AdvancedSearchMode;
import com.hybris.backoffice.widgets.advancedsearch.impl.AdvancedSearchData;
import com.hybris.backoffice.widgets.advancedsearch.impl.AdvancedSearchInitContext;
import com.hybris.cockpitng.core.config.impl.jaxb.hybris.advancedsearch.AdvancedSearch;
import com.hybris.cockpitng.core.config.impl.jaxb.hybris.advancedsearch.FieldListType;
import com.hybris.cockpitng.core.config.impl.jaxb.hybris.advancedsearch.FieldType;
import com.hybris.cockpitng.engine.impl.DefaultWidgetInstanceManager;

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
		host.compose("backoffice/widgets/earnedmiles/earnedmiles.zul", controller);
		final FieldType status = new FieldType();
		status.setName("status");
		status.setSelected(Boolean.TRUE);
		final FieldListType fields = new FieldListType();
		fields.getField().add(status);
		final AdvancedSearch config = new AdvancedSearch();
		config.setFieldList(fields);
		((DefaultWidgetInstanceManager) controller.getWidgetInstanceManager()).putConfiguration("advanced-search", "EarnedMiles",
				config);

		host.input(controller, "nodeSelected", new NavigationNode("earnedMiles"));

		final AdvancedSearchData data = ((AdvancedSearchInitContext) host.getOutputs().get("outContext")).getSearchData();
		assertEquals("EarnedMiles", data.getTypeCode());
		assertEquals(AdvancedSearchMode.ADVANCED, data.getAdvancedSearchMode());
		assertEquals(1, data.getConditions("status").size());
	}
}
