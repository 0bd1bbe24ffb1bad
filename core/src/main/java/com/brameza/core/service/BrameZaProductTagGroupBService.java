package com.brameza.core.service;

import com.brameza.core.model.ProductTagGroupBModel;


/**
 * Look-ups of the product tags of group B.
 */
public interface BrameZaProductTagGroupBService
{
	/**
	 * @return the tag with the code, or null when there is none
	 */
	ProductTagGroupBModel getProductTagGroupBModelForCode(String code);
}
