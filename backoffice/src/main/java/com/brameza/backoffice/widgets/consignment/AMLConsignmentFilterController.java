/*
 * Builds the consignment advanced-search setup whenever a navigation node is selected and sends it
 * out on the outContext socket. The search configuration is loaded for the fixed type code
 * Consignment. Its selected, readable fields become the starting conditions of a new
 * AdvancedSearchData, and fixed conditions are then added on top. Consignments in WAITING status
 * are always excluded, and vendor users who are not admins are limited to consignments whose
 * delivery or product partner is their vendor, depending on their permission groups. The mode is
 * forced to ADVANCED before the init context is sent, and the last search data built is kept in a
 * field.
 */
package com.brameza.backoffice.widgets.consignment;

import com.brameza.core.service.UtilService;
import com.hybris.backoffice.navigation.NavigationNode;
import com.hybris.backoffice.widgets.advancedsearch.AdvancedSearchMode;
import com.hybris.backoffice.widgets.advancedsearch.AdvancedSearchOperatorService;
import com.hybris.backoffice.widgets.advancedsearch.impl.AdvancedSearchData;
import com.hybris.backoffice.widgets.advancedsearch.impl.AdvancedSearchInitContext;
import com.hybris.backoffice.widgets.advancedsearch.impl.SearchConditionData;
import com.hybris.backoffice.widgets.advancedsearch.impl.SearchConditionDataList;
import com.hybris.backoffice.widgets.advancedsearch.util.AdvancedSearchDataUtil;
import com.hybris.cockpitng.annotations.SocketEvent;
import com.hybris.cockpitng.core.config.CockpitConfigurationException;
import com.hybris.cockpitng.core.config.impl.DefaultConfigContext;
import com.hybris.cockpitng.core.config.impl.jaxb.hybris.advancedsearch.AdvancedSearch;
import com.hybris.cockpitng.core.config.impl.jaxb.hybris.advancedsearch.FieldListType;
import com.hybris.cockpitng.core.config.impl.jaxb.hybris.advancedsearch.FieldType;
import com.hybris.cockpitng.dataaccess.facades.permissions.PermissionFacade;
import com.hybris.cockpitng.dataaccess.facades.type.DataAttribute;
import com.hybris.cockpitng.dataaccess.facades.type.DataType;
import com.hybris.cockpitng.dataaccess.facades.type.TypeFacade;
import com.hybris.cockpitng.dataaccess.facades.type.exceptions.TypeNotFoundException;
import com.hybris.cockpitng.search.data.SortData;
import com.hybris.cockpitng.search.data.ValueComparisonOperator;
import com.hybris.cockpitng.util.DefaultWidgetController;

import de.hybris.platform.basecommerce.enums.ConsignmentStatus;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.enumeration.EnumerationService;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.servicelayer.user.UserService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.zkoss.zk.ui.select.annotation.WireVariable;

public class AMLConsignmentFilterController extends DefaultWidgetController
{
	/**
	 * The log of AMLConsignmentFilterController.
	 */
	public static final Logger LOG = LoggerFactory.getLogger(AMLConsignmentFilterController.class);

	/**
	 * SOCKET_IN_NODE_SELECTED of AMLConsignmentFilterController.
	 */
	public static final String SOCKET_IN_NODE_SELECTED = "nodeSelected";
	/**
	 * SOCKET_OUT_CONTEXT of AMLConsignmentFilterController.
	 */
	public static final String SOCKET_OUT_CONTEXT = "outContext";

	/**
	 * Instance of {@link AdvancedSearchData}.
	 */
	private transient AdvancedSearchData searchData;
	/**
	 * Instance of {@link EnumerationService}.
	 */
	@WireVariable
	private transient EnumerationService enumerationService;
	/**
	 * Instance of {@link TypeFacade}.
	 */
	@WireVariable
	private transient TypeFacade typeFacade;
	/**
	 * Instance of {@link PermissionFacade}.
	 */
	@WireVariable
	private transient PermissionFacade permissionFacade;

	/**
	 * Instance of {@link UserService}.
	 */
	@WireVariable
	private transient UserService userService;

	/* get UtilService */
	@Resource
	private transient UtilService utilService;

