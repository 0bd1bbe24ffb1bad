package com.brameza.core.service;

/**
 * Price rows of approved products.
 */
public interface BrameZaPriceRowService
{
	/**
	 * Generates the price rows of the product with the code.
	 */
	void generatorPriceRow(String productCode);
}
