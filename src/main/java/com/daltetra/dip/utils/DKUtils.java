/*
 * Loads a classpath resource through this class's loader and decodes it as UTF-8 text.
 */
package com.daltetra.dip.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class DKUtils {

	/**
	 * Reads a classpath resource, such as "com/daltetra/x.txt", as UTF-8 text.
	 */
	public static String getResourceFileContentUTF8(String path) throws IOException {
		try (InputStream is = DKUtils.class.getClassLoader().getResourceAsStream(path)) {
			// getResourceAsStream gives null rather than throwing when nothing is at the path, so
			// this turns that into an IOException naming the path.
			if (is == null) {
				throw new IOException("Resource not found: " + path);
			}
			return new String(is.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
