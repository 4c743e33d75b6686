/*
 * Static helpers convert between a continuous day number and a Persian year, zero-based month and
 * day. toPersianDate inverts persianToDayNumber and calls it to find the start of the chosen year
 * and month.
 */
package com.lorredex.citybanktablet.calendar;

/**
 * Day-number arithmetic used by PersianDate.
 */
public class PersianCalendarMath {

    /**
     * Floored modulo: dividend - floor(dividend / divisor) * divisor.
     */
    public static long floorMod(double dividend, double divisor) {
        return (long) (dividend - Math.floor(dividend / divisor) * divisor);
    }

    /**
     * Converts a day number to a Persian date packed as (year << 16) | (month << 8) | day.
     */
    public static long toPersianDate(long dayNumber) {
        long days = dayNumber - persianToDayNumber(475L, 0, 1);
        long cycle = floorMod(days, 1029983);
        long cyear = (cycle == 1029983 - 1) ? 2820 : (long) Math.floor(((long) cycle * 2816.00 + (long) 1031337) / (long) 1028522);
        long year = 474 + (long) Math.floor(days / 1029983.0) * 2820 + cyear;
        long dayOfYear = dayNumber - persianToDayNumber(year, 0, 1) + 1;

        // Months 0 to 5 are counted as 31 days and later ones as 30: day 186 gives ceil(186/31)-1
        // = 5, and day 187 gives ceil(181/30)-1 = 6.
        int monthNumber = (dayOfYear > 186L) ? (int) Math.ceil(((double) dayOfYear - 6) / 30) - 1 : (int) Math.ceil((double) dayOfYear / 31) - 1;
        int dayNumberInMonth = (int) (dayNumber - (persianToDayNumber(year, monthNumber, 1) - 1L));
        // For example, year 1400, month 0, day 1 packs to 1400*65536 + 1 = 91750401.
        return (year << 16) | (monthNumber << 8) | dayNumberInMonth;
    }

    /**
     * Takes a zero-based month and a one-based day, which is added unchecked. The month offset is
     * month*31 below 7, so month 6 starts at 186, and month*30+6 from 7 on, so month 7 starts at
     * 216.
     */
    public static long persianToDayNumber(long year, int month, int day) {
        long epbase = year - 474;
        long epyear = 474 + PersianCalendarMath.floorMod(epbase, 2820);
        long mdays = month < 7 ? month * 31 : month * 30 + 6;
        return mdays + (1029983 * (long) Math.floor(epbase / 2820.0) + (epyear - 1) * 365
                + (long) Math.floor((682 * epyear - 110) / 2816.0) + 1948320) + day;
    }
}
