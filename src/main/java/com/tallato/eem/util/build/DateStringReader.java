package com.tallato.eem.util.build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads the build date of the version file: "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd".
 */
public class DateStringReader
{
    private static final String[] FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

    /**
     * @return the date, or null when the string has none of the known formats
     */
    public static Date getDateFromString(String dateString)
    {
        if (dateString == null)
            return null;
        for (int i = 0; i < FORMATS.length; i++)
        {
            try
            {
                return new SimpleDateFormat(FORMATS[i]).parse(dateString.trim());
            }
            catch (ParseException e)
            {
                // try the next format
            }
        }
        return null;
    }
}
