/*
 * CSV upload action that uses the parent's perform unchanged and is enabled only when the user may
 * change the updateCurrency attribute of ActionRight.
 */
package com.brameza.backoffice.actions.uploadfile;

import com.hybris.cockpitng.actions.ActionContext;

import de.hybris.platform.servicelayer.security.permissions.PermissionCRUDService;

import javax.annotation.Resource;

public class UploadCurrencyActionWithCsv extends UploadCsvFile {

	@Resource(name = "permissionCRUDService")
	private PermissionCRUDService permissionCRUDService;

	@Override
	public boolean canPerform(ActionContext<Object> ctx) {
		return permissionCRUDService.canChangeAttribute("ActionRight","updateCurrency");
	}

}
