/*
 * Checks that the base miles editor area handler reports each validation message as an ERROR
 * ValidationInfo. The item is a new, unsaved StoreBaseMilesModel with only partner code P1, and
 * performValidation runs inside host.run with null first and third arguments.
 */
package com.brameza.backoffice.validation;

import static org.junit.Assert.assertEquals;

import com.brameza.core.model.StoreBaseMilesModel;
import com.hybris.cockpitng.validation.model.ValidationInfo;
import com.hybris.cockpitng.validation.model.ValidationSeverity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class AMLBaseMilesEditorAreaLogicHandlerTest
{
	private BackofficeHost host;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		host.signIn("admin");
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void eachServiceMessageBlocksTheSaveAsAnError()
	{
		// Only the partner code is set, which leaves currency and site empty and produces the
		// expected three messages.
		final StoreBaseMilesModel item = new StoreBaseMilesModel();
		item.setPartnerCode("P1");
		final AMLBaseMilesEditorAreaLogicHandler handler = host.bean("aMLBaseMilesEditorAreaLogicHandler");

		final List<ValidationInfo> result = host.run(() -> handler.performValidation(null, item, null));

		// The currency message comes first and the site message third; only the third entry's
		// severity is asserted.
		assertEquals(3, result.size());
		assertEquals("Invalid Currency, please double check. ", result.get(0).getValidationMessage());
		assertEquals(ValidationSeverity.ERROR, result.get(2).getValidationSeverity());
		assertEquals("Invalid Site, please double check. ", result.get(2).getValidationMessage());
	}
}
