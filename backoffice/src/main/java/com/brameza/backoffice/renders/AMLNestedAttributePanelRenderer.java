/*
 * Renders nested-attribute editors in the backoffice editor area. A split qualifier is walked
 * segment by segment to reach the object that owns the final property. That object is stored in
 * the widget model under a derived key and then rendered with read, read-only or denied access,
 * depending on permissions. createEditor binds each editor to that key, so it relies on
 * renderNestedAttribute having set the nestedObjectKey field first. For products, the
 * masterCategory and manufacturerName editors get computed values: a brand category name found
 * through supercategory trees, and a qualifier:value list gathered from the variant chain.
 */
package com.brameza.backoffice.renders;

import com.hybris.cockpitng.common.EditorBuilder;
import com.hybris.cockpitng.components.Editor;
import com.hybris.cockpitng.core.config.impl.jaxb.editorarea.Attribute;
import com.hybris.cockpitng.dataaccess.facades.type.DataAttribute;
import com.hybris.cockpitng.dataaccess.facades.type.DataType;
import com.hybris.cockpitng.dataaccess.facades.type.exceptions.TypeNotFoundException;
import com.hybris.cockpitng.engine.WidgetInstanceManager;
import com.hybris.cockpitng.util.UITools;

import de.hybris.platform.category.model.CategoryModel;
import de.hybris.platform.commercefacades.product.data.BaseOptionData;
import de.hybris.platform.commercefacades.product.data.VariantOptionQualifierData;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.user.CustomerModel;
import de.hybris.platform.marketplacebackoffice.exceptions.InvalidNestedAttributeException;
import de.hybris.platform.marketplacebackoffice.renderes.NestedAttributePanelRenderer;
import de.hybris.platform.servicelayer.dto.converter.Converter;
import de.hybris.platform.variants.model.VariantProductModel;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Div;

/**
 * Renders nested attributes; for products it shows the brand name and variant values, and it masks member ids.
 *
 */
public class AMLNestedAttributePanelRenderer extends NestedAttributePanelRenderer{
    private static final Logger LOG = LoggerFactory.getLogger(NestedAttributePanelRenderer.class);
    /**
     * Widget-model key of the object last resolved by renderNestedAttribute, for example
     * supplierInCurrentObject for a segment named supplier. It is shared renderer state that
     * createEditor reads, and it stays empty until a nested object has been resolved.
     */
    private String nestedObjectKey = "";
    /**
     * Converts each variant in a product's base-product chain into option data whose selected
     * qualifiers feed getVariantValues.
     */
    @Resource(name="baseOptionDataConverter")
    private Converter<VariantProductModel, BaseOptionData> baseOptionDataConverter;

