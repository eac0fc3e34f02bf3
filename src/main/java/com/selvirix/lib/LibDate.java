/*
 * Date and time helpers built on SimpleDateFormat and Calendar: str2Date parses text into a Date
 * and date2Str formats one back, and most other methods combine these two with the pattern
 * constants and the English LOCALE. Parse failures become null, which the check* methods return to
 * mark invalid input, while getSeconds, compare and addSecs expect text that parses. Clock values
 * use the default time zone.
 */
package com.selvirix.lib;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 日期处理类
 * 
 */
public class LibDate
{
	/**
	 * Locale for every overload that takes none, so month and day names are English whatever the
	 * device setting.
	 */
	public final static Locale LOCALE = Locale.ENGLISH;
	public static final String	YYYY	= "yyyy";
	public static final String	YYYY_MM_DD	= "yyyy-MM-dd";
	public static final String	YYYY_MM_DD_HH_MM_SS	= "yyyy-MM-dd-HH-mm-ss";
	public static final String	DATETIME	= "yyyy-MM-dd HH:mm:ss";
	public static final String	MMDD	= "MMdd";
	public static final String	YYYYMMDD	= "yyyyMMdd";
	public static final String	YYYYMMDDHHSS	= "yyyyMMddHHss";
	public static final String	HHMM	= "HHmm";
	public static final String	HH	= "HH";
	public static final String	MM	= "mm";
	public static final String	HH_MM_SS	= "HH:mm:ss";
	public static final String	HH_MM	= "HH:mm";
	public static SimpleDateFormat SDF = new SimpleDateFormat(DATETIME);

	// 返回当前时间的hex时间戳
	public static String ht(){
		// Dividing milliseconds by 10 counts hundredths of a second, e.g. 1000 ms becomes 100,
		// returned as "64".
		return Long.toHexString(System.currentTimeMillis() / 10);
	}

	public static int getWeek()
	{
		Date aDate = new Date();
	    Calendar aCalendar = Calendar.getInstance();
	    aCalendar.setTime(aDate);
	  	return aCalendar.get(Calendar.DAY_OF_WEEK);
	}
	
	public static String today()
	{
		return getNow(YYYY_MM_DD);
	}
	
	public static String getDate(int _num)
	{
		Date myDate = new Date();
		// Works in whole seconds, dropping the current milliseconds, and moves by _num days of
		// 86400 seconds each; -1 gives yesterday.
		long myTime = (myDate.getTime() / 1000) + _num * 60 * 60 * 24;
		myDate.setTime(myTime * 1000);
		return date2Str(myDate, YYYY_MM_DD);
	}
	
	public static String getNow(String _format, Locale _locale){
		Date now = new Date();
		return date2Str(now, _format, _locale);
	}
	
	public static String getNow(String _format)
	{
		Date now = new Date();
		return date2Str(now, _format, LOCALE);
	}

	public static String getNow()
	{
		return getNow(DATETIME, LOCALE);
	}

	public static String getNow(Date now)
	{
		return date2Str(now);
	}
	
	public static int getTimeHHMM()
	{
		Calendar cal = new GregorianCalendar();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		// Packs the clock time into one int, e.g. 09:05 gives 905.
		return hour * 100 + minute;
	}
	
	public static String getDate()
	{
		return getNow(YYYY_MM_DD, LOCALE);
	}

	public static String getTimeStamp()
	{
		return getNow(YYYY_MM_DD_HH_MM_SS, LOCALE);
	}

	public static Date str2Date(String _str, String _format, Locale _locale)
	{
		Date rc = null;

		if((_str == null) || (_format == null)){
		} else{
			SimpleDateFormat sdf = new SimpleDateFormat(_format, _locale);

			try {
				// Parse failures are swallowed and leave rc null; the formatter is lenient, so
				// out-of-range fields roll over rather than fail, and text after the pattern is
				// ignored.
				rc = sdf.parse(_str);
			} catch(Exception exc) {
			}
		}

		return rc;
	}

	public static Date str2Date(String _str, String _format){
		return str2Date(_str, _format, LOCALE);
	}

	public static Date str2Date(String _str){
		return str2Date(_str, DATETIME, LOCALE);
	}
	

	public static String date2Str(Date _date, String _format, Locale _locale)
	{
		String rc = null;

		if(_date == null){
		} else{
			SimpleDateFormat sdf = new SimpleDateFormat(_format, _locale);
			rc = sdf.format(_date);
		}

		return rc;
	}

	public static String date2Str(Date _date, String _format) {
		return date2Str(_date, _format, LOCALE);
	}

	public static String date2Str(Date _date){
		return date2Str(_date, DATETIME, LOCALE);
	}

	
	
