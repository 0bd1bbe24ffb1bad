/*
 * Builds and publishes the starting state for an advanced search over vendors. When a navigation
 * node arrives on the input socket, the controller loads the advanced-search configuration for the
 * type code from getTypeCode and resolves that type. It turns the configuration's selected,
 * readable fields into search data. For a vendor user it also adds a condition that limits "code"
 * to that user's vendor code. The data and the configuration are then wrapped in an init context
 * and sent on the output socket, and the same data object is kept in the searchData field.
 */
package com.brameza.backoffice.widgets.vendor;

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

import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.enumeration.EnumerationService;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.servicelayer.user.UserService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.zk.ui.select.annotation.WireVariable;

public class AMLVendorFilterController extends DefaultWidgetController {
    public static final Logger LOG = LoggerFactory.getLogger(AMLVendorFilterController.class);

    public static final String SOCKET_IN_NODE_SELECTED = "nodeSelected";
    public static final String SOCKET_OUT_CONTEXT = "outContext";
    /**
     * Holds the last data passed to addSearchDataConditions. It is the same object that goes into
     * the outgoing context, not a copy.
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

    @SocketEvent(socketId = SOCKET_IN_NODE_SELECTED)
    public void createAdvancedSearchInitContext(final NavigationNode navigationNode) {
        if (navigationNode == null) {
            LOG.warn("service=[{}],action[{}],description=[{}]", AMLVendorFilterController.class.getName(), "create Advanced Search Init Context",
                    "navigationNode is null");
            return;
        }

        final AdvancedSearch config = loadAdvancedConfiguration(getTypeCode());

        // getTypeCode is called again here and returns the same constant, so the configuration and
        // the data type are always resolved for one type.
        final AdvancedSearchData adSearchData = config == null ? null : initFromConfig(config, getTypeCode());
        // Without a loaded configuration or type, both logged, no context is sent.
        if (adSearchData == null) {
            return;
        }
        // Conditions are added after initFromConfig has set the global operator and sort, so those
        // settings stay in place.
        addSearchDataConditions(adSearchData);
        // Falls back to ADVANCED only when building the data left the mode unset, and overrides
        // nothing that is already set.
        if (adSearchData.getAdvancedSearchMode() == null) {
            adSearchData.setAdvancedSearchMode(AdvancedSearchMode.ADVANCED);
        }

        final AdvancedSearchInitContext initContext = new AdvancedSearchInitContext(adSearchData, config);

        sendOutput(getOutputSocketName(), initContext);
    }

    /**
     * Null input is ignored and the field is left as it was. Otherwise the reference is stored
     * before the condition is appended, so the field and the caller share the modified object.
     */
    public void addSearchDataConditions(final AdvancedSearchData searchData) {
        if (searchData == null) {
            return;
        }
        this.searchData = searchData;
        addStatusSearchCondition(searchData);
    }

    private void addStatusSearchCondition(final AdvancedSearchData searchData) {

        // This list starts empty. For a user who is not a VendorUserModel it stays empty, and that
        // empty group is still added below.
        final List<SearchConditionData> statusConditionsList = new ArrayList<>();

        final UserModel user = userService.getCurrentUser();

        if(user instanceof VendorUserModel)
        {
            // The field definition is built in code rather than taken from the configuration. It
            // is marked selected and enabled so it is treated like a chosen field.
            FieldType fieldType = new FieldType();

            fieldType.setDisabled(false);
            fieldType.setSelected(true);
            fieldType.setName("code");

            // For example, a vendor user whose vendor has code "V1" yields the condition code
            // EQUALS "V1".
            statusConditionsList.add(new SearchConditionData(fieldType, ((VendorUserModel) user).getVendor().getCode(), ValueComparisonOperator.EQUALS));
        }

        // All conditions in the list are joined with AND. The single resulting group then forms
        // the only member of the OR list below.
        final SearchConditionDataList statusSearchConditionsList = SearchConditionDataList.and(statusConditionsList);

        // add condition to the SearchData
        searchData.addConditionList(ValueComparisonOperator.OR, Arrays.asList(statusSearchConditionsList));
    }

    /**
     * This is the only source of the type name, used both for the configuration lookup and for the
     * type lookup. An override changes both.
     */
    public String getTypeCode() {
        return "Vendor";
    }

