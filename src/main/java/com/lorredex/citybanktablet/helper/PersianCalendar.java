/*
 * Converts Gregorian dates to Persian year, month and day and formats them as year/MM/dd strings,
 * optionally with the time. Each public static method creates a PersianCalendar only to build the
 * inner DateFields, whose constructor runs convert once and leaves plain fields to read. convert
 * uses the deprecated Date getters, so results follow the device's default time zone.
 */
package com.lorredex.citybanktablet.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 	Persian (solar) calendar: converts Java dates to Persian dates.
*/

public class PersianCalendar {	

	public static String formatPersianDate(Date date, boolean dateTime) {		
		
		// Formatting with this fixed English-language locale keeps %02d producing ASCII digits
		// whatever the device locale is.
		Locale loc = new Locale("en_US");
	  	PersianCalendar m = new PersianCalendar();
    	// The m.new form is required because DateFields is a non-static inner class.
    	DateFields df = m.new DateFields(date, dateTime);	    	
	    String s = "";

	    // Year is unpadded; month and day are zero-padded to two digits.
	    s += df.year + "/" + String.format(loc,"%02d",df.month) + "/" + String.format(loc,"%02d",df.day);
	    
	    if (dateTime)	    	
	    	s += " " + String.format(loc,"%02d",df.hour) + ":" + String.format(loc,"%02d",df.minute) + ":" + String.format(loc,"%02d",df.second);

	    return s;
	}
	public static String convertToPersian(String date)
	{
		SimpleDateFormat timeF = new SimpleDateFormat("HH:mm:ss",Locale.US);
		SimpleDateFormat dateF = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.US);
		Date d = new Date();
		
		try {
				// Input must match yyyy/MM/dd HH:mm:ss; on a parse failure the trace is printed
				// and d keeps the current time, so today's date is returned instead.
				d = dateF.parse(date);
				 
			 }
		 catch (ParseException e) {			
			e.printStackTrace();
			}
		 
