package com.brameza.backoffice.dataaccess.facades.strategies.impl;

import com.brameza.core.service.BrameZaProductService;
import com.hybris.backoffice.cockpitng.dataaccess.facades.object.DefaultPlatformObjectFacadeStrategy;
import com.hybris.cockpitng.dataaccess.context.Context;
import com.hybris.cockpitng.dataaccess.facades.object.exceptions.ObjectSavingException;

import de.hybris.platform.catalog.enums.ArticleApprovalStatus;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.servicelayer.user.UserService;

import org.zkoss.zul.Messagebox;

/**
 * Saves products from the backoffice. It blocks vendor edits in review states, moves published
 * products outside the brameza catalog back to draft, and fills the how-to-redeem and T&C data.
 */
public class AMLProductBeforeSaveStrategy extends DefaultPlatformObjectFacadeStrategy
{
    private UserService userService;
    private BrameZaProductService brameZaProductService;

    @Override
    public boolean canHandle(Object object)
    {
        return object instanceof ProductModel;
    }

    @Override
    public <T> T save(T objectToSave, Context ctx) throws ObjectSavingException
    {

        // The unchecked cast relies on canHandle accepting only ProductModel.
        final ProductModel product = (ProductModel) objectToSave;
        final boolean ifToDoTheSaveAction = getIfToDoTheSave(objectToSave);
        // A refused save shows a message and returns the object unsaved. No exception is thrown,
        // so the caller cannot tell the save was skipped.
        if (!ifToDoTheSaveAction)
        {
            Messagebox.show("Cannot save the product for your current approve status");
            return objectToSave;
        }
        // This test uses the product's catalog. The refusal check uses the vendor's catalog.
        if (ArticleApprovalStatus.PUBLISHED.equals(product.getApprovalStatus())
                && !"bramezaProductCatalog".equals(product.getCatalogVersion().getCatalog().getId()))
        {
            //a published product outside the brameza catalog goes back to draft on save
            product.setApprovalStatus(ArticleApprovalStatus.DRAFT);
        }

        // Runs on every save that is allowed, after any status change and before the object is
        // saved.
        brameZaProductService.populatorHowToRedeemAndTAndC(product);
        return super.save(objectToSave, ctx);
    }
    /**
     * check if we can do the save action and return to the caller
     *
     * @param objectToSave
     * @param <T>
     * @return true is we can do the save action, false is we cannot do this
     */
    private <T> boolean getIfToDoTheSave(final T objectToSave)
    {
        if (objectToSave instanceof ProductModel)
        {
            final UserModel currentUser = userService.getCurrentUser();
            if (checkProductStatus((ProductModel) objectToSave, currentUser))
            {
                return false;
            }
        }
        return true;
    }
    private boolean checkProductStatus(ProductModel objectToSave, UserModel currentUser)
    {
        // Only vendor users are blocked, and only for CHECK, APPROVED or DELISTED products when
        // their vendor's catalog is not the brameza catalog. The vendor and its catalog must be
        // set.
        if (currentUser instanceof VendorUserModel
                && (ArticleApprovalStatus.CHECK.equals(objectToSave.getApprovalStatus())
                || ArticleApprovalStatus.APPROVED.equals(objectToSave.getApprovalStatus())
                || ArticleApprovalStatus.DELISTED.equals(objectToSave.getApprovalStatus()))
                && !"bramezaProductCatalog".equals(((VendorUserModel) currentUser).getVendor().getCatalog().getId()))
        {
            return true;
        }

        return false;
    }

    public BrameZaProductService getBrameZaProductService()
    {
        return brameZaProductService;
    }

    public void setBrameZaProductService(BrameZaProductService brameZaProductService)
    {
        this.brameZaProductService = brameZaProductService;
    }

    public UserService getUserService()
    {
        return userService;
    }

    public void setUserService(UserService userService)
    {
        this.userService = userService;
    }
}