	/**
	 * Instance of {@link AdvancedSearchOperatorService}.
	 */
	@WireVariable
	private transient AdvancedSearchOperatorService advancedSearchOperatorService;

	/**
	 * Initialize create advanced search init context
	 *
	 * @param navigationNode
	 */
	@SocketEvent(socketId = SOCKET_IN_NODE_SELECTED)
	public void createAdvancedSearchInitContext(final NavigationNode navigationNode)
	{

		// A null node stops here with a warning; the node is not read otherwise, so any non-null
		// node triggers the same Consignment search.
		if (navigationNode == null)
		{
			LOG.warn("service=[{}],action=[{}],description=[{}]", AMLConsignmentFilterController.class.getName(),
					"create Advanced Search Init Context", "navigationNode is null");
			return;
		}
		// The configuration is loaded first because initFromConfig reads its field list and sort
		// field; the same type code feeds both calls.
		final AdvancedSearch config = loadAdvancedConfiguration(getTypeCode());
		final AdvancedSearchData adSearchData = config == null ? null : initFromConfig(config, getTypeCode());
		// Without a loaded configuration or type, both logged, no context is sent.
		if (adSearchData == null)
		{
			return;
		}
		// Adds the fixed status and partner conditions after the configured ones and stores this
		// search data in the field.
		addSearchDataConditions(adSearchData);

		if (adSearchData.getAdvancedSearchMode() == null)
		{
			adSearchData.setAdvancedSearchMode(AdvancedSearchMode.ADVANCED);
		}
		//always ADVANCED
		adSearchData.setAdvancedSearchMode(AdvancedSearchMode.ADVANCED);

		// Pairs the search data with the configuration it was built from, so the receiving widget
		// gets both.
		final AdvancedSearchInitContext initContext = new AdvancedSearchInitContext(adSearchData, config);
		sendOutput(getOutputSocketName(), initContext);
	}

	/**
	 * Add search data conditions.
	 *
	 * @param searchData
	 *           the search data
	 */
	public void addSearchDataConditions(final AdvancedSearchData searchData)
	{
		// A null argument is ignored and leaves the stored field as it was.
		if (searchData != null)
		{
			this.searchData = searchData;
			addStatusSearchCondition(searchData);
		}
	}

	/**
	 * Add status search condition.
	 *
	 * @param searchData
	 *           the searchData
	 */
	private void addStatusSearchCondition(final AdvancedSearchData searchData)
	{
		// The status field is built here as enabled and selected, whether or not the configuration
		// lists status.
		final FieldType statusfieldType = new FieldType();
		statusfieldType.setDisabled(Boolean.FALSE);
		statusfieldType.setSelected(Boolean.TRUE);
		statusfieldType.setName("status");

		final List<SearchConditionData> statusConditionsList = new ArrayList<>();
		//Consignment status query criteria
		statusConditionsList.add(new SearchConditionData(statusfieldType, ConsignmentStatus.WAITING,
				ValueComparisonOperator.UNEQUAL));
		// Joined with AND, so every result must meet the configured conditions and also have a
		// status other than WAITING.
		searchData.addConditionList(ValueComparisonOperator.AND, statusConditionsList);

		// The admin check comes after the status condition, so admins still have WAITING excluded
		// but get no partner restriction.
		final UserModel user = userService.getCurrentUser();
		// No delivery Partner and product Partner querry for Admin
		if (userService.isAdmin(userService.getCurrentUser()))
		{
			// Admins return here. Users who are neither admins nor vendor users also get no
			// partner condition, because only the VendorUserModel branch adds one.
			return;
		}
		else if (userService.getCurrentUser() instanceof VendorUserModel)
		{
			// For a vendor user, each permission group they hold adds one alternative, and the
			// alternatives are ORed together below.
			final List<SearchConditionData> partnerConditionsList = new ArrayList<>();
			if (utilService.hasPermission("iRedeem-deliverypartnergroup"))
			{

				// Holding the delivery partner group admits consignments whose deliveryPartner is
				// the user's vendor.
				final FieldType ftype = new FieldType();
				ftype.setDisabled(Boolean.FALSE);
				ftype.setSelected(Boolean.TRUE);
				ftype.setName("deliveryPartner");

				partnerConditionsList.add(new SearchConditionData(ftype, ((VendorUserModel) user).getVendor(),
						ValueComparisonOperator.EQUALS));
			}

			if (utilService.hasPermission("iRedeem-productpartnergroup"))
			{
				//It will query by the Product Partner associated with the current user
				final FieldType fieldType = new FieldType();
				fieldType.setDisabled(Boolean.FALSE);
				fieldType.setSelected(Boolean.TRUE);
				fieldType.setName("productPartner");

				// With both permissions, a consignment matches when either partner field equals
				// the vendor.
				partnerConditionsList.add(new SearchConditionData(fieldType, ((VendorUserModel) user).getVendor(),
						ValueComparisonOperator.EQUALS));
			}
			//Can not be queried by default
			if (CollectionUtils.isEmpty(partnerConditionsList))
			{
				// A vendor user with neither permission gets the condition pk IS EMPTY. Every
				// stored item has a pk, so this search returns nothing.
				final FieldType pkFieldType = new FieldType();
				pkFieldType.setDisabled(Boolean.FALSE);
				pkFieldType.setSelected(Boolean.TRUE);
				pkFieldType.setName("pk");

				partnerConditionsList.add(new SearchConditionData(pkFieldType, null, ValueComparisonOperator.IS_EMPTY));
			}

			// The list becomes one grouped OR condition, which is ANDed with the rest. With both
			// permissions the search reads: status other than WAITING AND (deliveryPartner =
			// vendor OR productPartner = vendor).
			final SearchConditionDataList partnerSearchConditionsList = SearchConditionDataList.or(partnerConditionsList);
			searchData.addConditionList(ValueComparisonOperator.AND, Arrays.asList(partnerSearchConditionsList));
		}
	}

