/*
 * Holds one JUnit test whose two constant assertions always pass and exercise no application code.
 */
package com.brameza.backoffice;

import org.junit.Assert;
import org.junit.Test;

public class AsiamilesbackofficeTest
{
	@Test
	public void testNothing(){

		Assert.assertTrue(true);
		Assert.assertFalse(false);

	}

}
