/*
 * Formats dates as day-month-year with 24-hour time in the Turkey time zone.
 */
package tr.com.quatevio.eimza.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatter {
	final static SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

	/**
	 * Returns null for a null date, and sets the zone on the shared formatter before each call.
	 */
	public static String goster(Date p_tarih) {
		if (p_tarih == null)
			return null;

		TimeZone est = TimeZone.getTimeZone("Turkey");
		sdf.setTimeZone(est);
		String dateString = sdf.format(p_tarih);
		return dateString;
	}

}