    /**
     * Resolves every qualifier segment except the last, then renders the last one as an attribute
     * of the object reached. Example: for segments a, b, c the loop visits a and then b,
     * rootObject ends as the object from a, and attribute c is rendered on the object from b after
     * checking permissions for property b on the object from a. Reflection, type-loading and
     * malformed-qualifier failures are only logged, and nothing is rendered for them.
     */
    @Override
    protected void renderNestedAttribute(final Component parent, final Attribute attribute, Object rootObject, final DataType rootDataType,
                                         final WidgetInstanceManager widgetInstanceManager)
    {
        Object nestedObject = rootObject;
        String nestedObjectName = "";
        Attribute nestedPropertyAttribute = null;
        try
        {
            final List<String> qualifiers = getNestedAttributeUtils().splitQualifier(attribute.getQualifier());
            // The last segment is never resolved here; it only names the property that is rendered
            // at the end.
            for (int i = 0; i < qualifiers.size() - 1; i++)
            {
                nestedObjectName = qualifiers.get(i);
                if ("this".equals(nestedObjectName))
                {
                    nestedObject = getNestedAttributeUtils().getNestedObject(nestedObject, nestedObjectName);
                }
                else
                {
                    nestedObject = getNestedAttributeUtils().getNestedObject(nestedObject, nestedObjectName);
                }
                // A Set or List is narrowed to its first element so the next segment resolves on
                // an item. An empty Set is kept as the Set itself; an empty List becomes null.
                if (nestedObject instanceof Set)
                {
                    if (nestedObject != null && !((Set) nestedObject).isEmpty())
                    {
                        nestedObject = ((Set) nestedObject).iterator().next();
                    }
                }
                else if (nestedObject instanceof List)
                {
                    nestedObject = ((List) nestedObject).isEmpty() ? null : ((List) nestedObject).get(0);
                }
                // Rebuilt on every pass, so after the loop it describes the final segment.
                nestedPropertyAttribute = generateAttributeForNestedProperty(attribute, qualifiers.get(i + 1));
                // rootObject trails one step behind nestedObject so that it ends as the owner of
                // the last resolved property, which the permission checks need. With exactly two
                // segments it stays the original root.
                if (i < qualifiers.size() - 2)
                {
                    rootObject = nestedObject;
                }
            }
            // A null final value, including an empty List narrowed to null, skips rendering with
            // only an info log rather than an error.
            if (nestedObject == null)
            {
                String info = MessageFormat.format("[AMLNestedAttributePanelRenderer] Property {0} is null, skipping render of {1}", nestedObjectName, attribute.getQualifier());
                LOG.info(info);
                return;
            }
            // The key comes from the segment name alone, so nested attributes that resolve through
            // the same segment name share one model entry.
            nestedObjectKey = nestedObjectName + "InCurrentObject";
            widgetInstanceManager.getModel().put(nestedObjectKey, nestedObject);
            // collections are replaced by their first element before rendering
            if (nestedObject instanceof Set)
            {
                if (nestedObject != null && !((Set) nestedObject).isEmpty())
                {
                    nestedObject = ((Set) nestedObject).iterator().next();
                }
            }
            else if (nestedObject instanceof List)
            {
                nestedObject = ((List) nestedObject).get(0);
            }
            // A TypeNotFoundException from loading this type is caught below and only logged.
            final String nameOfClass = getNestedAttributeUtils().getNameOfClassWithoutModel(nestedObject);
            final DataType nestedObjectDataType = getTypeFacade().load(nameOfClass);
            // For a this segment no property permission is checked, and the attribute is rendered
            // as configured.
            if("this".equals(nestedObjectName))
            {
                createAttributeRenderer().render(parent, nestedPropertyAttribute, nestedObject, nestedObjectDataType, widgetInstanceManager);
            }
            else
            {
                // Permissions are checked for the property named by the last resolved segment on
                // its owner, not for the final attribute itself.
                final boolean readable = getPermissionFacade().canReadInstanceProperty(rootObject, nestedObjectName);
                final boolean writable = getPermissionFacade().canChangeInstanceProperty(rootObject, nestedObjectName);
                if (readable && writable)
                {
                    createAttributeRenderer().render(parent, nestedPropertyAttribute, nestedObject, nestedObjectDataType, widgetInstanceManager);
                }
                else if(!readable){
                    // Without read access only an access-denied label is shown, inside a div
                    // carrying the same style class as the editor containers.
                    final Div attributeRendererDiv = new Div();
                    attributeRendererDiv.setSclass("yw-editorarea-tabbox-tabpanels-tabpanel-groupbox-ed");
                    renderNotReadableLabel(attributeRendererDiv, nestedPropertyAttribute, rootDataType, getLabelService().getAccessDeniedLabel(nestedPropertyAttribute));
                    attributeRendererDiv.setParent(parent);
                }
                else {
                    if(nestedPropertyAttribute != null){
                        // readable but not changeable: render as read-only
                        nestedPropertyAttribute.setReadonly(Boolean.TRUE);
                    }
                    createAttributeRenderer().render(parent, nestedPropertyAttribute, nestedObject, nestedObjectDataType, widgetInstanceManager);
                }
            }
        }
        catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | InvalidNestedAttributeException | TypeNotFoundException e)
        {
            if (LOG.isErrorEnabled())
            {
                final String errorMessage = MessageFormat.format(
                        "[AMLNestedAttributePanelRenderer] Error occured when render property {0}.{1}", nestedObjectName,
                        attribute.getQualifier());
                LOG.error(errorMessage, e);
            }
        }
    }

    /**
     * Builds the editor for one attribute of the nested object and binds it through
     * nestedObjectKey, so edits reach the object that renderNestedAttribute placed in the widget
     * model. Returns null when the type has no such attribute. The editor is writable only if the
     * configuration allows it and the user can change the property, and the style class added at
     * the end follows that same decision.
     */
    protected Editor createEditor(final DataType type, final WidgetInstanceManager widgetInstanceManager,
                                  final Attribute attribute, final Object currentObject)
    {
        final DataAttribute dataAttribute = type.getAttribute(attribute.getQualifier());
        if (dataAttribute == null)
        {
            return null;
        }
        final boolean configuredWritable = !attribute.isReadonly();
        final boolean writable = configuredWritable && canChangeProperty(dataAttribute, currentObject);
        final String yeConfiguredEditable;
        if (writable)
        {
            yeConfiguredEditable = "yw-editorarea-tabbox-tabpanels-tabpanel-groupbox-ed-editor";
        }
        else
        {
            yeConfiguredEditable = "ye-default-editor-readonly";
        }

        EditorBuilder editorBuilder = new EditorBuilder(widgetInstanceManager).configure(nestedObjectKey, dataAttribute)
                .setReadOnly(!writable).setLabel(resolveAttributeLabel(attribute, type))
                .setDescription(getAttributeDescription(type, attribute)).addParameters(attribute.getEditorParameter().stream(),
                        this::extractParameterName, this::extractParameterValue)
                .setValueType(resolveEditorType(dataAttribute)).useEditor(attribute.getEditor())
                .apply(editor -> processEditorBeforeComposition(editor,type, widgetInstanceManager,attribute,currentObject));

        // For products, these two qualifiers get computed values set on the builder:
        // masterCategory shows the brand category name and manufacturerName shows the variant
        // option summary.
        if (currentObject instanceof ProductModel){
            if("masterCategory".equals(attribute.getQualifier())){
                String brandName = this.findBrandName((ProductModel) currentObject);
                editorBuilder.setValue(brandName);
            }else if ("manufacturerName".equals(attribute.getQualifier())){
                String variantValues = this.getVariantValues((ProductModel) currentObject);
                editorBuilder.setValue(variantValues);
            }
        }
        // mask memberId
        if("marketplacebackoffice.consignment.memberid1".equals(attribute.getLabel())
                && "uid".equals(attribute.getQualifier())
        ){
            CustomerModel customer = (CustomerModel)currentObject;
            // Uids shorter than seven characters are shown unmasked. Example: 1234567890 becomes
            // 123****890, hiding characters four to seven, and a seven-character uid such as
            // 1234567 becomes 123****.
            if(customer.getUid().length()>=7){
                StringBuilder maskMemberId = new StringBuilder();
                maskMemberId.append(customer.getUid().substring(0,3)).append("****").append(customer.getUid().substring(7));
                editorBuilder.setValue(maskMemberId.toString());
            }
        }
        Editor editor = buildEditor(editorBuilder, widgetInstanceManager);
        // The style class is added to the finished editor returned by buildEditor.
        UITools.addSClass(editor, yeConfiguredEditable);
        return editor;
    }

    /**
     * Returns the name of the first direct supercategory, in iteration order, whose ancestry
     * reaches a root category coded brands. If the product has none and is a variant, only its
     * immediate base product's direct supercategories are searched the same way. Otherwise the
     * result is an empty string. Example: a product in category X whose only supercategory is the
     * root coded brands gets X's name.
     */
    private String findBrandName(final ProductModel productModel) {
        Iterator iterator = productModel.getSupercategories().iterator();

        CategoryModel categoryModel;
        boolean isBrandsCategory;
        do {
            if(!iterator.hasNext()) {
                // Check the Base Product
                if(productModel instanceof VariantProductModel){
                    VariantProductModel variantProductModel = (VariantProductModel)productModel;
                    iterator = variantProductModel.getBaseProduct().getSupercategories().iterator();
                    CategoryModel baseProductCategoryModel;
                    do {
                        if(!iterator.hasNext()) {
                            return "";
                        }
                        baseProductCategoryModel = (CategoryModel)iterator.next();
                        isBrandsCategory = hasBrandsRoot(baseProductCategoryModel.getSupercategories());
                    } while(!isBrandsCategory);

                    return baseProductCategoryModel.getName();
                }else{
                    return "";
                }
            }

            categoryModel = (CategoryModel)iterator.next();
            isBrandsCategory = hasBrandsRoot(categoryModel.getSupercategories());
        } while(!isBrandsCategory);

        return categoryModel.getName();

    }

    /**
     * Recurses up the supercategory tree. A category with no supercategories counts as a root, and
     * a root coded "brands" yields true. Null or empty input yields false.
     */
    private boolean hasBrandsRoot(final Collection<CategoryModel> superCategories) {
        boolean isBrands = false;
        if(CollectionUtils.isNotEmpty(superCategories)) {
            for (CategoryModel superCategory : superCategories) {
                if(CollectionUtils.isEmpty(superCategory.getSupercategories())){
                    if("brands".equals(superCategory.getCode())){
                        return true;
                    }
                }else{
                    // A non-root supercategory is searched recursively. Once a brands root has
                    // been found, the short-circuit skips further recursion, although the loop
                    // keeps iterating.
                    isBrands = isBrands || this.hasBrandsRoot(superCategory.getSupercategories());
                }
            }

            return isBrands;
        } else {
            return isBrands;
        }
    }

    /**
     * Builds a qualifier:value; string from the selected option qualifiers of the product and of
     * each base product above it, for as long as they are variants. The product's own options are
     * added first, so a base product's value for the same qualifier overwrites it. The HashMap
     * fixes no order, so color=Red and size=M may give color:Red;size:M; or the reverse. A
     * non-variant product yields an empty string.
     */
    private String getVariantValues(final ProductModel productModel) {
        // collect all product variant
        StringBuilder sb = new StringBuilder();
        List<BaseOptionData> variantList = new ArrayList<>();
        ProductModel sourceData = productModel;
        // walk up through the base products
        while(sourceData instanceof VariantProductModel) {
            VariantProductModel variantSourceData = (VariantProductModel)sourceData;
            variantList.add(this.baseOptionDataConverter.convert(variantSourceData));
            sourceData = variantSourceData.getBaseProduct();
        }

        // display on field
        Map<String,String> map = new HashMap<>();
        for (BaseOptionData baseOption : variantList) {
            Iterator qualifierIterator = baseOption.getSelected().getVariantOptionQualifiers().iterator();
            while(qualifierIterator.hasNext()) {
                VariantOptionQualifierData variantOptionQualifierData = (VariantOptionQualifierData)qualifierIterator.next();
                map.put(variantOptionQualifierData.getQualifier(),variantOptionQualifierData.getValue());
            }
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String value = map.get(entry.getKey());
            // Every pair ends with a semicolon, including the last one.
            sb.append(entry.getKey()).append(":").append(value).append(";");
        }

        // convert a map to string
        return sb.toString();
    }
}
