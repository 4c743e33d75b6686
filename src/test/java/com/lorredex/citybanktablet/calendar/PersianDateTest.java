/*
 * Checks that PersianDate turns instants into Persian yyyy/MM/dd dates and Persian dates back into
 * Gregorian fields, and that adding months carries across the Persian year boundary in both
 * directions.
 */
package com.lorredex.citybanktablet.calendar;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import org.junit.Test;

public class PersianDateTest {

    private static PersianDate at(int year, int month, int day) {
        // Noon GMT lies 12 hours from either midnight, so any zone with an offset under 12 hours
        // reads the same calendar day; the month is made zero-based for Calendar.
        GregorianCalendar g = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        g.clear();
        g.set(year, month - 1, day, 12, 0);
        PersianDate date = new PersianDate();
        date.setTimeInMillis(g.getTimeInMillis());
        return date;
    }

    @Test
    public void gregorianDatesTurnIntoPersianOnes() {
        PersianDate nowruz = at(2024, 3, 20);
        assertEquals("1403/01/01", nowruz.getShortDate());
        // The day before 1403/01/01 is expected as the 29th of month 12, so 1402 gets no 30th day
        // here.
        assertEquals("1402/12/29", at(2024, 3, 19).getShortDate());
        // day 186 is the last of Shahrivar, day 187 the first of Mehr
        assertEquals("1403/06/31", at(2024, 9, 21).getShortDate());
        assertEquals("1403/07/01", at(2024, 9, 22).getShortDate());
        // Month 1, day 1 falls on 21 March in 2023 but on 20 March in 2024.
        assertEquals("1402/01/01", at(2023, 3, 21).getShortDate());
    }

    @Test
    public void persianDatesTurnBackIntoGregorianOnes() {
        PersianDate date = new PersianDate();
        date.setPersianDate(1402, 6, 1);
        assertEquals(2023, date.get(Calendar.YEAR));
        assertEquals(Calendar.SEPTEMBER, date.get(Calendar.MONTH));
        assertEquals(23, date.get(Calendar.DAY_OF_MONTH));
        // Six months after month 6 of 1402 wraps into month 1 of 1403, which is 2024-03-20.
        date.addToField(Calendar.MONTH, 6);
        assertEquals("1403/01/01", date.getShortDate());
        assertEquals(20, date.get(Calendar.DAY_OF_MONTH));
        // Going back one month from month 1 lowers the year as well.
        date.addToField(Calendar.MONTH, -1);
        assertEquals("1402/12/01", date.getShortDate());
    }
}
