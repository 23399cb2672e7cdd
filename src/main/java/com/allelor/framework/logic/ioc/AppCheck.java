/*
 * Checks the running application's package name against a fixed value; false when no application
 * is set.
 */
package com.allelor.framework.logic.ioc;

import com.allelor.SADBaseApplication;

public class AppCheck {
   public static boolean getAvalid(){
	   if(SADBaseApplication.CurrApplication!=null){
		   return SADBaseApplication.CurrApplication.getPackageName().equals("");	
	   }else	{
		   return false;
	   }
   }
}
