package com.daltetra.geoip.uniquedb;

import java.io.IOException;

/**
 * The GeoIP database file is missing, unreadable or malformed.
 */
public class InvalidDatabaseException extends IOException {
	private static final long serialVersionUID = 1L;

	public InvalidDatabaseException(String message) {
		super(message);
	}

	public InvalidDatabaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
