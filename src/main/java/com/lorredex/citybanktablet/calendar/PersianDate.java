/*
 * Extends GregorianCalendar with a cached Persian year, zero-based month and day, which
 * updateFields recomputes from the instant whenever set, setTimeInMillis or setTimeZone run.
 * setPersianDate and addToField go the other way: they turn a Persian date into a day number and
 * move the instant to that day while keeping its time of day. The instance works in GMT, and the
 * cached fields feed the name and string formatters.
 */
package com.lorredex.citybanktablet.calendar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * this class handle persian date
 */
public class PersianDate extends GregorianCalendar {
    private int day;
    private int month;
    private int year;
    private String separator = "/";

    public PersianDate() {
        setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * The whole-day part comes from the day number, and the time of day is copied from the current
     * instant through a floored modulo of one day, so changing the date keeps the clock time.
     */
    private long dayNumberToMillis(long dayNumber) {
        // start of Julian day 0, in milliseconds since 1970
        long EPOCH = -210866803200000L;
        return EPOCH + ((dayNumber * 3600 * 24) * (long) 1000) + PersianCalendarMath.floorMod(this.getTimeInMillis() - EPOCH, 24 * 3600 * 1000);
    }

    private String padTwo(int n) {
        return (n < 10) ? "0" + n : String.valueOf(n);
    }

    /**
     * Maps Calendar.DAY_OF_WEEK onto WEEKDAY_NAMES with Saturday (7) at index 0 and Sunday (1)
     * through Friday (6) at indexes 1 to 6.
     */
    private String weekdayName() {
        String weekdayName = "";
        switch (get(Calendar.DAY_OF_WEEK)) {
            case 1:
                weekdayName = PersianCalendarNames.WEEKDAY_NAMES[1];
                break;
            case 2:
                weekdayName = PersianCalendarNames.WEEKDAY_NAMES[2];
                break;
            case 3:
                weekdayName = PersianCalendarNames.WEEKDAY_NAMES[3];
                break;
            case 4:
                weekdayName = PersianCalendarNames.WEEKDAY_NAMES[4];
                break;
            case 5:
                weekdayName = PersianCalendarNames.WEEKDAY_NAMES[5];
                break;
            case 6:
                weekdayName = PersianCalendarNames.WEEKDAY_NAMES[6];
                break;
            case 7:
                weekdayName = PersianCalendarNames.WEEKDAY_NAMES[0];
                break;
            default:
                weekdayName = PersianCalendarNames.WEEKDAY_NAMES[6];
        }
        return weekdayName;
    }

    /**
     * Integer division of the milliseconds since the EPOCH base by the milliseconds in a day gives
     * the day number, and the packed result is split back into year, month and day.
     */
    protected void updateFields() {
        long EPOCH = -210866803200000L;
        long p = PersianCalendarMath.toPersianDate((long) Math.floor(this.getTimeInMillis() - EPOCH) / (3600 * 24 * 1000));
        long y = (p >> 16);
        int m = (int) (p & 0xFF00) >> 8;
        int d = (int) p & 0xFF;
        // Non-positive years are shifted down by one so that no year 0 appears, mirroring the +1
        // in setPersianDate.
        this.year = (int) ((y > 0) ? y : y - 1);
        this.month = m;
        this.day = d;
    }

    public void addToField(int field, int value) {
        if (value != 0) {
            // Fields below ERA or from ZONE_OFFSET upward throw, but a value of 0 returns before
            // the field is checked.
            if (field < Calendar.ERA || field >= Calendar.ZONE_OFFSET) {
                throw new IllegalArgumentException();
            } else {
                if (field == Calendar.YEAR) {
                    setPersianDate(year + value, getMonth(), day);
                } else if (field == Calendar.MONTH) {
                    // Month arithmetic carries into the year: month 11 plus 2 gives total 13, so
                    // year +1 and month 1, while month 0 minus 1 gives -1, corrected to month 11
                    // of the previous year.
                    int total = getMonth() + value;
                    int yearDelta = total / 12;
                    int newMonth = total % 12;
                    if (newMonth < 0) {
                        newMonth += 12;
                        yearDelta--;
                    }
                    setPersianDate(year + yearDelta, newMonth, day);
                } else {
                    // Other fields go through GregorianCalendar.add, and the Persian fields are
                    // refreshed afterwards.
                    add(field, value);
                    updateFields();
                }
            }
        }
    }

    /**
     * Takes a zero-based month. An out-of-range day rolls over through the day number, e.g. day 32
     * of month 0 lands on day 1 of month 1, and setTimeInMillis then overwrites the cached fields
     * with the values derived from the new instant.
     */
    public void setPersianDate(int year, int month, int day) {
        this.year = year;
        this.month = month + 1;
        this.day = day;
        int y = (this.year > 0) ? this.year : this.year + 1;
        long dayNumber = PersianCalendarMath.persianToDayNumber(y, this.month - 1, this.day);
        long newTime = dayNumberToMillis(dayNumber);
        setTimeInMillis(newTime);
    }

    public int getYear() {
        return this.year;
    }

    public int getMonth() {
        return this.month;
    }

    public String getMonthName() {
        // month is zero-based here, matching the indexing of MONTH_NAMES.
        return PersianCalendarNames.MONTH_NAMES[month];
    }

    public int getDay() {
        return this.day;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public String getFullDescription() {
        return weekdayName() + "  " + this.day + "  " + getMonthName() + "  " + year;
    }

    public String getShortDate() {
        // The month is shown one-based and parts below 10 get a leading zero, e.g. year 1400,
        // month 0, day 5 gives "1400/01/05".
        return padTwo(year) + separator + padTwo(getMonth() + 1) + separator + padTwo(day);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public void set(int field, int value) {
        super.set(field, value);
        updateFields();
    }

    @Override
    public void setTimeInMillis(long millis) {
        super.setTimeInMillis(millis);
        updateFields();
    }

    @Override
    public void setTimeZone(TimeZone zone) {
        super.setTimeZone(zone);
        updateFields();
    }

    @Override
    public String toString() {
        String objStr = super.toString();
        // Cuts GregorianCalendar's closing bracket so that the Persian short date appears inside
        // it.
        return objStr.substring(0, objStr.length() - 1) + ",PersianDate=" + getShortDate() + "]";
    }
}
