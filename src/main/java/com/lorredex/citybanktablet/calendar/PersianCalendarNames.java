package com.lorredex.citybanktablet.calendar;

/**
 * Names used by PersianDate: weekdays from Saturday (index 0) to Friday, and months from
 * Farvardin (index 0, as PersianDate's month is 0-based) to Esfand.
 */
public class PersianCalendarNames {
    public static final String[] WEEKDAY_NAMES = {"Saturday", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday"};
    public static final String[] MONTH_NAMES = {"Farvardin", "Ordibehesht", "Khordad", "Tir", "Mordad", "Shahrivar",
            "Mehr", "Aban", "Azar", "Dey", "Bahman", "Esfand"};
}
