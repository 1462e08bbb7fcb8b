/*
 * Status codes LocationService passes to its listener: matched city, unmatched city, failed fix.
 */
package com.youku.lfvideo.app.modules.lobby.location.constant;

public class LocationConstant {
	public static final int REQUEST_LOCATION_SUCCESS = 10;
	public static final int REQUEST_LOCATION_ERROR = 11;
	public static final int REQUEST_LOCATION_FAILURE = 12;
}
