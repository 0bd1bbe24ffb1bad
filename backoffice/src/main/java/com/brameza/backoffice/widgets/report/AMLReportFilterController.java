/*
 * Narrows the AML report advanced search to one report type, chosen by the navigation node the
 * user picked. A static table maps four node ids to ReportType values. The overridden
 * addStatusSearchCondition hook looks up the node id and, on a hit, adds an EQUALS condition on
 * reportType. getTypeCode fixes the searched type as AmlReport.
 */
package com.brameza.backoffice.widgets.report;

import com.brameza.backoffice.widgets.advancedsearchengine.BaseAdvancedSearchController;
import com.brameza.core.enums.ReportType;
import com.hybris.backoffice.widgets.advancedsearch.impl.AdvancedSearchData;
import com.hybris.backoffice.widgets.advancedsearch.impl.SearchConditionData;
import com.hybris.cockpitng.core.config.impl.jaxb.hybris.advancedsearch.FieldType;
import com.hybris.cockpitng.search.data.ValueComparisonOperator;

import de.hybris.platform.servicelayer.user.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zkoss.zk.ui.select.annotation.WireVariable;

public class AMLReportFilterController extends BaseAdvancedSearchController
{

	@WireVariable
	private UserService userService;

	/**
	 * Static, so all instances share it, and it is filled once in the static block below. Node ids
	 * missing from the table add no condition, so their searches are not narrowed by report type.
	 */
	private static Map<String, ReportType> nodeIdReportTypeMap = new HashMap<>();

	static
	{
		nodeIdReportTypeMap.put("marketplacebackoffice.typenode.report.daily", ReportType.DAILYACCRUALSREPORT);
		nodeIdReportTypeMap.put("marketplacebackoffice.typenode.report.monthly", ReportType.ACCRUALSREPORT);
		nodeIdReportTypeMap.put("marketplacebackoffice.typenode.report.pending", ReportType.PENDDINGREPORT);
		nodeIdReportTypeMap.put("marketplacebackoffice.typenode.report.salesorder", ReportType.SALESORDERREPORT);
	}


	@Override
	protected void addStatusSearchCondition(final AdvancedSearchData searchData, final String nodeId)
	{

		if (nodeIdReportTypeMap.get(nodeId) != null)
		{
			final FieldType statusfieldType = new FieldType();
			statusfieldType.setDisabled(Boolean.FALSE);
			statusfieldType.setSelected(Boolean.TRUE);
			statusfieldType.setName("reportType");

			final List<SearchConditionData> conditionsList = new ArrayList<>();

			// For example, node marketplacebackoffice.typenode.report.daily yields reportType
			// EQUALS DAILYACCRUALSREPORT, and this condition is joined to the existing search
			// conditions with AND.
			conditionsList.add(new SearchConditionData(statusfieldType, nodeIdReportTypeMap.get(nodeId), ValueComparisonOperator.EQUALS));

			searchData.addConditionList(ValueComparisonOperator.AND, conditionsList);
		}
	}

	@Override
	public String getTypeCode()
	{
		return "AmlReport";
	}
}