	/**
	 * Get the Code of Consignment.
	 *
	 * @return the typeCode
	 */
	public String getTypeCode()
	{
		// This fixed code drives both the configuration lookup and the data type load.
		return "Consignment";
	}

	/**
	 * Load advanced configuration.
	 *
	 * @param type
	 * @return the advanced search
	 */
	protected AdvancedSearch loadAdvancedConfiguration(final String type)
	{

		// The configuration is looked up for the advanced-search component under the trimmed type;
		// type must not be null, since it is trimmed outside the try block.
		final DefaultConfigContext context = new DefaultConfigContext("advanced-search", type.trim());
		try
		{
			return getWidgetInstanceManager().loadConfiguration(context, AdvancedSearch.class);
		}
		catch (final CockpitConfigurationException cce)
		{
			final String errorMessage = String.format(
					"service=[%s],action=[%s],description=[%s],advancedSearchType=[%s],error message =[%s]",
					AMLConsignmentFilterController.class.getName(), "load Advanced Configuration",
					"Could not load advanced search configuration for type", type, cce.getMessage());
			LOG.warn(errorMessage, cce);
		}
		// Reached only after a CockpitConfigurationException, which is logged with its stack
		// trace; other exceptions propagate.
		return null;
	}

	/**
	 * Init from config.
	 *
	 * @param advancedSearch
	 * @param typeCode
	 *           the advanced search type CODE
	 * @return the advanced search data
	 */
	protected AdvancedSearchData initFromConfig(final AdvancedSearch advancedSearch, final String typeCode)
	{
		final FieldListType fieldList = advancedSearch.getFieldList();

		// A blank or unknown type code gives null here, and the caller then sends no context.
		final DataType dataType = loadDataTypeForCode(typeCode);
		if (dataType == null)
		{
			return null;
		}
		final AdvancedSearchData advancedSearchData = getAdvancedSearchData(fieldList, dataType);
		// Sorting is set only when the configuration names a sort field.
		if (advancedSearch.getSortField() != null)
		{
			advancedSearchData
					.setSortData(new SortData(advancedSearch.getSortField().getName(), advancedSearch.getSortField().isAsc()));
		}
		// Top-level conditions are combined with AND.
		advancedSearchData.setGlobalOperator(ValueComparisonOperator.AND);
		return advancedSearchData;
	}

