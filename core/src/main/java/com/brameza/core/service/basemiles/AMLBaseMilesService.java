package com.brameza.core.service.basemiles;

import com.brameza.core.model.basemiles.AbstractBaseMilesModel;

import java.util.List;


/**
 * Base and bonus earn-miles rates.
 */
public interface AMLBaseMilesService
{
	/**
	 * @return the messages of what is wrong with the item; empty when it is valid
	 */
	List<String> baseMilesValidation(AbstractBaseMilesModel item);
}