		 Locale loc = new Locale("en_US");
	  	PersianCalendar m = new PersianCalendar();
 		DateFields df = m.new DateFields(d, false);
 		// The time part is the parsed Gregorian time, formatted unchanged.
 		return df.year + "/" + String.format(loc,"%02d",df.month) + "/" + String.format(loc,"%02d",df.day) + " " + timeF.format(d);
		
	}
	public static int currentYear()
	{
		PersianCalendar cal = new PersianCalendar();
    	DateFields df = cal.new DateFields(new Date(), false);	
		return df.year;
	}
	public static int currentMonth()
	{
		PersianCalendar cal = new PersianCalendar();
    	DateFields df = cal.new DateFields(new Date(), false);	
		return df.month;
	}
	@SuppressWarnings("deprecation")
	private class DateFields {
	    int year;
	    int month;
	    int day;

	    String weekdayName;
	    String monthName;

	    int hour;
	    int minute;
	    int second;
	  
	    DateFields(Date date,boolean dateTime) {
	    	weekdayName = "";
	    	monthName = ""; 
	    	
	    	convert(date,dateTime);	    	
	    }

	  private void convert(Date date,boolean dateTime)
	  {	
		  // ypb holds cumulative Persian month-end day counts: six 31-day months up to 186, then
		  // 30-day months ending at 366.
		  final int spe = 1900,ypb[] = {31,62,93,124,155,186,216,246,276,306,336,366};
		  int R2i;
		    
		  // getYear counts from 1900 and getMonth is 0-based, hence +1900 and +1; getDay gives 0
		  // for Sunday.
		  int gYr = date.getYear() + spe,gMn = date.getMonth() + 1,gDy = date.getDate(),nWy = date.getDay();
	
		 // Time fields are filled only when dateTime is true; otherwise they stay 0.
		 if (dateTime)
		 {	
			hour = date.getHours();
		    minute = date.getMinutes();
		    second = date.getSeconds();
		 }
		    
		    int jYr = 0,jMn = 0,jDy = 0,jDn = 0;
		
		    // Days elapsed before each month in common (mlefr) and leap (mlep) Gregorian years
		    int mlefr[] = new int[12];
		    int mlep[] = new int[12];
		 
		    mlefr[0] = 0;mlefr[1] = 31;mlefr[2] = 59;mlefr[3] = 90;mlefr[4] = 120;mlefr[5] = 151;
		    mlefr[6] = 181;mlefr[7] = 212;mlefr[8] = 243;mlefr[9] = 273;mlefr[10] = 304;mlefr[11] = 334;
		    
		    mlep[0] = 0;mlep[1] = 31;mlep[2] = 60;mlep[3] = 91;mlep[4] = 121;mlep[5] = 152;
		    mlep[6] = 182;mlep[7] = 213;mlep[8] = 244;mlep[9] = 274;mlep[10] = 305;mlep[11] = 335;
		     
		    // Every year divisible by 4 takes the leap branch with the mlep table.
		    if ((gYr % 4) == 0)
		    {
		        // jDn is the 1-based day of the Gregorian year.
		        jDn = mlep[gMn - 1] + gDy;
		
		        // R2i is the last Gregorian day-of-year counted in the previous Persian year;
		        // later days start the new one.
		        R2i = gYr >= 1996 ? 79 : 80 ;
		    
		        if (jDn > R2i)
		        {
		            jDn = jDn - R2i;
		
		            if (jDn <= ypb[5])
		            {
		                // Within the first 186 days months are 31 days long; jDn 62 gives 62 % 31
		                // = 0, so month 2, day 31.
		                jMn = jDn % 31;
		
		                switch(jMn)
		                {
		                    case 0:jMn = jDn / 31;jDy = 31;break;
		                    default:jMn = (jDn / 31) + 1;jDy = jDn % 31;break;
		                }
		
		                jYr = gYr - 621;
		            }
		            else
		            {
		                // Days past 186 fall into 30-day months from month 7; jDn 187 becomes 1,
		                // so month 7, day 1.
		                jDn = jDn - ypb[5];
		
		                switch(jDn % 30)
		                {
		                    case 0:jMn = (jDn / 30) + 6;jDy = 30;break;
		                    default:jMn = (jDn / 30) + 7;jDy = jDn % 30;break;
		                }
		
		                jYr = gYr - 621;
		            }
		        }
		        else
		        {
		            // Days up to R2i belong to months 10 to 12 of the previous Persian year;
		            // January 1 gives jDn 1 + 10 = 11, so month 10, day 11.
		            jDn = jDn + 10;
		
		            switch(jDn % 30)
		            {
		                case 0:jMn = (jDn / 30) + 9;jDy = 30;break;
		                default:jMn = (jDn / 30) + 10;jDy = jDn % 30;break;
		            }
		
		            jYr = gYr - 622;
		        }
		    }
		    else
		    {
		    	
		        // Common year: same steps with the mlefr table and a fixed R2i of 79. March 21
		        // gives 59 + 21 = 80, minus 79 = 1, so month 1, day 1.
		        jDn = mlefr[gMn - 1] + gDy;
		
		        R2i = 79;
		
		
		        if (jDn > R2i)
		        {
		            jDn = jDn - R2i;
		
		            if (jDn <= ypb[5])
		            {
		                switch(jDn % 31)
		                {
		                    case 0:jMn = jDn / 31;jDy = 31;break;
		                    default:jMn = (jDn / 31) + 1;jDy = jDn % 31;break;
		                }
		
		                jYr = gYr - 621;
		            }
		            else
		            {
		                jDn = jDn - ypb[5];
		
		                switch(jDn % 30)
		                {
		                    case 0:jMn = (jDn / 30) + 6;jDy = 30;break;
		                    default:jMn = (jDn / 30) + 7;jDy = jDn % 30;break;
		                }
		
		                jYr = gYr - 621;
		            }
		        }
		        else
		        {
		            // Offset is 11 for years after 1996 with gYr % 4 == 1, otherwise 10.
		            jDn = jDn + (gYr > 1996 ? (((gYr % 4) == 1 ) ? 11 : 10) : 10);
		
		            switch(jDn % 30)
		            {
		                case 0:jMn = (jDn / 30) + 9;jDy = 30;break;
		                default:jMn = (jDn / 30) + 10;jDy = jDn % 30;break;
		            }
		
		            jYr = gYr - 622;
		        }
		    }
		    
		     // A month number outside 1 to 12 leaves monthName empty.
		     switch(jMn)
	         {
	         case 1:monthName = "فروردين";break;
	         case 2:monthName = "ارديبهشت";break;
	         case 3:monthName = "خرداد";break;
	         case 4:monthName = "تير";break;
	         case 5:monthName = "مرداد";break;
	         case 6:monthName = "شهريور";break;
	
	         case 7:monthName = "مهر";break;
	         case 8:monthName = "آبان";break;
	         case 9:monthName = "آذر";break;
	         case 10:monthName = "دي";break;
	         case 11:monthName = "بهمن";break;
	         case 12:monthName = "اسفند";break;
	         }
	
	         // Uses Date.getDay numbering, 0 for Sunday through 6 for Saturday.
	         switch(nWy)
	         {
	         case 0:
	         weekdayName = "يکشنبه";
	         break;
	
	         case 1:
	         weekdayName = "دوشنبه";
	         break;
	
	         case 2:
	         weekdayName = "سه شنبه";
	         break;
	
	         case 3:
	         weekdayName = "چهارشنبه";
	         break;
	
	         case 4:
	         weekdayName = "پنج شنبه";
	         break;
	
	         case 5:
	         weekdayName = "جمعه";
	         break;
	
	         case 6:
	         weekdayName = "شنبه";
	         break;
	         }
		    
	        year = jYr;
	        month = jMn;
	        day = jDy;	    	    	    	
	    }
	  }  
}
