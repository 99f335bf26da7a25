package tr.com.quatevio.security.asn1.cms;

import java.util.Date;

import org.bouncycastle.asn1.DERObject;

/**
 * CMS Time (UTCTime or GeneralizedTime); the no-argument form holds the current time.
 */
public class Time extends org.bouncycastle.asn1.cms.Time {

	/**
	 * Holds the time at construction.
	 */
	public Time() {
		this(new Date());
	}

	public Time(Date date) {
		super(date);
	}

	private Time(DERObject time) {
		super(time);
	}

	public static Time getInstance(Object obj) {
		if (obj == null || obj instanceof Time) {
			return (Time) obj;
		}
		// Every accepted form goes through BouncyCastle's Time, so the result holds a UTCTime or
		// GeneralizedTime.
		return new Time(org.bouncycastle.asn1.cms.Time.getInstance(obj).toASN1Object());
	}
}