	/**
	 * Gets the advanced search data by setting FieldListType list of search modes .
	 *
	 * @param fieldList
	 * @param dataType
	 * @return AdvancedSearchData
	 */
	private AdvancedSearchData getAdvancedSearchData(final FieldListType fieldList, final DataType dataType)
	{
		// The field list may be null, in which case no field conditions are added.
		final AdvancedSearchData adSearchData = new AdvancedSearchData(fieldList);
		if (fieldList != null)
		{
			for (final FieldType field : fieldList.getField())
			{
				// A field becomes a starting condition only if the current user may read that
				// property and the configuration marks the field selected; it is then passed with
				// its attribute to tryAddCondition.
				if (permissionFacade.canReadProperty(dataType.getCode(), field.getName()))
				{
					if (field.isSelected())
					{
						final DataAttribute dataAttr = dataType.getAttribute(field.getName());
						AdvancedSearchDataUtil.tryAddCondition(advancedSearchOperatorService, dataType, adSearchData, field,
								dataAttr);
					}
				}
			}
			// Subtype inclusion comes from the configured field list and keeps its default when
			// the list is null.
			adSearchData.setIncludeSubtypes(fieldList.isIncludeSubtypes());
		}
		// The type code is taken from the loaded data type in every case, even when there is no
		// field list.
		adSearchData.setTypeCode(dataType.getCode());
		return adSearchData;
	}

	/**
	 * Load data type for CODE.
	 *
	 * @param typeCode
	 *           the type CODE
	 * @return the data type
	 */
	protected DataType loadDataTypeForCode(final String typeCode)
	{
		// Stays null for a blank code, or when typeFacade throws TypeNotFoundException, which is
		// logged as an error.
		DataType dataType = null;
		if (StringUtils.isNotBlank(typeCode))
		{
			final String type = typeCode.trim();
			try
			{
				dataType = typeFacade.load(type);
			}
			catch (final TypeNotFoundException e)
			{
				final String errorMessage = String.format("service=[%s],action=[%s],description=[%s],typeCode=[%s],error message =[%s]",
						"AMLConsignmentFilterController", "loadDataTypeForCode", "Could not find type", type, e.getMessage());
				LOG.error(errorMessage, e);
			}
		}
		return dataType;
	}

	/**
	 * Gets the output socket name.
	 *
	 * @return the output socket name
	 */
	protected String getOutputSocketName()
	{
		// Protected so that a subclass can send the context on a different socket.
		return SOCKET_OUT_CONTEXT;
	}

	/**
	 * @return the typeFacade
	 */
	public TypeFacade getTypeFacade()
	{
		return typeFacade;
	}

	/**
	 * @param typeFacade
	 *           the typeFacade to set
	 */
	public void setTypeFacade(final TypeFacade typeFacade)
	{
		this.typeFacade = typeFacade;
	}

	/**
	 * @return the permissionFacade
	 */
	public PermissionFacade getPermissionFacade()
	{
		return permissionFacade;
	}

	/**
	 * @param permissionFacade
	 *           the permissionFacade to set
	 */
	public void setPermissionFacade(final PermissionFacade permissionFacade)
	{
		this.permissionFacade = permissionFacade;
	}

	/**
	 * @return the advancedSearchOperatorService
	 */
	public AdvancedSearchOperatorService getAdvancedSearchOperatorService()
	{
		return advancedSearchOperatorService;
	}

	/**
	 * @param advancedSearchOperatorService
	 *           the advancedSearchOperatorService to set
	 */
	public void setAdvancedSearchOperatorService(final AdvancedSearchOperatorService advancedSearchOperatorService)
	{
		this.advancedSearchOperatorService = advancedSearchOperatorService;
	}

	/**
	 * @return the searchData
	 */
	public AdvancedSearchData getSearchData()
	{
		return searchData;
	}

	/**
	 * @param searchData
	 *           the searchData to set
	 */
	public void setSearchData(final AdvancedSearchData searchData)
	{
		this.searchData = searchData;
	}

	/**
	 * @return the enumerationService
	 */
	public EnumerationService getEnumerationService()
	{
		return enumerationService;
	}

	/**
	 * @param enumerationService
	 *           the enumerationService to set
	 */
	public void setEnumerationService(final EnumerationService enumerationService)
	{
		this.enumerationService = enumerationService;
	}


}
