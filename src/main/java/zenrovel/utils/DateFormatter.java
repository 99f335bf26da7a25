package zenrovel.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatter  {
	
	static final SimpleDateFormat sdf = new SimpleDateFormat(
			"dd MMMMMM yyyy EEEEEEE ',' HH:mm:ss");

	
	public DateFormatter() {
		
	}

	public String goster (Date p_tarih){
		/** Set the format for new time zone. */
		TimeZone est = TimeZone.getTimeZone("Turkey");
		// The zone is set on the shared static formatter, so it applies to every DateFormatter
		// instance.
		sdf.setTimeZone(est);
		/** Formate the Date as per new TimeZone */

		String dateString = sdf.format(p_tarih);

		return dateString;
	}
}
