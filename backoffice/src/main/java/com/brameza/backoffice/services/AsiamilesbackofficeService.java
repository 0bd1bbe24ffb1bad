/*
 * Holds no state and has one method that returns the fixed string "Hello".
 */
package com.brameza.backoffice.services;

public class AsiamilesbackofficeService
{
   public String getHello(){
	   return "Hello";
   }
}
