/*
 * Lazily builds one shared FastGeoIP2 from a database file and returns it on later calls.
 */
package com.daltetra.geoip.fastgeo;

import com.daltetra.geoip.uniquedb.InvalidDatabaseException;

import java.io.File;

import org.apache.log4j.Logger;

public class GeoIPService{

	private static Logger logger = Logger.getLogger("dku.geoip");
	
	private static FastGeoIP2 instance;

	private static void init(File geoipDBFile) throws InvalidDatabaseException{
		instance = new FastGeoIP2(geoipDBFile);
	}

	/**
	 * Synchronized so two concurrent first calls cannot both build an instance.
	 */
	public static synchronized FastGeoIP2 getInstance(File geoipDBFile) throws InvalidDatabaseException{
		// Once built, later file arguments are ignored; if construction throws, instance stays
		// null and the next call retries.
		if (instance == null) {
			init(geoipDBFile);
			logger.info("GeoIP service initialized : "+geoipDBFile);
		}
		return instance;
	}

}
