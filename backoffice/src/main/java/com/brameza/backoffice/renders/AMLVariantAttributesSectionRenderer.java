/*
 * Extends the variant attribute section so it also renders companion attributes and can lock
 * editors for certain vendor roles. getRenderedQualifiers adds hexCode whenever color is rendered
 * and typeName whenever typeValue is rendered. buildEditor forces read-only editors when the
 * current user is a vendor user whose active authority group is one of two product-manager roles;
 * everyone else keeps the builder's own setting. Both services are injected through setters and
 * must be set before buildEditor runs.
 */
package com.brameza.backoffice.renders;

import com.hybris.cockpitng.common.EditorBuilder;
import com.hybris.cockpitng.components.Editor;
import com.hybris.cockpitng.core.user.AuthorityGroupService;
import com.hybris.cockpitng.core.user.impl.AuthorityGroup;
import com.hybris.cockpitng.dataaccess.facades.type.DataType;
import com.hybris.cockpitng.engine.WidgetInstanceManager;

import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.platformbackoffice.variant.VariantAttributesSectionRenderer;
import de.hybris.platform.servicelayer.user.UserService;

import java.util.Collection;
import java.util.Objects;

public class AMLVariantAttributesSectionRenderer extends VariantAttributesSectionRenderer {

    private UserService userService;
    private transient AuthorityGroupService authorityGroupService;

    @Override
    public Collection<String> getRenderedQualifiers(DataType dataType) {
        // The added qualifiers go into the collection returned by the superclass, so that
        // collection has to be modifiable.
        Collection<String> renderedQualifiers = super.getRenderedQualifiers(dataType);
        if(renderedQualifiers.stream().anyMatch(q -> "color".equals(q))){
            renderedQualifiers.add("hexCode");
        }
        if(renderedQualifiers.stream().anyMatch(q -> "typeValue".equals(q))){
            renderedQualifiers.add("typeName");
        }
        return renderedQualifiers;
    }

    @Override
    protected Editor buildEditor(EditorBuilder builder, WidgetInstanceManager widgetInstanceManager) {
        UserModel user = userService.getCurrentUser();
        if(!Objects.isNull(user) && user instanceof VendorUserModel){
            // The active group is looked up by the user's uid; a null group leaves the editor
            // unchanged.
            AuthorityGroup authorityGroup = authorityGroupService.getActiveAuthorityGroupForUser(user.getUid());
            if(authorityGroup!=null && ("deliveryproductmanagerrole".equals(authorityGroup.getCode()) || "handlingproductmanagerrole".equals(authorityGroup.getCode()))){
                builder.setReadOnly(true);
                return builder.build();
            }
        }
        return builder.build();
    }

    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    public void setAuthorityGroupService(AuthorityGroupService authorityGroupService) {
        this.authorityGroupService = authorityGroupService;
    }
}
