/*
 * Stand-in of the commerce platform's key generator: hands out new keys.
 */
package de.hybris.platform.servicelayer.keygenerator;

public interface KeyGenerator
{
	Object generate();
}
