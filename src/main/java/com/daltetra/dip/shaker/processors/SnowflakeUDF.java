package com.daltetra.dip.shaker.processors;

import java.io.File;
import java.util.Scanner;

public abstract class SnowflakeUDF {
	
	public SnowflakeUDF() {
		 // This needs the com.snowflake.import_directory property. If it is unset, new File(null)
		 // throws NullPointerException and construction fails.
		 File importDirectory = new File(System.getProperty("com.snowflake.import_directory"));

	    // attempt to set application string. OK if this fails, just means SF won't have partner string attribution
		  try (Scanner applicationStringScanner = new Scanner(new File(importDirectory, "daltetra-app-str.txt"))) {
		    System.setProperty("com.snowflake.partner_attribution", applicationStringScanner.nextLine());
		  } catch (Exception e) {
		    //ignore
		  }
	}
	

}
