/*
 * Returns today's date in the Persian calendar, formatted by PersianDateFormat with the "Y/m/d"
 * pattern.
 */
package com.example.mediaplayer.Tools;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

public class DateConverter {

    public static String getDate() {

        PersianDate todayPersianDate = new PersianDate();
        PersianDateFormat pdformater1 = new PersianDateFormat("Y/m/d");

        String txtDate = pdformater1.format(todayPersianDate);
        return txtDate;
    }
}
