/*
 * Adds a download control for media attached to the rendered item: a button for an invoice's
 * original info, or a link for a report's file. Clicking either one streams the media through the
 * media service to the browser as a file, using the media's mime type and real file name. Nothing
 * is rendered for other item types or when the media is absent.
 */
package com.brameza.backoffice.renders;

import com.brameza.core.model.AmlReportModel;
import com.brameza.core.model.BillingInvoiceModel;
import com.brameza.core.service.UtilService;
import com.hybris.cockpitng.dataaccess.facades.type.DataType;
import com.hybris.cockpitng.engine.WidgetInstanceManager;
import com.hybris.cockpitng.widgets.common.AbstractWidgetComponentRenderer;

import de.hybris.platform.core.model.media.MediaModel;
import de.hybris.platform.servicelayer.media.MediaService;
import de.hybris.platform.servicelayer.security.permissions.PermissionCRUDService;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Resource;

import org.zkoss.zhtml.Filedownload;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.A;
import org.zkoss.zul.Button;

public class AmlDownLoadInvoiceOriginInfoRenderer extends AbstractWidgetComponentRenderer<Component, Object, Object> {

    @Resource(name="utilService")
    private UtilService utilService;
    @Resource(name="permissionCRUDService")
    private PermissionCRUDService permissionCRUDService;

    @Resource(name="mediaService")
    private MediaService mediaService;

    @Override
    public void render(Component widgetRoot, Object configuration, Object data, DataType dataType,
                       WidgetInstanceManager widgetInstanceManager) {
        if(data instanceof BillingInvoiceModel){
            BillingInvoiceModel invoiceModel = (BillingInvoiceModel)data;
            if (null != invoiceModel.getOriginalInfo()){
                final Button button = new Button();
                button.setLabel("DownLoad Origin Info");
                // The lambda reads getOriginalInfo when the button is clicked, not when it is
                // rendered.
                button.addEventListener(Events.ON_CLICK, event -> triggerOnClick(event,invoiceModel.getOriginalInfo()));
                button.setParent(widgetRoot);
                // only users allowed to change ActionRight.downLoadInvoices may download
                boolean canDownload = permissionCRUDService.canChangeAttribute("ActionRight", "downLoadInvoices");
                // The button is still added when download is not permitted, but it is shown
                // disabled.
                button.setDisabled(!canDownload);
            }
        }else if (data instanceof AmlReportModel) {
            AmlReportModel reportModel = (AmlReportModel)data;
            if(reportModel.getReportFile() != null){
                final A a = new A();
                a.setLabel("DownLoad");
                // The report link has no permission check, unlike the invoice button.
                a.addEventListener(Events.ON_CLICK, event -> triggerOnClick(event,reportModel.getReportFile()));
                a.setParent(widgetRoot);
            }
        }

    }

    /**
     * IOException may be declared here because it passes straight out of the ZK event listener,
     * whose onEvent is allowed to throw Exception.
     */
    private void triggerOnClick(final Event event,final MediaModel mediaModel) throws IOException {
        // send the media file to the browser
        InputStream mediaStream = mediaService.getStreamFromMedia(mediaModel);
        Filedownload.save(mediaStream, mediaModel.getMime(),mediaModel.getRealFileName());
    }

}
