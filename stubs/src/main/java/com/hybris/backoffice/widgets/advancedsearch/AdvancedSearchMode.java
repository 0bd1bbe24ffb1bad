/*
 * Stand-in of the backoffice framework's advanced search mode.
 */
package com.hybris.backoffice.widgets.advancedsearch;

public enum AdvancedSearchMode
{
	SIMPLE, ADVANCED
}
