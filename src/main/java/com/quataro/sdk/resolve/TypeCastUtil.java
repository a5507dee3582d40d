/*
 * Static helpers for a measuring device and its screens. They turn big-endian and little-endian
 * byte runs into ints and back, read digit strings without throwing, and check and shift calendar
 * dates. They also compare timestamps by day or by Monday-based week, and estimate calorie burn
 * from weight, duration and speed. Most methods stand alone, but getWeekBegin and getNextWeekBegin
 * both go through getDateDeltaLong, and sameWeek relies on both. Each ThreadLocal gives every
 * thread its own SimpleDateFormat, because that class keeps mutable state while formatting.
 */
package com.quataro.sdk.resolve;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TypeCastUtil {
	
	//获取当前sn
	public static int getIncSn()
	{
		// Post-increments the shared counter and wraps the result into 0..9999 while the counter
		// stays non-negative; for example, incSn 10005 yields 5.
		return incSn++ % 10000;
	}
	public static int incSn;
	
	//byte 转换为int
	public static int byteToInt(byte[] data, int index)
	{
		// Reads four bytes big-endian from index and returns 0 when fewer than four remain, so
		// callers cannot tell a short array from encoded zero.
		if (index + 4 > data.length)
			return 0;
		
		// Each byte is masked to 0..255 before shifting, so {0x01,0x02,0x03,0x04} gives 0x01020304
		// with no sign extension.
		return (Byte2UInt(data[index]) << 24)
				+ (Byte2UInt(data[index+1]) << 16)
				+ (Byte2UInt(data[index+2]) << 8)
				+ Byte2UInt(data[index+3]);
	}
	
	//两个字节转换为int
	
	public static int twoByteToInt(byte[] data)
	{
		if (data.length < 2)
			return 0;
		
		// Big-endian 16-bit value from the first two bytes: {0x01,(byte)0xFF} gives 1*256+255 =
		// 511.
		return Byte2UInt(data[0]) * 256 + Byte2UInt(data[1]);
	}

	
	//字符串转为 float
	public static float CharSequence2Float(CharSequence cs)
	{
		if(cs == null)
		{
			return 0f; 
		}
		
		float ret = 0f;
		float m = 1f;
		
		// The integer part is read right to left, starting just before the first '.', or from the
		// end when there is no dot.
		int start = cs.toString().indexOf('.');

		if (start == -1){
			start = cs.length();
		}
		
		for (int i = start - 1; i >= 0; i--)
		{
			// '/' and ':' sit on either side of the ASCII digits, so this tests for 0-9. A
			// non-digit in the integer part returns what has been gathered so far and skips the
			// fraction, so "-12.5" gives 12.
			if (cs.charAt(i) > '/' && cs.charAt(i) < ':')
			{
				ret += (cs.charAt(i) - '0') * m;
				m = m * 10f;
			}
			else
				return ret;
		}
		
		// Fraction digits after the dot get weights 0.1, 0.01 and so on, stopping at the first
		// non-digit; "3.25" gives 3 + 0.2 + 0.05.
		m = 0.1f;
		start++;
		
		while(start < cs.length())
		{
			if (cs.charAt(start) > '/' && cs.charAt(start) < ':')
			{
				ret += (cs.charAt(start) - '0') * m;
				m = m * 0.1f;
			}
			else
				break;
			
			start++;
		}
	
		return ret;		
	}
	
	
	//字符串转为 int
	public static int CharSequence2Int(CharSequence cs)
	{
		if(cs == null)
		{
			return 0; 
		}
		int ret = 0;
		int m = 1;
		int start = cs.length();
		
		// Scans backward from the end and stops at the first non-digit, so only the trailing digit
		// run counts. "ab42" gives 42, "4a2" gives 2, and an empty or digitless string gives 0.
		while(--start >=0 && cs.charAt(start) > '/' && cs.charAt(start) < ':')
		{
			ret = ret + (cs.charAt(start) - '0') * m;
			m = m * 10;
		}
		
		return ret;
	}
	
	//判断日期是否合法
	public static boolean dateValid(int year, int month, int day)
	{
		// Index 0 is padding so month numbers index the array directly. February becomes 29 for
		// years divisible by 4 but not by 100, or divisible by 400.
		int days[]={0,31,28,31,30,31,30,31,31,30,31,30,31};
		if((year % 100 != 0 && year % 4 == 0) || (year % 400 == 0))
			days[2] = 29;
		if(month < 1 || month > 12)
			return false;
		
		if (day < 1 || day > days[month])
			return false;
		
		return true;
	}
	
	
	/**
	 * Per-thread formatter for full date-time text; dateFormater2 below holds the date-only form
	 * used by sameDate.
	 */
	public static ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
	};
	
	public static ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd");
		}
	};
	

	//////////////////////////////////////////////////////////////////////////////////////////
	//解析4个byte 为int（低字节在前）
	public static int byte2int(byte ...b){
		int value = 0;
		// b[0] is the least significant byte. The masks and the unsigned shift keep the sign bits
		// of b[0..2] out of the higher bytes.
		value = (int)(b[0] & 0xFF) | (int)((b[1] << 8) & 0xFF00)
				| (int)((b[2] << 8*3) >>> 8) | (int)(b[3] << 8*3);
		return value;
	}
	
	
	public static String genGoogleMapLink(double longitude, double latitude) {
		return "http://ditu.google.cn/maps?q=" + latitude + "," + longitude
				+ "%28Location%29&hl=zh-CN";
	}
	
	public static Date getDateDelta(Date d, int delta) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// The default lenient Calendar normalizes an out-of-range day, so adding 3 to the 30th of
		// a 31-day month rolls into the next month. The time of day is kept, and a negative delta
		// moves backward.
		c.set(Calendar.DATE, c.get(Calendar.DATE) + delta);
		return c.getTime();
	}
	
	public static Date getCurDate() {
		return new Date(System.currentTimeMillis());
	}
	
	public static long getCurDateLong() {
		return new Date(System.currentTimeMillis()).getTime();
	}

	public static long getDateDeltaLong(Date d, int delta) {
		return getDateDelta(d, delta).getTime();
	}

	public static boolean sameDate(long ts1, long ts2) {
		// Compares yyyy-MM-dd strings in the default time zone, so two instants on the same
		// calendar day match whatever their times.
		return dateFormater2.get().format(new Date(ts1))
				.equals(dateFormater2.get().format(new Date(ts2)));
	}
	
	public static boolean sameDate(Date ts1, Date ts2) {
		// A null on either side counts as not the same date, whereas the long overload always
		// formats both.
		if (ts1 == null || ts2 == null)
			return false;

		return dateFormater2.get().format(ts1)
				.equals(dateFormater2.get().format(ts2));
	}
	
	public static boolean sameDay(long ts1, long ts2) {
		Time t1 = new Time();
		t1.set(ts1);
		Time t2 = new Time();
		t2.set(ts2);

		// Same-day test made through android.text.format.Time fields in the current time zone
		// instead of formatted strings.
		if (t1.year != t2.year)
			return false;
		if (t1.month != t2.month)
			return false;
		if (t1.monthDay != t2.monthDay)
			return false;
		return true;
	}
	
	/** 周一是第一天，周日是第7天*/
	public static long getWeekBegin(long ts) {
		Time t = new Time();
		t.set(ts);
		// Moves to midnight of the day of ts. Time.weekDay has 0 for Sunday, so it is remapped to
		// 7 to make Monday 1. Stepping back wd-1 days lands on Monday: a Wednesday, wd=3, moves -2
		// days.
		t.hour = t.minute = t.second = 0;
		ts = t.toMillis(false);

		int wd = t.weekDay;
		if (wd == 0)
			wd = 7;

		return getDateDeltaLong(new Date(ts), 1 - wd);
	}
	
	/** 周一是第一天，周日是第7天*/
	public static long getNextWeekBegin(long ts) {
		Time t = new Time();
		t.set(ts);
		t.hour = t.minute = t.second = 0;
		ts = t.toMillis(false);
		
		int wd = t.weekDay;
		if (wd == 0)
			wd = 7;
		
		// Stepping forward 8-wd days reaches the next Monday: Sunday (wd=7) moves +1 and Monday
		// moves +7.
		return getDateDeltaLong(new Date(ts), 8 - wd);
	}
	
	public static boolean sameWeek(long ts1, long ts2) {
		long weekStart = getWeekBegin(ts1);
		long nextWeekStart = getNextWeekBegin(ts1);
		
		// Half-open range, so a ts2 exactly at next Monday's midnight belongs to the following
		// week.
		return ts2 >= weekStart && ts2 < nextWeekStart;
	}
	
	public static boolean isToday(long ts) {
		@SuppressWarnings("deprecation") 
		Time t1 = new Time();
		// Compares the current local date with the local date of ts field by field.
		t1.setToNow();
		Time t2 = new Time();
		t2.set(ts);

		if (t1.year != t2.year)
			return false;
		if (t1.month != t2.month)
			return false;
		if (t1.monthDay != t2.monthDay)
			return false;
		return true;
	}

	
	public static long getCurMillisTick() {
		@SuppressWarnings("deprecation")
		Time t = new Time();
		t.setToNow();
		
		return t.toMillis(false);
	}

	public static float ClacBurnByDistance(float weight, float duration,float distance){
			float burn = 0f;
			// Speed is distance over duration in whatever units the caller uses; CalcBurn returns
			// 0 when speed is zero or negative.
			float speed = distance/duration;
			burn = CalcBurn(weight, duration, speed);
			return burn;
		
	}

	// 'A' 65 0100 0001
	// !! 33 0010 0001
	// 33/16  = 0x02 33 % 16 = 0x01
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			// Masking maps negative bytes to 0..255, and single hex digits get a leading 0, so
			// 0x0A becomes "0a". Null or empty input returns null, not "".
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv+"");
		}
		return stringBuilder.toString();
	}
	
	public static int Byte2UInt(byte b) {
		// 0|b still sign-extends, so the mask is what gives 0..255: (byte)-1 becomes 255.
		int i = 0|b;
		i = i & 0xFF;
		return i;
	}
		
	public static float CalcBurn(float weight, float duration, float speed)
	{
		if (speed <= 0.f) return 0.f;
		
		// 30/(24000/(speed*1000)) reduces to speed*1.25, so burn = weight * duration * speed *
		// 1.25.
		float burn = weight * duration * (30.f / (24000.f / (speed * 1000.f)));
		return burn;
	}
	
	
	public static float CalcHour(float weight, float burn, float speed)
	{
		if (speed <= 0.f) return 0.f;
		
		// Inverse of CalcBurn: solves the same formula for duration given burn, weight and speed.
		float hour = burn / (weight * (30.f / (24000.f / (speed * 1000.f))));
		return hour;
	}
	
	
	public static byte Int2Byte(int n) {
		return (byte)(n&0xff);
	}
	
	
	//转换为4个字节的byte数组
	public static byte[] intTo4Bytes(int n){
		byte[] arr = new byte[4];
		// Big-endian, the reverse of byteToInt.
		arr[0] = (byte)((n >> 24) & 0xFF);
		arr[1] = (byte)((n >> 16) & 0xFF);
		arr[2] = (byte)((n >> 8) & 0xFF);
		arr[3] = (byte)(n & 0xFF);
		return arr;
	}
	
	
	//得到小时
	public static String getHourFromTime(String time){
		String min = "-1";
		try{
			// For text shaped like yyyy-MM-dd HH:mm:ss, this returns the HH part; any failure,
			// such as no space, leaves "-1".
			min = time.split(" ")[1].split(":")[0];
		}catch (Exception e){
			e.printStackTrace();
		}
		return min;
	}
	
	public static long timeToLong(String time){
		// Strips spaces, dashes and colons so the digits form one number, turning yyyy-MM-dd
		// HH:mm:ss into yyyyMMddHHmmss. Text that still fails to parse returns 0.
		String detTime = time.replaceAll(" ", "");
		detTime = detTime.replaceAll("\\-", "");
		detTime = detTime.replaceAll(":", "");//参与数值计算去除非数字的符号
		long longtime = 0L;
		try{
			longtime = Long.valueOf(detTime);
		}catch (NumberFormatException e){
			e.printStackTrace();
		}
		return longtime;
	}
	
	public static long timeToDateLong(String time){
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long sec = 0L;
		try{
			// Returns epoch seconds, not milliseconds, using a new formatter on each call; a parse
			// failure returns 0.
			sec =  sdf.parse(time).getTime() / 1000;
		}catch (ParseException e){
			e.printStackTrace();
		}
		return sec;
	}

}
