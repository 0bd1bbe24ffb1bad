package com.brameza.backoffice.widgets;

import com.brameza.core.service.BrameZaProductService;

import de.hybris.platform.catalog.enums.ArticleApprovalStatus;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.marketplacebackoffice.widgets.CreateVendorVariantProductWizardHandler;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.variants.model.VariantProductModel;

/**
 * BrameZa BrameZaCreateVendorVariantProductWizardHandler for vendor generate
 *
 */
public class BrameZaCreateVendorVariantProductWizardHandler extends CreateVendorVariantProductWizardHandler
{

    /** The asia miles product service. */
    private BrameZaProductService brameZaProductService;
    /*
     * (non-Javadoc)
     * 
     * @see de.hybris.
     * platform.marketplacebackoffice.widgets.CreateVendorVariantProductWizardHandler#setProductAttributeForVendor(de.
     * hybris.platform.core.model.product.ProductModel, de.hybris.platform.ordersplitting.model.VendorModel)
     */
    @Override
    protected void setProductAttributeForVendor(final ProductModel product, final VendorModel vendor)
    {

        // New variants always start as drafts in the active version of the vendor's own catalog,
        // whatever the wizard supplied.
        product.setApprovalStatus(ArticleApprovalStatus.DRAFT);
        product.setCatalogVersion(vendor.getCatalog().getActiveCatalogVersion());

        // Set the variant product code
        final ProductModel baseProduct = ((VariantProductModel) product).getBaseProduct();

        // The code comes from the product service, based on the base product, and overwrites any
        // code already set on the variant.
        final String variantProductCode = brameZaProductService.getVariantProductCode(baseProduct);
        product.setCode(variantProductCode);

        // Product type, unit and both partners are taken from the base product so the variant
        // keeps its base product's settings.
        product.setProductType(baseProduct.getProductType());
        product.setUnit(baseProduct.getUnit());
        product.setDeliveryPartner(baseProduct.getDeliveryPartner());
        product.setHandlingPartner(baseProduct.getHandlingPartner());

        // The variant is given the base product's vendor collection instead of a vendor chosen in
        // the wizard.
        product.setVendors(baseProduct.getVendors());



        // Called after every attribute above is set, so the service receives the fully populated
        // variant.
        brameZaProductService.populatorHowToRedeemAndTAndC(product);
    }

    /**
     * Gets the asia miles product service.
     *
     * @return the asia miles product service
     */
    public BrameZaProductService getBrameZaProductService()
    {
        return brameZaProductService;
    }

    /**
     * Sets the asia miles product service.
     *
     * @param brameZaProductService
     *            the new asia miles product service
     */
    public void setBrameZaProductService(final BrameZaProductService brameZaProductService)
    {
        this.brameZaProductService = brameZaProductService;
    }



}
