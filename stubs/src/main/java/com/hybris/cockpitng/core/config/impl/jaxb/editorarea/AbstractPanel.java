/*
 * Stand-in of the backoffice framework's editor area configuration of a panel.
 */
package com.hybris.cockpitng.core.config.impl.jaxb.editorarea;

public abstract class AbstractPanel
{
}
