// Stand-in for the Persian-date library, which the Maven registry does not serve; written from the app's calls.
package saman.zamani.persiandate;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * An instant in time, read on the Jalali (Persian solar hijri) calendar in the default time zone.
 * Instances are immutable: addDay returns a new date.
 */
public class PersianDate {

    private static final long DAY_MILLIS = 86_400_000L;

    /** Epoch day (days since 1970-01-01) of 1 Farvardin 1399, which fell on 20 March 2020. */
    private static final long EPOCH_DAY_1399 = 18_341L;

    /** Epoch day of the day before 1 Farvardin of year 1, so that epoch day = OFFSET + day number. */
    private static final long OFFSET = EPOCH_DAY_1399 - daysBeforeYear(1399);

    private final long time;
    private final int year;
    private final int month;
    private final int day;

    /** Now. */
    public PersianDate() {
        this(System.currentTimeMillis());
    }

    /** The instant {@code millis} milliseconds after 1970-01-01T00:00Z. */
    public PersianDate(long millis) {
        time = millis;
        long offset = TimeZone.getDefault().getOffset(millis);
        long epochDay = Math.floorDiv(millis + offset, DAY_MILLIS);
        int[] ymd = fromEpochDay(epochDay);
        year = ymd[0];
        month = ymd[1];
        day = ymd[2];
    }

    /** Whole days between this date and {@code other}, either way round: |difference| / 24 h. */
    public long getDayUntilToday(PersianDate other) {
        return Math.abs(time - other.time) / DAY_MILLIS;
    }

    /** Jalali day of the month, 1 to 31. */
    public int getShDay() {
        return day;
    }

    /** A new date {@code days} calendar days later (earlier when negative), at the same local time. */
    public PersianDate addDay(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new PersianDate(calendar.getTimeInMillis());
    }

    /** Milliseconds since 1970-01-01T00:00Z. */
    public long getTime() {
        return time;
    }

    int getShYear() {
        return year;
    }

    int getShMonth() {
        return month;
    }

    // ---- calendar arithmetic -------------------------------------------------------------------

    /**
     * Leap years follow the 33-year arithmetic cycle (8 leap years per cycle), which agrees with
     * the official calendar for the years an app will meet (roughly 1178 to 1633).
     */
    static boolean isLeap(int jalaliYear) {
        return Math.floorMod(25L * jalaliYear + 11, 33) < 8;
    }

    /** Days from 1 Farvardin of year 1 to 1 Farvardin of {@code jalaliYear}. */
    static long daysBeforeYear(int jalaliYear) {
        long years = jalaliYear - 1L;
        long cycles = Math.floorDiv(years, 33);
        long leaps = 8 * cycles;
        for (long y = 33 * cycles + 1; y <= years; y++) {
            if (isLeap((int) y)) {
                leaps++;
            }
        }
        return 365 * years + leaps;
    }

    /** Days before the first of {@code month} within a year: six 31-day months, then 30-day ones. */
    private static int daysBeforeMonth(int month) {
        return month <= 7 ? 31 * (month - 1) : 186 + 30 * (month - 7);
    }

    /** Jalali date to epoch day (days since 1970-01-01). */
    static long toEpochDay(int year, int month, int day) {
        return OFFSET + daysBeforeYear(year) + daysBeforeMonth(month) + (day - 1);
    }

    /** Epoch day to {year, month, day} on the Jalali calendar. */
    static int[] fromEpochDay(long epochDay) {
        long dayNumber = epochDay - OFFSET;
        int year = (int) Math.floorDiv(dayNumber * 10_000L, 3_652_424L) + 1;
        while (daysBeforeYear(year) > dayNumber) {
            year--;
        }
        while (daysBeforeYear(year + 1) <= dayNumber) {
            year++;
        }
        int dayOfYear = (int) (epochDay - toEpochDay(year, 1, 1));
        int month;
        int day;
        if (dayOfYear < 186) {
            month = dayOfYear / 31 + 1;
            day = dayOfYear % 31 + 1;
        } else {
            month = (dayOfYear - 186) / 30 + 7;
            day = (dayOfYear - 186) % 30 + 1;
        }
        return new int[] {year, month, day};
    }
}
