/*
 * Adds catalog and partner filter conditions to product searches before passing them to the
 * default Solr field search. For the "Product" search type it reads the current user and that
 * user's active authority group, and with no active group the query goes on unchanged. Vendor
 * users in the delivery or handling product manager roles lose the brameza catalog and are matched
 * on an assignedPartner key. Other vendor users are limited to their vendor's own catalog, and
 * non-vendor users in backofficeproductmanagergroup are limited to the brameza catalog.
 * userService and authorityGroupService must be set through the setters before search is called.
 */
package com.brameza.backoffice.dataaccess.facades;

import com.hybris.backoffice.solrsearch.dataaccess.facades.DefaultSolrFieldSearchFacadeStrategy;
import com.hybris.cockpitng.core.user.AuthorityGroupService;
import com.hybris.cockpitng.core.user.impl.AuthorityGroup;
import com.hybris.cockpitng.search.data.SearchAttributeDescriptor;
import com.hybris.cockpitng.search.data.SearchQueryCondition;
import com.hybris.cockpitng.search.data.SearchQueryData;
import com.hybris.cockpitng.search.data.ValueComparisonOperator;
import com.hybris.cockpitng.search.data.pageable.Pageable;

import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.servicelayer.user.UserService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.poi.ss.formula.functions.T;

public class AMLSolrFieldSearchFacadeStrategy extends DefaultSolrFieldSearchFacadeStrategy
{
    /**
     * Solr attribute names used in the added conditions; they must match the indexed field names.
     */
    private static final String ASSIGNED_PARTNER = "assignedPartner";
    private static final String CATALOG_ID = "catalogId";
    private UserService userService;
    private transient AuthorityGroupService authorityGroupService;

    @Override
    public Pageable<T> search(SearchQueryData searchData)
    {
        //restrict the product search by the current user's role and catalog
        if ("Product".equals(searchData.getSearchType()))
        {
            // Conditions are collected here first and merged into the query only at the end, and
            // only if at least one was added.
            final List<SearchQueryCondition> conditions = new ArrayList<>();
            final UserModel currentUser = userService.getCurrentUser();
            final AuthorityGroup currentRole = authorityGroupService
                    .getActiveAuthorityGroupForUser(currentUser.getUid());
            if(currentRole == null)
            {
                // With no active role the query is not restricted, even for products.
                return super.search(searchData);
            }
            if (currentUser instanceof VendorUserModel)
            {
                if ("deliveryproductmanagerrole".equals(currentRole.getCode()) || "handlingproductmanagerrole".equals(currentRole.getCode()))
                {
                    // Role codes are compared exactly and case-sensitively, so any other role code
                    // falls to the vendor-catalog branch below.
                    SearchQueryCondition catalogCondition = new SearchQueryCondition(
                            new SearchAttributeDescriptor(CATALOG_ID), "bramezaProductCatalog",
                            ValueComparisonOperator.UNEQUAL, true);
                    conditions.add(catalogCondition);

                    //search by partner code and partner type
                    SearchQueryCondition condition = new SearchQueryCondition(
                            new SearchAttributeDescriptor(ASSIGNED_PARTNER),
                            currentRole.getCode().substring(0,1) + "_" + ((VendorUserModel) currentUser).getVendor().getCode(),
                            ValueComparisonOperator.CONTAINS, true);

                    // The partner key is the first letter of the role code, an underscore and the
                    // vendor code. For example, deliveryproductmanagerrole with vendor code V01
                    // gives "d_V01", and CONTAINS matches it within assignedPartner. The vendor
                    // must be set, or getVendor().getCode() throws.
                    conditions.add(condition);
                }
                else
                {
                    // The vendor and its catalog must both be set, or this chain throws a
                    // NullPointerException.
                    SearchQueryCondition catalogCondition = new SearchQueryCondition(
                            new SearchAttributeDescriptor(CATALOG_ID),
                            ((VendorUserModel) currentUser).getVendor().getCatalog().getId(),
                            ValueComparisonOperator.EQUALS,
                            true);
                    conditions.add(catalogCondition);
                }
            }
            // hide vendor product in brameza catalog
            else if ("backofficeproductmanagergroup".equals(currentRole.getCode()))
            {

                // A non-vendor user in this group sees only the brameza catalog. Non-vendor
                // users in other groups get no extra condition.
                SearchQueryCondition catalogCondition = new SearchQueryCondition(
                        new SearchAttributeDescriptor(CATALOG_ID),
                        "bramezaProductCatalog",
                        ValueComparisonOperator.EQUALS,
                        true);
                conditions.add(catalogCondition);

            }

            if (CollectionUtils.isNotEmpty(conditions))
            {
                // The conditions are appended to the list owned by searchData, so the caller's
                // query object is changed in place, and that list must accept additions.
                searchData.getConditions().addAll(conditions);
            }
        }
        // Non-product searches, and product searches that match no branch, reach the default
        // search unchanged.
        return super.search(searchData);
    }

    public void setUserService(UserService userService)
    {
        this.userService = userService;
    }

    public void setAuthorityGroupService(AuthorityGroupService authorityGroupService)
    {
        this.authorityGroupService = authorityGroupService;
    }
}
