package com.talridor.resistockholm.resistockholm.backend.network;

/**
 * Constants used in server requests
 */
public class ServerConstants {

	/**
	 * Location type codes
	 */
	public static final String LOCATION_ALL = "255";
	/**
	 * Location codes are strings. Compare them with equals, not ==.
	 */
	public static final String LOCATION_USER = "99";
	public static final String LOCATION_COORDINATE = "100";
	public static final String LOCATION_ADDRESS = "2";
	public static final String LOCATION_STOP = "1";

	/**
	 * Whether a given date is the date of departure or of arrival
	 */
	public static final int DATETYPE_DATE_OF_DEPARTURE = 0;
	/**
	 * An int that was never set is 0 and so reads as departure.
	 */
	public static final int DATETYPE_DATE_OF_ARRIVAL = 1;

}
