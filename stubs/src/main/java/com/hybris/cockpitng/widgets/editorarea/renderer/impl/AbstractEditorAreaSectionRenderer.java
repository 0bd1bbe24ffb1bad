/*
 * Stand-in of the backoffice framework's base of editor area section renderers.
 */
package com.hybris.cockpitng.widgets.editorarea.renderer.impl;

import com.hybris.cockpitng.core.config.impl.jaxb.editorarea.AbstractSection;
import com.hybris.cockpitng.widgets.common.AbstractWidgetComponentRenderer;

import org.zkoss.zk.ui.Component;

public abstract class AbstractEditorAreaSectionRenderer<T> extends AbstractWidgetComponentRenderer<Component, AbstractSection, T>
{
}
