/*
 * Tests the search conditions the consignment filter controller sends out when a navigation node
 * is selected. For a vendor user in the delivery partner group, the first condition group excludes
 * WAITING consignments. The second group holds an OR list that limits deliveryPartner to that
 * user's vendor. Admin gets a single condition group, and a vendor user outside the partner groups
 * gets an OR list whose condition is pk IS_EMPTY. search() composes the view, feeds it the node
 * and reads the orphaned conditions from the outContext output.
 */
package com.brameza.backoffice.widgets.consignment;

import static org.junit.Assert.assertEquals;

import com.hybris.backoffice.navigation.NavigationNode;
import com.hybris.backoffice.widgets.advancedsearch.impl.AdvancedSearchData;
import com.hybris.backoffice.widgets.advancedsearch.impl.AdvancedSearchInitContext;
import com.hybris.backoffice.widgets.advancedsearch.impl.SearchConditionData;
import com.hybris.backoffice.widgets.advancedsearch.impl.SearchConditionDataList;
import com.hybris.cockpitng.search.data.ValueComparisonOperator;

import de.hybris.platform.basecommerce.enums.ConsignmentStatus;
import de.hybris.platform.core.model.user.UserGroupModel;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class AMLConsignmentFilterControllerTest
{
	private BackofficeHost host;
	/**
	 * The vendor linked to the user, which the partner condition is expected to carry as its
	 * value.
	 */
	private VendorModel vendor;
	/**
	 * Kept as a field so the second test can remove the user's groups.
	 */
	private VendorUserModel user;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		final ModelService modelService = host.bean("modelService");
		vendor = modelService.create(VendorModel.class);
		final UserGroupModel group = modelService.create(UserGroupModel.class);
		// Membership in this group is what gives the first test its deliveryPartner condition.
		group.setUid("iRedeem-deliverypartnergroup");
		user = modelService.create(VendorUserModel.class);
		user.setUid("courier1");
		user.setVendor(vendor);
		user.setGroups(Collections.singleton(group));
		modelService.saveAll(Arrays.asList(vendor, group, user));
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void deliveryPartnerSearchesItsOwnConsignmentsButNoWaitingOnes()
	{
		host.signIn("courier1");
		final List<SearchConditionData> groups = search();

		// The first condition of the first group is status UNEQUAL WAITING.
		final SearchConditionData status = ((SearchConditionDataList) groups.get(0)).getConditions().get(0);
		assertEquals("status", status.getFieldType().getName());
		assertEquals(ConsignmentStatus.WAITING, status.getValue());
		assertEquals(ValueComparisonOperator.UNEQUAL, status.getOperator());
		// The second group's first entry is itself a condition list combined with OR, so it is
		// cast once more to reach the partner condition inside it.
		final SearchConditionData or = ((SearchConditionDataList) groups.get(1)).getConditions().get(0);
		assertEquals(ValueComparisonOperator.OR, or.getOperator());
		final SearchConditionData partner = ((SearchConditionDataList) or).getConditions().get(0);
		assertEquals("deliveryPartner", partner.getFieldType().getName());
		assertEquals(vendor, partner.getValue());
	}

	@Test
	public void adminSeesAllAndAVendorOutsideThePartnerGroupsNone()
	{
		host.signIn("admin");
		// Admin gets only one group, so there is no second group that would carry a partner
		// restriction.
		assertEquals(1, search().size());

		// Removing all groups puts the same vendor user outside the partner groups.
		user.setGroups(Collections.emptySet());
		host.signIn("courier1");
		final SearchConditionData or = ((SearchConditionDataList) search().get(1)).getConditions().get(0);
		final SearchConditionData none = ((SearchConditionDataList) or).getConditions().get(0);
		// pk IS_EMPTY is the condition placed in the OR list for a vendor user who is outside
		// every partner group.
		assertEquals("pk", none.getFieldType().getName());
		assertEquals(ValueComparisonOperator.IS_EMPTY, none.getOperator());
	}

	private List<SearchConditionData> search()
	{
		// A new controller is composed on each call, so each search starts from a fresh view.
		final AMLConsignmentFilterController controller = new AMLConsignmentFilterController();
		host.compose("backoffice/widgets/amlconsignmentfilter/amlconsignmentfilter.zul", controller);
		host.input(controller, "nodeSelected", new NavigationNode("consignments"));
		final AdvancedSearchData data = ((AdvancedSearchInitContext) host.getOutputs().get("outContext")).getSearchData();
		// Only the orphaned conditions are returned, and the tests index into them as condition
		// groups.
		return data.getConditions(AdvancedSearchData.ORPHANED_SEARCH_CONDITIONS);
	}
}
