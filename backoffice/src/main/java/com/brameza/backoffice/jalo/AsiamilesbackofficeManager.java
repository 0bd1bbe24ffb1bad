/*
 * Extension manager that the platform finds by extension name. Its constructor, init and destroy
 * only write debug logs, and its data-creation hooks do nothing.
 */
package com.brameza.backoffice.jalo;

import com.brameza.backoffice.constants.AsiamilesbackofficeConstants;

import de.hybris.platform.core.Registry;
import de.hybris.platform.util.JspContext;

import java.util.Map;

import org.apache.log4j.Logger;

public class AsiamilesbackofficeManager extends GeneratedAsiamilesbackofficeManager
{
	private static final Logger LOG = Logger.getLogger(AsiamilesbackofficeManager.class.getName());
	
	/**
	 * Fetches the instance registered under EXTENSIONNAME from the current tenant's extension
	 * manager. The cast fails if another type is registered under that name.
	 */
	public static AsiamilesbackofficeManager getInstance()
	{
		return (AsiamilesbackofficeManager) Registry.getCurrentTenant().getJaloConnection().getExtensionManager().getExtension(AsiamilesbackofficeConstants.EXTENSIONNAME);
	}
	
	public AsiamilesbackofficeManager()
	{
		if (LOG.isDebugEnabled())
			LOG.debug("constructor of AsiamilesbackofficeManager called.");
	}
	
	@Override
	public void init()
	{
		if (LOG.isDebugEnabled())
			LOG.debug("init() of YbackofficeManager called. "+getTenant().getTenantID());
	}
	
	@Override
	public void destroy()
	{
		if (LOG.isDebugEnabled())
			LOG.debug("destroy() of YbackofficeManager called, current tenant: "+getTenant().getTenantID());
	}

	/**
	 * Both data-creation hooks are empty, so essential and project data setup add nothing for this
	 * extension.
	 */
	@Override
	public void createEssentialData(Map<String, String> params, JspContext jspc)
	{
		// do nothing
	}
	
	@Override
	public void createProjectData(Map<String, String> params, JspContext jspc)
	{
		// do nothing	
	}
	
}
