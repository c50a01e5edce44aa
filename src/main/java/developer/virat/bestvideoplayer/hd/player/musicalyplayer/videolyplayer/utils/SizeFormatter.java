/*
 * Static helpers turning raw MediaStore values into display text: byte counts to unit strings,
 * epoch milliseconds to a US-locale date and time, and millisecond duration strings to seconds,
 * mm:ss or hh:mm:ss.
 */
package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SizeFormatter {
	
	 /**
	  * si selects powers of 1000 instead of 1024; any size below the unit, including negatives,
	  * prints as plain bytes like "512 B".
	  */
	 public static String formatFileSize( long size, boolean si ) {
		int unit = si ? 1000 : 1024;
		 if (size < unit) {
			 return size + " B";
		 }
		 else {
			 // The exponent is the floored logarithm in the chosen base, e.g. 1536 with base 1024
			 // gives 1.058, so exp 1 picks "K".
			 int exp = (int) (Math.log( size) / Math.log( unit ) );
			 String pre = ( si ? "kMGTPE" : "KMGTPE" ).charAt( exp - 1 )+"";
			 return String.format( Locale.US, "%.1f %sB", size / Math.pow( unit, exp ), pre );
		 }
	 }
	 
	 public static String formatDate ( long dateAdded ) {
		 // A new formatter per call, using the device's default time zone through Calendar.
		 SimpleDateFormat formatter = new SimpleDateFormat ( "dd/MM/yyy hh:mm:ss a", Locale.US );
		 Calendar calendar = Calendar.getInstance();
		 calendar.setTimeInMillis( dateAdded );
		 return formatter.format( calendar.getTime( ) );
	 }
	 
	 private static String padTwoDigits ( int num ) {
		 if ( num < 10 ) {
			 return "0" + num;
		 }
		 else
			 return num + "";
	 }
	 
	 /**
	  * null gives an empty string; non-numeric text throws NumberFormatException.
	  */
	 public static String formatDuration ( String durationMilliSec ) {
		 String result = "";
		 if ( durationMilliSec != null ) {
			 long duration = Long.parseLong ( durationMilliSec.trim( ) );
			 
			 // Integer division drops the milliseconds; e.g. "3725000" gives 3725 s, then 62
			 // minutes and 5 s, then 1 hour 2 minutes, printed "01:02:05", while "45000" prints
			 // "45s".
			 double sec = Math.floor ( duration / 1000 );
			 
			 if ( sec <= 59 ) //less than one minute
				 result += padTwoDigits ( ( int ) sec ) + "s";
			 else {
				 double minute = Math.floor( sec / 60 );
				 sec = sec % 60;
				 if ( minute <= 59 ) {//less than one hour
					 result += padTwoDigits ( ( int ) minute ) + ":";
					 result += padTwoDigits ( ( int ) sec );
				 }
				 else {
					 double hour = Math.floor( minute / 60 );
					 minute = minute % 60;
					 result += padTwoDigits ( ( int ) hour ) + ":";
					 result += padTwoDigits ( ( int ) minute ) + ":";
					 result += padTwoDigits ( ( int ) sec );
				 }
			 }
		 }
		 
		 return result;
	 }
	 
	 
}
