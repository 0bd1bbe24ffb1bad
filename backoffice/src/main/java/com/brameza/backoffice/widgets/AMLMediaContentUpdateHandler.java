/*
 * Media upload wizard handler that extends the stock one. Media without a catalog version is given
 * the "Default"/"Staged" version and a code with a random suffix. It is then saved through the
 * object facade before being returned. Media that already has a catalog version, or no media at
 * all, is returned unchanged.
 */
package com.brameza.backoffice.widgets;

import com.hybris.backoffice.wizard.MediaContentUpdateHandler;
import com.hybris.cockpitng.dataaccess.facades.object.exceptions.ObjectSavingException;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandlerAdapter;

import de.hybris.platform.catalog.CatalogVersionService;
import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.core.model.media.MediaModel;

import java.util.Map;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AMLMediaContentUpdateHandler extends MediaContentUpdateHandler {

    private static final Logger LOG = LoggerFactory.getLogger(AMLMediaContentUpdateHandler.class);

    private CatalogVersionService catalogVersionService;

    @Override
    protected MediaModel getMediaToUpdate(final FlowActionHandlerAdapter adapter, final Map<String, String> params) {
        MediaModel media = super.getMediaToUpdate(adapter, params);
        if(null != media && null == media.getCatalogVersion()){
            CatalogVersionModel defaultCatalogVersion = catalogVersionService.getCatalogVersion("Default","Staged");
            media.setCatalogVersion(defaultCatalogVersion);
            try {
                // The suffix comes from nextInt(999), so it is 0 to 998. A code "logo" becomes,
                // for example, "logo_57".
                media.setCode(media.getCode()+"_"+ new Random().nextInt(999));
                getObjectFacade().save(media);
            } catch (ObjectSavingException e) {
                // A failed save is logged and no media is returned, so the upload is cancelled.
                LOG.error("create media error,",e);
                return null;
            }
        }
        return media;
    }

    public void setCatalogVersionService(CatalogVersionService catalogVersionService) {
        this.catalogVersionService = catalogVersionService;
    }
}
