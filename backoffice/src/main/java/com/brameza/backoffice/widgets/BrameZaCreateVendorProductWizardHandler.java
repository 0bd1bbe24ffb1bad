/*
 * Extends the marketplace vendor-product wizard through its per-vendor attribute hook. The hook
 * sets a new product to draft and puts it in the vendor catalog's active version with unit
 * "pieces". Redemption-letter and "EVOUCHER_" product types get the MAPPING sub-collection method.
 * The product code is built from the vendor code prefix and BrameZaProductService's current
 * product code. The product gets the vendor as its only vendor, and the service then fills the
 * how-to-redeem and terms texts.
 */
package com.brameza.backoffice.widgets;

import com.brameza.core.enums.ProductType;
import com.brameza.core.enums.SubCollectionMethod;
import com.brameza.core.service.BrameZaProductService;

import de.hybris.platform.catalog.enums.ArticleApprovalStatus;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.marketplacebackoffice.widgets.CreateVendorProductWizardHandler;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.product.UnitService;
import de.hybris.platform.servicelayer.keygenerator.KeyGenerator;

import java.util.Collections;

public class BrameZaCreateVendorProductWizardHandler extends CreateVendorProductWizardHandler {

    private BrameZaProductService brameZaProductService;
    private KeyGenerator variantProductGenerator;

    private UnitService unitService;

    /**
     * Set additional basic attributes value.
     */
    @Override
    protected void setProductAttributeForVendor(final ProductModel product, final VendorModel vendor) {
        product.setApprovalStatus(ArticleApprovalStatus.DRAFT);
        product.setCatalogVersion(vendor.getCatalog().getActiveCatalogVersion());
        product.setUnit(unitService.getUnitForCode("pieces"));
        // A null product type fails the equals check, and the explicit null guard keeps the
        // startsWith check from running on it.
        if (ProductType.REDEMPTION_LETTER.equals(product.getProductType()) || (null != product.getProductType()&&product.getProductType().getCode().startsWith("EVOUCHER_"))) {
            product.setSubCollectionMethod(SubCollectionMethod.MAPPING);
        }
        // At most the first three characters of the vendor code are used. Vendor "ABCD" with
        // current product code "42" gives product code "ABC_42"; vendor "AB" gives "AB_42".
        String vendorCode = vendor.getCode().substring(0,Math.min(3, vendor.getCode().length()));
        final String currentProductCode = brameZaProductService.getCurrentProductCode(vendor);
        product.setCode(vendorCode+"_"+currentProductCode);
        // Replaces any vendors already set, so the product belongs to exactly this vendor.
        product.setVendors(Collections.singleton(vendor));
        // Runs last, once code, catalog version, unit and vendor are already set on the product.
        brameZaProductService.populatorHowToRedeemAndTAndC(product);
    }


	/**
	 * @return the brameZaProductService
	 */
	public BrameZaProductService getBrameZaProductService()
	{
		return brameZaProductService;
	}


	/**
	 * @param brameZaProductService the brameZaProductService to set
	 */
	public void setBrameZaProductService(final BrameZaProductService brameZaProductService)
	{
		this.brameZaProductService = brameZaProductService;
	}


	/**
	 * @return the variantProductGenerator
	 */
	public KeyGenerator getVariantProductGenerator()
	{
		return variantProductGenerator;
	}


	/**
	 * @param variantProductGenerator the variantProductGenerator to set
	 */
	public void setVariantProductGenerator(final KeyGenerator variantProductGenerator)
	{
		this.variantProductGenerator = variantProductGenerator;
	}

    public void setUnitService(UnitService unitService) {
        this.unitService = unitService;
    }
}
