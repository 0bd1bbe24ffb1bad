/*
 * Starts a backoffice host with the manager's log4j logger at DEBUG and checks that getInstance
 * returns the manager bound to the current tenant. The logger's previous level is captured when
 * the test object is built and restored afterwards, so the change does not leak into other tests.
 */
package com.brameza.backoffice.jalo;

import static org.junit.Assert.assertSame;

import de.hybris.platform.core.Registry;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Test;

import standin.host.BackofficeHost;


public class AsiamilesbackofficeManagerTest
{
	private final Logger log = Logger.getLogger(AsiamilesbackofficeManager.class.getName());
	private final Level level = log.getLevel();

	@After
	public void tearDown()
	{
		log.setLevel(level);
	}

	@Test
	public void platformLoadsTheExtensionAndGetInstanceFindsIt()
	{
		log.setLevel(Level.DEBUG);
		try (BackofficeHost host = new BackofficeHost())
		{
			assertSame(Registry.getCurrentTenant(), AsiamilesbackofficeManager.getInstance().getTenant());
		}
	}
}
