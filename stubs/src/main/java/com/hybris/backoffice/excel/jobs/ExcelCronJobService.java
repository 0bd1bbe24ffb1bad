/*
 * Stand-in of the backoffice framework's Excel import job service; the project only keeps a
 * reference to it and calls nothing on it.
 */
package com.hybris.backoffice.excel.jobs;

public class ExcelCronJobService
{
}