    protected AdvancedSearch loadAdvancedConfiguration(final String type) {
        // The configuration is looked up by the component name "advanced-search" and the trimmed
        // type.
        final DefaultConfigContext context = new DefaultConfigContext("advanced-search", type.trim());
        try {
            return getWidgetInstanceManager().loadConfiguration(context, AdvancedSearch.class);
        } catch (final CockpitConfigurationException cce) {
            final String errorMessage = String.format(
                    "service=[%s],action=[%s],description=[%s],advancedSearchType=[%s],error message =[%s]",
                    AMLVendorFilterController.class.getName(), "load Advanced Configuration",
                    "Could not load advanced search configuration for type", type, cce.getMessage());
            LOG.warn(errorMessage, cce);
            // Returning null makes createAdvancedSearchInitContext stop without sending anything.
            return null;
        }
    }

    /**
     * Returns null only when the type cannot be resolved. Otherwise it always returns data with
     * the global operator forced to AND, whatever the configuration says.
     */
    protected AdvancedSearchData initFromConfig(final AdvancedSearch advancedSearch, final String typeCode) {
        final FieldListType fieldList = advancedSearch.getFieldList();

        final DataType dataType = loadDataTypeForCode(typeCode);
        if (dataType == null) {
            return null;
        }

        final AdvancedSearchData advancedSearchData = getAdvancedSearchData(fieldList, dataType);

        // Sorting is set only when the configuration names a sort field. Otherwise the data keeps
        // its default.
        if (advancedSearch.getSortField() != null) {
            advancedSearchData.setSortData(new SortData(advancedSearch.getSortField().getName(), advancedSearch.getSortField().isAsc()));
        }
        advancedSearchData.setGlobalOperator(ValueComparisonOperator.AND);
        return advancedSearchData;
    }

    private AdvancedSearchData getAdvancedSearchData(final FieldListType fieldList, final DataType dataType) {
        final AdvancedSearchData adSearchData = new AdvancedSearchData(fieldList);

        // With no field list there are no conditions and the subtype flag is not set, but the type
        // code is still assigned.
        if (fieldList != null) {
            for (final FieldType field : fieldList.getField()) {
                // A condition is added only when the field is both readable for the current user
                // and marked selected. Fields that fail either check get none.
                if (this.permissionFacade.canReadProperty(dataType.getCode(), field.getName())) {
                    if (field.isSelected()) {
                        // The attribute is looked up by the field name and passed to
                        // tryAddCondition exactly as returned.
                        final DataAttribute dataAttr = dataType.getAttribute(field.getName());

                        AdvancedSearchDataUtil.tryAddCondition(advancedSearchOperatorService, dataType, adSearchData, field, dataAttr);
                    }
                }
            }

            adSearchData.setIncludeSubtypes(fieldList.isIncludeSubtypes());
        }
        adSearchData.setTypeCode(dataType.getCode());
        return adSearchData;
    }

    /**
     * A blank or null code returns null without a lookup. A type that cannot be found is logged as
     * an error and also returns null.
     */
    protected DataType loadDataTypeForCode(final String typeCode) {
        DataType dataType = null;
        if (StringUtils.isNotBlank(typeCode)) {
            final String type = typeCode.trim();
            try {
                dataType = typeFacade.load(type);
            } catch (final TypeNotFoundException e) {
                final String errorMessage = String.format("service=[%s],action=[%s],description=[%s],typeCode=[%s],error message =[%s]",
                        "AMLVendorFilterController", "loadDataTypeForCode", "Could not find type", type, e.getMessage());
                LOG.error(errorMessage, e);
            }
        }
        return dataType;
    }

    /**
     * Kept separate from the constant so the destination socket is chosen in one place that can be
     * overridden.
     */
    protected String getOutputSocketName() {
        return SOCKET_OUT_CONTEXT;
    }

    /**
     * These accessors let the wired services be read or replaced directly, outside ZK wiring.
     */
    public TypeFacade getTypeFacade() {
        return typeFacade;
    }

    public void setTypeFacade(final TypeFacade typeFacade) {
        this.typeFacade = typeFacade;
    }

    public PermissionFacade getPermissionFacade() {
        return permissionFacade;
    }

    public void setPermissionFacade(final PermissionFacade permissionFacade) {
        this.permissionFacade = permissionFacade;
    }

    public AdvancedSearchOperatorService getAdvancedSearchOperatorService() {
        return advancedSearchOperatorService;
    }

    public void setAdvancedSearchOperatorService(final AdvancedSearchOperatorService advancedSearchOperatorService) {
        this.advancedSearchOperatorService = advancedSearchOperatorService;
    }

    public AdvancedSearchData getSearchData() {
        return searchData;
    }

    /**
     * Unlike addSearchDataConditions, this only swaps the reference and adds no vendor condition.
     */
    public void setSearchData(final AdvancedSearchData searchData) {
        this.searchData = searchData;
    }

    public EnumerationService getEnumerationService() {
        return enumerationService;
    }

    public void setEnumerationService(final EnumerationService enumerationService) {
        this.enumerationService = enumerationService;
    }
}
