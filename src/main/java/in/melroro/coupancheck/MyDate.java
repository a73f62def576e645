/*
 * Converts between Calendar objects and compact numbers: dates in yyyyMMdd form (eight digits) and
 * times in HHmmss form read as plain numbers, so 09:05:07 is 90507. Parsing pads the decimal
 * string and cuts it into fields; building pads each field back to a fixed width and joins them.
 * The formatting methods turn these numbers into display strings and return fixed fallback text on
 * any exception.
 */
package in.melroro.coupancheck;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyDate {
	final static String TAG = "#MyDate";

	/**
	 * Today in yyyyMMdd form parsed as a number; eight digits fit within an int.
	 */
	public static long getCurrentDate() {
		try {
			String dateString = new SimpleDateFormat("yyyyMMdd")
					.format(new Date());
			return Integer.parseInt(dateString);
		} catch (Exception ex) {
			return 20000101;
		}
	}

	/**
	 * Current time of day in HHmmss form: 14:03:09 gives 140309, and 09:30:15 gives 93015.
	 */
	public static long getCurrentTime() {
		try {
			String timeString = new SimpleDateFormat("HHmmss")
					.format(new Date());
			return Integer.parseInt(timeString);
		} catch (Exception ex) {
			return 20000101;
		}
	}

	/**
	 * A blank format falls back to dd/MMM/yyyy. longToDateCalender replaces out-of-range dates, so
	 * they format as its fallback date instead of failing. A null format throws, and the method
	 * then returns the fixed fallback text.
	 */
	public static String getDateFormated(long datelong, String format) {
		try {
			if (format.trim().equals("")) {
				format = "dd/MMM/yyyy";
			}

			Calendar cal = longToDateCalender(datelong);

			SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			return dateFormat.format(cal.getTime());
		} catch (Exception ex) {
			return "01/Jan/2000";
		}
	}

	/**
	 * A blank format defaults to hh:mm a, so 93015 formats as 09:30 followed by the default
	 * locale's AM marker.
	 */
	public static String getTimeFormated(long timelong, String format) {
		try {
			if (format.trim().equals("")) {
				format = "hh:mm a";
			}

			Calendar cal = longToTimeCalendar(timelong);

			SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			return dateFormat.format(cal.getTime());
		} catch (Exception ex) {
			return "01:01 AM";
		}
	}

	/**
	 * Left-pads with zeros and keeps the last six digits, so 93015 becomes "093015" and reads as
	 * 9:30:15; any digits before the last six are ignored. Only hour, minute and second are set,
	 * so the date and the milliseconds stay those of the current moment.
	 */
	public static Calendar longToTimeCalendar(long timeLong) {
		String zeros = "000000000000000";
		String timeStr = zeros + String.valueOf(timeLong);
		Calendar calender;

		timeStr = timeStr.substring(timeStr.length() - 6, timeStr.length());
		int hour = Integer.parseInt(timeStr.substring(0, 2));
		int minute = Integer.parseInt(timeStr.substring(2, 4));
		int second = Integer.parseInt(timeStr.substring(4, 6));

		calender = Calendar.getInstance();
		calender.set(Calendar.HOUR_OF_DAY, hour); // this calender value cannot
													// be used for date
		calender.set(Calendar.MINUTE, minute);
		calender.set(Calendar.SECOND, second);
		return calender;
	}

	/**
	 * Inverse of longToTimeCalendar: each field is padded to two digits, so 9 h 5 min 7 s becomes
	 * "090507" and returns 90507. A null calendar gives 0.
	 */
	public static long calendarTimeToLong(Calendar calendar) {
		if (calendar == null) {
			return 0;
		}

		String timeStr = "00" + String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
		timeStr = timeStr.substring(timeStr.length() - 2, timeStr.length());

		timeStr = timeStr
				+ ("00" + String.valueOf(calendar.get(Calendar.MINUTE)))
						.substring(
								("00" + String.valueOf(calendar.get(Calendar.MINUTE))).length() - 2,
								("00" + String.valueOf(calendar.get(Calendar.MINUTE))).length());
		timeStr = timeStr
				+ ("00" + String.valueOf(calendar.get(Calendar.SECOND)))
						.substring(
								("00" + String.valueOf(calendar.get(Calendar.SECOND))).length() - 2,
								("00" + String.valueOf(calendar.get(Calendar.SECOND))).length());

		return Long.parseLong(timeStr);
	}

	/**
	 * Expects an eight-digit yyyyMMdd value; with no try or range check, shorter input throws
	 * StringIndexOutOfBoundsException. Calendar.add carries over months and years, and negative
	 * days move backwards.
	 */
	public static long addDays(long longDate, int days) {
		Calendar cal = Calendar.getInstance();
		int year = Integer.parseInt(String.valueOf(longDate).substring(0, 4));
		int month = Integer.parseInt(String.valueOf(longDate).substring(4, 6));
		int day = Integer.parseInt(String.valueOf(longDate).substring(6, 8));

		// Calendar months are zero-based, hence month - 1 here and + 1 when the month is read
		// back.
		cal.set(year, month - 1, day);
		cal.add(Calendar.DATE, days);

		String strYear = ("0000" + String.valueOf(cal.get(Calendar.YEAR)));
		strYear = strYear.substring(strYear.length() - 4, strYear.length());

		String strMonth = ("00" + String.valueOf(cal.get(Calendar.MONTH) + 1));
		strMonth = strMonth.substring(strMonth.length() - 2, strMonth.length());

		String strDay = ("00" + String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
		strDay = strDay.substring(strDay.length() - 2, strDay.length());

		return Integer.parseInt(strYear + strMonth + strDay);
	}

	public static Calendar longToDateCalender(long dateLong) { // Out-of-range values
																// fall back to
																// 2010-01-01
		Calendar cal;
		// These bounds guarantee an eight-digit number, so the substring calls below cannot run
		// past the end.
		if (dateLong < 20000101 || dateLong > 30000101) {
			dateLong = 20100101;
		}

		int year = Integer.parseInt(String.valueOf(dateLong).substring(0, 4));
		int month = Integer.parseInt(String.valueOf(dateLong).substring(4, 6));
		int day = Integer.parseInt(String.valueOf(dateLong).substring(6, 8));

		// Only year, month and day are set; hour, minute and second stay those of the current
		// moment.
		cal = Calendar.getInstance();
		cal.set(year, month - 1, day);
		return cal;
	}

	/**
	 * Inverse of longToDateCalender: pads the year to four digits and the month and day to two.
	 */
	public static long calenderDateToLong(Calendar calendar) {
		String strYear = ("0000" + String.valueOf(calendar.get(Calendar.YEAR)));
		strYear = strYear.substring(strYear.length() - 4, strYear.length());

		String strMonth = ("00" + String.valueOf(calendar.get(Calendar.MONTH) + 1));
		strMonth = strMonth.substring(strMonth.length() - 2, strMonth.length());

		String strDay = ("00" + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
		strDay = strDay.substring(strDay.length() - 2, strDay.length());

		return Integer.parseInt(strYear + strMonth + strDay);
	}

	/**
	 * Like getDateFormated but with no range check or default format. Any failure, such as input
	 * shorter than eight digits or a bad pattern, returns an empty string.
	 */
	public static String toFormatedString(long dateLong, String format) {
		try {
			int year = Integer.parseInt(String.valueOf(dateLong).substring(0, 4));
			int month = Integer.parseInt(String.valueOf(dateLong).substring(
					4, 6));
			int day = Integer
					.parseInt(String.valueOf(dateLong).substring(6, 8));
			Calendar cal = Calendar.getInstance();
			cal.set(year, month - 1, day);

			long milliSeconds = cal.getTimeInMillis();
			Date resultdate = new Date(milliSeconds);

			SimpleDateFormat sdf = new SimpleDateFormat(format);
			return sdf.format(resultdate);

		} catch (Exception ex) {
			return "";
		}

	}

}
