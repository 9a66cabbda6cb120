package com.ericsson.converter.util;

import org.apache.log4j.Logger;

/**
 * Closes JDBC resources and streams, logging a failed close instead of throwing it.
 */
public class DbUtil {

	private static Logger logger = Logger.getLogger(DbUtil.class);
	
	public static void close(AutoCloseable resource) {
		
		if (resource == null) {
			return;
		}
		
		try {
			resource.close();
		}
		catch (Exception e) {
			logger.warn("Could not close " + resource, e);
		}
	}
}