	public static long getSeconds(String _date1, String _date2)
	{
		Date start = str2Date(_date1);
		Date stop = str2Date(_date2);
		// Both strings must parse as DATETIME; the result is in whole seconds, negative when stop
		// is earlier.
		long seconds = (stop.getTime() - start.getTime()) / 1000;
		return seconds;
	}

	public static long getTime(String _str){
		Date date = str2Date(_str, DATETIME, LOCALE);
		long time = date != null ? date.getTime() : 0;
		return time;
	}

	public static String checkSimpleDate(String _str){
		Date aDate = str2Date(_str, YYYYMMDD, LOCALE);

		// Formatting the parsed date back normalises the text, so the check methods return null
		// only when the input fails to parse.
		String str = aDate == null ? null : date2Str(aDate, YYYYMMDD, LOCALE);

		return str;
	}
	
	public static String checkEnterDate(String _str){
		Date aDate = str2Date(_str, YYYYMMDD, LOCALE);

		String str = aDate == null ? null : date2Str(aDate, YYYY_MM_DD, LOCALE);

		return str;
	}
	
	public static String checkSimpleTime(String _str)
	{
		Date aTime = str2Date(_str, HHMM);
		String str = aTime == null ? null : date2Str(aTime, HHMM, LOCALE);
		return str;
	}

	public static String checkEnterTime(String _str)
	{
		Date aTime = str2Date(_str, HHMM, LOCALE);
		// Accepts HHmm and returns HH:mm:ss with zero seconds, e.g. "0930" gives "09:30:00".
		String str = aTime == null ? null : date2Str(aTime, HH_MM_SS, LOCALE);
		return str;
	}

	public static String checkDate(String _str){
		Date aDate = str2Date(_str, YYYY_MM_DD, LOCALE);

		String str = aDate == null ? null : date2Str(aDate, YYYY_MM_DD, LOCALE);

		return str;
	}

	public static String checkTime(String _str){
		Date aTime = str2Date(_str, HH_MM_SS, LOCALE);

		String str = aTime == null ? null : date2Str(aTime, HH_MM_SS, LOCALE);

		return str;
	}
	
	public static String getYYYYMM(String _date){
		// Slices by position, characters 0–3 and 5–6, skipping the separator of a yyyy-MM-dd
		// value; shorter input gives "".
		return (_date == null || _date.length() < 7) ? "" :
			(_date.substring(0, 4) + _date.substring(5, 7));
	}
	
	public static String getYYYYMMDD(String _date){
		return (_date == null || _date.length() < 10) ? "" :
			(_date.substring(0, 4) + _date.substring(5, 7) + _date.substring(8, 10));
	}
	
	public static String getHHMM(String _date){
		// Expects the 19-character DATETIME layout and joins hour (11–12) and minute (14–15), so a
		// value ending " 09:05:00" gives "0905".
		return (_date == null || _date.length() < 19) ? "" :
			(_date.substring(11, 13) + _date.substring(14, 16));
	}

	public static boolean compare(String _date, int _days){
		Date dateDate = str2Date(_date);
		Calendar now = Calendar.getInstance();
		// The cut-off is now moved back _days days, keeping the time of day; the result is true
		// when the parsed date is at or after it.
		now.add(Calendar.DAY_OF_YEAR, -1 * _days);
		System.out.println(dateDate);
		System.out.println(now.getTime());
		return (dateDate.compareTo(now.getTime()) >= 0);
	}

  public static String addDays(String _date, int _days)
  {
	return addDays(_date, _days, YYYY_MM_DD);
  }




  /**
   * _date is parsed as DATETIME, else in _format. If it parses in neither, null is returned.
   */
  public static String addDays(String _date, int _days, String _format)
  {
    String str = "";

    try
    {
      Calendar now = Calendar.getInstance();

      Date date = str2Date(_date);
      // DATETIME is tried before _format, so a full timestamp is accepted even when _format is
      // date-only.
      if (date == null) date = str2Date(_date, _format);
      // If neither pattern parsed, date is null and setTime throws, which the catch turns into a
      // null result.
      now.setTime(date);
      now.add(Calendar.DAY_OF_YEAR, _days);

      // Output uses _format whichever pattern parsed, so a timestamp given with YYYY_MM_DD comes
      // back without its time.
      str = date2Str(now.getTime(), _format);
      }
      catch (Exception e)
    {
      str = null;
    }

    return str;
  }


  public static String addSecs(String _date, int _secs, String _format)
  {
    String str = "";

      Calendar now = Calendar.getInstance();

      // Only DATETIME is tried and nothing is caught, so _date must be a full yyyy-MM-dd HH:mm:ss
      // value.
      Date date = str2Date(_date);
      now.setTime(date);
      now.add(Calendar.SECOND, _secs);

      str = date2Str(now.getTime(), _format);

    return str;
  }


  public static String addSecs(String _date, int _secs)
  {
	  return addSecs(_date, _secs, DATETIME);
  }





