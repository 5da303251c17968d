package com.daltetra.dip.shaker.processors.cleansing;

import com.daltetra.dip.data.geo.CountriesGeoDataLoader;
import com.daltetra.dip.shaker.processors.SnowflakeUDF;
import com.daltetra.dip.shaker.types.MeaningDetector;
import com.daltetra.dss.shadelib.org.apache.commons.lang3.StringUtils;

import java.io.File;

public class IsInvalidMeaningUDF extends SnowflakeUDF {
	
	private boolean initialized;
	private MeaningDetector meaningDetector;

  /**
   * The meaning must be a simple class name in com.daltetra.dip.shaker.types that implements
   * MeaningDetector. Country data is loaded before that detector is built.
   */
  private void initialize(String meaning) throws Exception {
	  String importDirectory = System.getProperty("com.snowflake.import_directory");
	  
		if ("CountryMeaning".equals(meaning)) {
			CountriesGeoDataLoader.load(new File(importDirectory, "countries.csv.gz"));
		}
		
		String dataTypeName = "com.daltetra.dip.shaker.types." + meaning;
		meaningDetector = (MeaningDetector) Class.forName(dataTypeName).newInstance();
		initialized = true;
  }
  
  public boolean check(String v, String meaning, boolean considerEmptyAsInvalid) throws Exception {
    // don't blockingly initialize twice.
    synchronized(this) {
      // The detector is built from the first meaning seen, and later calls with another meaning
      // reuse it.
      if(!initialized){
        initialize(meaning);		    	
      }
    }

    // evaluate the invalid rule
    // return true if and only if considerEmptyAsInvalid is true and v is empty
    // OR if v is non-empty and is not a valid meaning.
		if (considerEmptyAsInvalid && StringUtils.isEmpty(v)) {
			return true;
		}
		// A null v is never invalid. An empty v is checked by the detector unless
		// considerEmptyAsInvalid caught it.
		return v != null && !meaningDetector.validates(v);
	}
	


}
