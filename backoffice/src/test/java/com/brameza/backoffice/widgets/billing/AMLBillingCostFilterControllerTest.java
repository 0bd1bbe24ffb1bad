/*
 * Signs in as different users, composes a filter widget from its ZUL page with a new controller,
 * and sends a navigation node on the node-selected input. Each test then inspects the search data
 * in the init context the controller outputs. setUp saves a partner-finance group, an approver
 * group, a vendor with partner user partner1, an approver approver1 and a user other in no group.
 * It also saves base store brameza with an approve boundary of 5000. Limits appear under a field
 * name such as pk or inside the orphaned condition group that group unwraps.
 */
package com.brameza.backoffice.widgets.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brameza.backoffice.widgets.advancedsearchengine.BaseAdvancedSearchController;
import com.brameza.backoffice.widgets.report.AMLReportFilterController;
import com.brameza.core.enums.BillingCostStatus;
import com.brameza.core.enums.ReportType;
import com.hybris.backoffice.navigation.NavigationNode;
import com.hybris.backoffice.widgets.advancedsearch.impl.AdvancedSearchData;
import com.hybris.backoffice.widgets.advancedsearch.impl.AdvancedSearchInitContext;
import com.hybris.backoffice.widgets.advancedsearch.impl.SearchConditionData;
import com.hybris.backoffice.widgets.advancedsearch.impl.SearchConditionDataList;
import com.hybris.cockpitng.search.data.ValueComparisonOperator;

import de.hybris.platform.core.model.user.UserGroupModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.store.BaseStoreModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


/** The billing cost, billing invoice and report filters limit their searches by role or report type. */
public class AMLBillingCostFilterControllerTest
{
	private BackofficeHost host;
	private VendorModel vendor;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		final ModelService modelService = host.bean("modelService");
		// Only the groups' uids are set; a user's membership in one of them selects the partner or
		// approver limits.
		final UserGroupModel finance = modelService.create(UserGroupModel.class);
		finance.setUid("iRedeem-partnerfinancemanagergroup");
		final UserGroupModel approvers = modelService.create(UserGroupModel.class);
		approvers.setUid("iRedeem-amlfinanceapprovergroup1");
		vendor = modelService.create(VendorModel.class);
		final VendorUserModel partner = modelService.create(VendorUserModel.class);
		partner.setUid("partner1");
		partner.setVendor(vendor);
		partner.setGroups(Collections.singleton(finance));
		final UserModel approver = modelService.create(UserModel.class);
		approver.setUid("approver1");
		approver.setGroups(Collections.singleton(approvers));
		final UserModel other = modelService.create(UserModel.class);
		other.setUid("other");
		final BaseStoreModel store = modelService.create(BaseStoreModel.class);
		store.setUid("brameza");
		// The approver limit compares invoice amounts with this boundary of 5000.
		store.setApproveBoundary(Double.valueOf(5000));
		modelService.saveAll(Arrays.asList(finance, approvers, vendor, partner, approver, other, store));
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void costSearchIsLimitedPerRole()
	{
		host.signIn("admin");
		// Admin gets no conditions at all.
		assertTrue(select(new AMLBillingCostFilterController(), "amlbillingcostfilter", "node").getConditions().isEmpty());

		host.signIn("other");
		// A user in neither group gets a pk condition with IS_EMPTY, so only items without a
		// primary key could match.
		assertEquals(ValueComparisonOperator.IS_EMPTY,
				select(new AMLBillingCostFilterController(), "amlbillingcostfilter", "node").getConditions("pk").get(0).getOperator());

		host.signIn("partner1");
		// A partner sees costs of their own vendor whose status is not NOT_BILLABLE. The first
		// condition holds the vendor, and the second compares the status with UNEQUAL.
		final List<SearchConditionData> own = group(select(new AMLBillingCostFilterController(), "amlbillingcostfilter", "node"));
		assertEquals(vendor, own.get(0).getValue());
		assertEquals(BillingCostStatus.NOT_BILLABLE, own.get(1).getValue());
		assertEquals(ValueComparisonOperator.UNEQUAL, own.get(1).getOperator());
	}

	@Test
	public void invoiceSearchIsLimitedPerRole()
	{
		host.signIn("approver1");
		// The approver sees invoices whose converted total is at most the store's boundary of
		// 5000.
		final SearchConditionData bound = group(select(new AMLBillingInvoiceFilterController(), "amlbillinginvoicefilter", "node"))
				.get(0);
		assertEquals("convertedTotalAmount", bound.getFieldType().getName());
		assertEquals(Double.valueOf(5000), bound.getValue());
		assertEquals(ValueComparisonOperator.LESS_OR_EQUAL, bound.getOperator());

		host.signIn("partner1");
		// The partner's invoice filter also starts with the vendor condition.
		assertEquals(vendor, group(select(new AMLBillingInvoiceFilterController(), "amlbillinginvoicefilter", "node")).get(0).getValue());
	}

	@Test
	public void reportNodeLimitsTheSearchToItsReportType()
	{
		host.signIn("admin");
		// The monthly report node limits the search to ACCRUALSREPORT, placed as the first
		// condition of the first orphaned list.
		final AdvancedSearchData monthly = select(new AMLReportFilterController(), "amlreportfilter",
				"marketplacebackoffice.typenode.report.monthly");
		final SearchConditionData type = ((SearchConditionDataList) monthly.getConditions(AdvancedSearchData.ORPHANED_SEARCH_CONDITIONS)
				.get(0)).getConditions().get(0);
		assertEquals("reportType", type.getFieldType().getName());
		assertEquals(ReportType.ACCRUALSREPORT, type.getValue());
	}

	/** Opens the widget, as configured for its type, and selects the navigation node. */
	private AdvancedSearchData select(final BaseAdvancedSearchController controller, final String widget, final String nodeId)
	{
		// The widget name gives both the folder and the file: amlreportfilter opens
		// backoffice/widgets/amlreportfilter/amlreportfilter.zul.
		host.compose("backoffice/widgets/" + widget + "/" + widget + ".zul", controller);
		host.input(controller, BaseAdvancedSearchController.SOCKET_IN_NODE_SELECTED, new NavigationNode(nodeId));
		return ((AdvancedSearchInitContext) host.getOutputs().get(BaseAdvancedSearchController.SOCKET_OUT_CONTEXT)).getSearchData();
	}

	private static List<SearchConditionData> group(final AdvancedSearchData data)
	{
		// Unwraps two levels: the first orphaned condition list, then its first entry, and returns
		// that entry's own conditions. A plain condition at either level throws
		// ClassCastException.
		return ((SearchConditionDataList) ((SearchConditionDataList) data.getConditions(AdvancedSearchData.ORPHANED_SEARCH_CONDITIONS)
				.get(0)).getConditions().get(0)).getConditions();
	}
}