  // current thread sleep
	public static void sleep(long _time){
		// Zero or negative durations return at once; an interrupt ends the sleep early and is
		// swallowed.
		if(_time > 0){
			try {
				Thread.sleep(_time);
			} catch(Exception exc) {
			}
		}
	}

	public static String getDate(long _date){
		Date date = new Date(_date);
		return date2Str(date, DATETIME, LOCALE);
	}

	public static String addZero(String _str){
		// Pads only strings under 2 characters, so "7" gives "07".
		return (_str.length() < 2 ? "0" + _str : _str);
	}
	
	public static String addZero(int _val){
		return _val >= 10 ? Integer.toString(_val) : "0" + Integer.toString(_val);
	}

  /*
   * 取得前N个工作日的日期（只跳过周末）
   * _now 当前日期 yyyy-MM-dd
   * _days 工作日数
   * */
	  public static String getWorkDate(String _now, int _days)
	  {
		  String now = "";
		  Calendar cal = Calendar.getInstance() ;

		  Date aTime = str2Date(_now, YYYY_MM_DD);
		  cal.setTime(aTime);

		  int iCurDay = 0;
		  int iCnt = 0;

		  while (iCnt < _days)
		  {
		//每周日为1，周六为7，周一为2
		    iCurDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
		    // iCurDay is 1 to 5 for Monday to Friday, so only weekdays count, the start day
		    // included.
		    if ((iCurDay > 0) && (iCurDay < 6))
		    {
		      iCnt += 1;
		    }
		    if (iCnt < _days)
		    {
		      // Steps back only while more weekdays are needed, so the walk stops on the _days-th
		      // weekday: from a Saturday with _days 1, Saturday is skipped and Friday returned;
		      // _days of 0 or less returns the start day.
		      cal.add(Calendar.DATE, -1);
		    }
		  }
		  
		  int yy = cal.get(Calendar.YEAR);
		  int mm = cal.get(Calendar.MONTH) + 1;
		  int dd = cal.get(Calendar.DATE);
		  // Calendar months are 0-based, hence the +1; addZero pads month and day to two digits.
		  now = yy + "-" + addZero(mm) + "-" + addZero(dd);
		  return now;
	  }
	  
	  public static String getWorkDate(int _days)
	  {
		  String now = "";
		  Date aTime = new Date();
		  Calendar cal = Calendar.getInstance() ;

		  cal.setTime(aTime);
		  
		  int iCurDay = 0;
		  int iCnt = 0;


		  while (iCnt < _days)
		  {
		    iCurDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
		    if ((iCurDay > 0) && (iCurDay < 6))
		    {
		      iCnt += 1;
		    }
		    if (iCnt < _days)
		    {
		      cal.add(Calendar.DATE, -1);
		    }
		  }

		  int yy = cal.get(Calendar.YEAR);
		  int mm = cal.get(Calendar.MONTH) + 1;
		  int dd = cal.get(Calendar.DATE);
		  now = yy + "-" + addZero(mm) + "-" + addZero(dd);
		  return now;
	  }

  
  public static void main(String[] args)
  {
  }
  
  public static Date truncateToDate (Date d) {
	   // java.sql.Date values are returned unchanged
	   if (d instanceof java.sql.Date) {
	       return d;
	   }
	   // The clone keeps the caller's Date unchanged; the deprecated setters clear the time in the
	   // default time zone and the last step drops milliseconds.
	   d = (Date) d.clone ();
	   d.setHours (0);
	   d.setMinutes (0);
	   d.setSeconds (0);
	   d.setTime (1000 * (d.getTime () / 1000));
	   return d;
	}
  
  public static long daysBetween(Date firstDate, Date secondDate)
  {
	   long firstTime = truncateToDate (firstDate).getTime ();
	   firstTime /= 1000;
	   long secondTime = truncateToDate (secondDate).getTime ();
	   secondTime /= 1000;
	   long difference = secondTime - firstTime;
	   // difference is now the number of seconds between the two days...
	   if (difference >= 0) {
	       // Adding half a day before dividing rounds to the nearest day, so a 23-hour
	       // daylight-saving day still counts as one: (82800 + 43200) / 86400 = 1. Negative
	       // differences are moved away from zero because the division truncates toward zero.
	       difference += 12 * 60 * 60;
	   }
	   else {
	       difference -= 12 * 60 * 60;
	   }

	   return difference / (24 * 60 * 60);
	}

  public static long daysBetween(String _date1, String _date2)
  {
	  // Both strings must be yyyy-MM-dd; the result is positive when _date2 is later.
	  Date date1 = str2Date(_date1, YYYY_MM_DD, LOCALE);
	  Date date2 = str2Date(_date2, YYYY_MM_DD, LOCALE);
	  return daysBetween(date1, date2);
  }
}
