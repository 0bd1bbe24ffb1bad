/*
 * Abstract widget controller that runs when a navigation node arrives on the nodeSelected socket.
 * It builds advanced-search data for the type code a subclass supplies and sends it out as an init
 * context. It loads the advanced-search configuration for that type, then builds search data from
 * the selected fields the current user may read. Next it lets the subclass add a status condition
 * keyed by the node id and defaults the mode to ADVANCED. The most recent data given to
 * addSearchDataConditions is kept in a field.
 */
package com.brameza.backoffice.widgets.advancedsearchengine;

import com.hybris.backoffice.navigation.NavigationNode;
import com.hybris.backoffice.widgets.advancedsearch.AdvancedSearchMode;
import com.hybris.backoffice.widgets.advancedsearch.AdvancedSearchOperatorService;
import com.hybris.backoffice.widgets.advancedsearch.impl.AdvancedSearchData;
import com.hybris.backoffice.widgets.advancedsearch.impl.AdvancedSearchInitContext;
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

import de.hybris.platform.enumeration.EnumerationService;
import de.hybris.platform.servicelayer.user.UserService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.zk.ui.select.annotation.WireVariable;

public abstract class BaseAdvancedSearchController extends DefaultWidgetController
{
	private static final long serialVersionUID = -932693950216245988L;

	public static final Logger LOG = LoggerFactory.getLogger(BaseAdvancedSearchController.class);

	public static final String SOCKET_IN_NODE_SELECTED = "nodeSelected";
	public static final String SOCKET_OUT_CONTEXT = "outContext";
	/**
	 * Starts null and holds the data from the latest call to addSearchDataConditions with a
	 * non-null argument.
	 */
	private transient AdvancedSearchData searchData;
	@WireVariable
	private transient EnumerationService enumerationService;
	@WireVariable
	private transient TypeFacade typeFacade;
	@WireVariable
	private transient PermissionFacade permissionFacade;
	@WireVariable
	private transient UserService userService;

	@WireVariable
	private transient AdvancedSearchOperatorService advancedSearchOperatorService;

	/**
	 * getTypeCode is read twice here, once for the configuration and once for the data type.
	 */
	@SocketEvent(socketId = SOCKET_IN_NODE_SELECTED)
	public void createAdvancedSearchInitContext(final NavigationNode navigationNode)
	{
		if (navigationNode == null)
		{
			LOG.warn("service=[{}],action=[{}],description=[{}]", BaseAdvancedSearchController.class.getName(),
					"create Advanced Search Init Context", "navigationNode is null");
			return;
		}
		final AdvancedSearch config = this.loadAdvancedConfiguration(getTypeCode());
		final AdvancedSearchData adSearchData = config == null ? null : initFromConfig(config, getTypeCode());
		// Without a loaded configuration or type, both logged, no context is sent.
		if (adSearchData == null)
		{
			return;
		}
		// The subclass hook runs before the mode default, so a mode the hook sets is kept.
		addSearchDataConditions(adSearchData, navigationNode.getId());
		if (adSearchData.getAdvancedSearchMode() == null)
		{
			adSearchData.setAdvancedSearchMode(AdvancedSearchMode.ADVANCED);
		}
		final AdvancedSearchInitContext initContext = new AdvancedSearchInitContext(adSearchData, config);

		// The context goes out on the socket named by getOutputSocketName, which is outContext
		// unless a subclass overrides it.
		sendOutput(getOutputSocketName(), initContext);
	}

	/**
	 * Stores the data and asks the subclass for its status condition; with a null argument,
	 * neither the stored data nor any conditions change.
	 */
	public void addSearchDataConditions(final AdvancedSearchData searchData, final String nodeId)
	{

		if (searchData != null)
		{
			this.searchData = searchData;
			addStatusSearchCondition(searchData, nodeId);
		}
	}

	/**
	 * Subclasses add to the given data the condition that matches the selected node id.
	 */
	protected abstract void addStatusSearchCondition(final AdvancedSearchData searchData, final String nodeId);

	public abstract String getTypeCode();

