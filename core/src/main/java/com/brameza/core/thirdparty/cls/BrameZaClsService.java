package com.brameza.core.thirdparty.cls;

import com.brameza.core.domain.ReverseMilesResult;
import com.brameza.thirdparty.idp.bean.IdpToken;

import de.hybris.platform.ordersplitting.model.ConsignmentModel;


/**
 * The loyalty system that keeps the members' miles.
 */
public interface BrameZaClsService
{
	/**
	 * Gives back to the member the miles spent on the consignment.
	 *
	 * @return the loyalty system's answer
	 */
	ReverseMilesResult reverseMiles(IdpToken token, ConsignmentModel consignment);
}
