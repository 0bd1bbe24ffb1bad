/*
 * Renders the generic media upload panel and then, for a panel marked read-only, disables its
 * upload and clear controls instead of removing them. A panel counts as read-only only when the
 * widget model is a DefaultWidgetModel and the panel is a CustomPanel with a render parameter
 * named exactly "readonly". The parameter's value is never read. The disabling walks the rendered
 * component tree depth-first, starting from the parent passed to render.
 */
package com.brameza.backoffice.renders;

import com.hybris.cockpitng.core.config.impl.jaxb.editorarea.AbstractPanel;
import com.hybris.cockpitng.core.config.impl.jaxb.editorarea.CustomPanel;
import com.hybris.cockpitng.core.impl.DefaultWidgetModel;
import com.hybris.cockpitng.dataaccess.facades.type.DataType;
import com.hybris.cockpitng.engine.WidgetInstanceManager;

import de.hybris.platform.platformbackoffice.renderers.GenericMediaItemUploadPanelRenderer;
import de.hybris.platform.servicelayer.user.UserService;

import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Button;
import org.zkoss.zul.Fileupload;

public class AMLMediaItemUploadPanelRenderer extends GenericMediaItemUploadPanelRenderer
{
    private UserService userService;
    @Override
    public void render(final Component parent, final AbstractPanel abstractPanel, final Object data, final DataType dataType,
                       final WidgetInstanceManager widgetInstanceManager)
    {
        // The parent must render first, because the disabling step searches the components it
        // creates.
        super.render(parent, abstractPanel, data, dataType, widgetInstanceManager);

        //disable the upload and clear buttons for a readonly panel
        if(widgetInstanceManager.getModel() instanceof DefaultWidgetModel && abstractPanel instanceof CustomPanel && ((CustomPanel) abstractPanel).getRenderParameter().stream().anyMatch(item->"readonly".equals(item.getName()))) {
            disableOperationButtons(parent);
        }
    }

    private void disableOperationButtons(final Component parent)
    {
        if (CollectionUtils.isNotEmpty(parent.getChildren()))
        {
            // Only the first Fileupload among the direct children is disabled. Its sibling buttons
            // are then checked for the clear-content label.
            final Optional<Component> fileupload = parent.getChildren().stream().filter(component -> component instanceof Fileupload).findFirst();
            if (fileupload.isPresent()){
                ((Fileupload) fileupload.get()).setDisabled(true);
                for (Component child : parent.getChildren())
                {
                    // The label is compared with the localized label for
                    // media.clear.content.command, so it matches in the current locale.
                    if (child instanceof Button && ((Button) child).getLabel().equals(Labels.getLabel("media.clear.content.command")))
                    {
                        ((Button) child).setDisabled(true);
                    }
                }
            }
            else{
                // Only when this level has no Fileupload does the search go into each child. A
                // component with no children ends the search at the emptiness check.
                for (Component child : parent.getChildren())
                {
                    disableOperationButtons(child);
                }
            }
        }
    }

    public void setUserService(UserService userService)
    {
        this.userService = userService;
    }
}