	protected AdvancedSearch loadAdvancedConfiguration(final String type)
	{
		// The type is trimmed, so " Consignment " and "Consignment" load the same configuration.
		final DefaultConfigContext context = new DefaultConfigContext("advanced-search", type.trim());
		try
		{
			// On a configuration error the method logs a warning with the cause and falls through
			// to return null.
			return getWidgetInstanceManager().loadConfiguration(context, AdvancedSearch.class);
		}
		catch (final CockpitConfigurationException cce)
		{
			final String errorMessage = String.format(
					"service=[%s],action=[%s],description=[%s],configurationType=[%s],error message =[%s]",
					BaseAdvancedSearchController.class.getName(), "Base Advanced Search",
					"Could not load advanced search configuration for type", type, cce.getMessage());
			LOG.warn(errorMessage, cce);
		}

		return null;
	}

	/**
	 * Returns null when the type cannot be loaded. Otherwise sorting comes from the configured
	 * sort field if there is one, and the global operator is always set to AND.
	 */
	protected AdvancedSearchData initFromConfig(final AdvancedSearch advancedSearch, final String typeCode)
	{
		final FieldListType fieldList = advancedSearch.getFieldList();


		final DataType dataType = loadDataTypeForCode(typeCode);
		if (dataType == null)
		{
			return null;
		}

		final AdvancedSearchData advancedSearchData = getAdvancedSearchData(fieldList, dataType);

		if (advancedSearch.getSortField() != null)
		{
			advancedSearchData.setSortData(
					new SortData(advancedSearch.getSortField().getName(), advancedSearch.getSortField().isAsc()));
		}

		advancedSearchData.setGlobalOperator(ValueComparisonOperator.AND);

		return advancedSearchData;
	}

	/**
	 * Adds a condition only for a field that the current user may read on the type and that is
	 * marked selected. A null field list yields data with no such conditions and leaves
	 * includeSubtypes unset, while the type code is still set.
	 */
	private AdvancedSearchData getAdvancedSearchData(final FieldListType fieldList, final DataType dataType)
	{
		final AdvancedSearchData adSearchData = new AdvancedSearchData(fieldList);

		if (fieldList != null)
		{
			for (final FieldType field : fieldList.getField())
			{
				// The permission check is evaluated first, so it runs even for fields that are not
				// selected.
				if (permissionFacade.canReadProperty(dataType.getCode(), field.getName()) && field.isSelected())
				{
					DataAttribute dataAttr = dataType.getAttribute(field.getName());
					AdvancedSearchDataUtil.tryAddCondition(advancedSearchOperatorService, dataType, adSearchData, field, dataAttr);
				}
			}

			adSearchData.setIncludeSubtypes(fieldList.isIncludeSubtypes());
		}

		adSearchData.setTypeCode(dataType.getCode());
		return adSearchData;
	}

	/**
	 * A null or blank code returns null without logging; a trimmed code with no matching type logs
	 * an error with the exception and also returns null.
	 */
	protected DataType loadDataTypeForCode(final String typeCode)
	{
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
				final String errorMessage = String.format(
						"service=[%s],action=[%s],description=[%s],typeCode=[%s],error message =[%s]",
						BaseAdvancedSearchController.class.getSimpleName(), "loadDataTypeForCode", "Could not find type", type,
						e.getMessage());
				LOG.error(errorMessage, e);
			}
		}

		return dataType;
	}

	/**
	 * Subclasses may override this to send the init context on another output socket.
	 */
	protected String getOutputSocketName()
	{
		return SOCKET_OUT_CONTEXT;
	}

	public TypeFacade getTypeFacade()
	{
		return typeFacade;
	}

	public void setTypeFacade(final TypeFacade typeFacade)
	{
		this.typeFacade = typeFacade;
	}

	public PermissionFacade getPermissionFacade()
	{
		return permissionFacade;
	}

	public void setPermissionFacade(final PermissionFacade permissionFacade)
	{
		this.permissionFacade = permissionFacade;
	}

	public AdvancedSearchOperatorService getAdvancedSearchOperatorService()
	{
		return advancedSearchOperatorService;
	}

	public void setAdvancedSearchOperatorService(final AdvancedSearchOperatorService advancedSearchOperatorService)
	{
		this.advancedSearchOperatorService = advancedSearchOperatorService;
	}

	public AdvancedSearchData getSearchData()
	{
		return searchData;
	}

	public void setSearchData(final AdvancedSearchData searchData)
	{
		this.searchData = searchData;
	}

	public EnumerationService getEnumerationService()
	{
		return enumerationService;
	}

	public void setEnumerationService(final EnumerationService enumerationService)
	{
		this.enumerationService = enumerationService;
	}

}
