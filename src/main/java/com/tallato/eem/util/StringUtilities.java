package com.tallato.eem.util;

import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.util.StringTokenizer;

//**********************************************************
/**
 * StringUtilities provides utility static methods for string manipulation
 * which is lacking in the standard Java String class.
*/
public class StringUtilities
{
    /**
     * Returns a string which is equivalent to the original
     * except if the character is between 'A' and 'Z' it should be
     * converted to the lower case version.
     * Unlike the default locale version of the lowercase function,
     * only the ASCII letters are converted.
     * @param input String
     * @return String
     */
    public static String toEnglishLowerCase (String input)
    {
        StringBuffer buf = new StringBuffer (input.length());

        char[] chars = input.toCharArray();
        for (int i = 0 ; i < chars.length ; i++)
        {
            char c = chars[i];
            if ((c >= 'A') && (c <= 'Z'))
            {
                buf.append ((char) (('a' - 'A') + c));
            }
            else
            {
                buf.append (c);
            }
        }
        return buf.toString();
    }

    public static final int INVALID_IP = 1;
    protected static EEMLoggerI log = null;
    /**
     * Returns 0 if passed IP is valid or INVALID_IP in the error case.
     * The IP is invalid if it is null or empty, if a field has an invalid value,
     * if it has chars other than digits or points, if it doesn't have exactly
     * 4 numeric fields, or if it ends with a point.
     * @param ip String
     * @return int
     */
    public static int checkIP(String ip)
    {
      log = LogService.getCurrentService().getEEMLogger ((StringUtilities.class));
        // Check that ip != null and ip != empty.
        if (ip == null || ip.length() == 0)
        {
            log.error("null or empty IP: " + ip);
            return INVALID_IP;
        }
        // Check for ip string starting with 0 or .
        if (ip.length() > 0 && (ip.charAt(0) == '0' || ip.charAt(0) == '.'))
        {
            log.error("Invalid IP (first char): " + ip);
            return INVALID_IP;
        }
        // Break the string in tokens, should be 4.
        StringTokenizer parser = new StringTokenizer(ip, ".");
        if (parser.countTokens() != 4)
        {
            log.error("Invalid IP (not 4 fields): " + ip);
            return INVALID_IP;
        }
        for(int i = 0; i < ip.length(); i++)
        {
            // Check for invalid char.
            if (!Character.isDigit(ip.charAt(i)) && ip.charAt(i) != '.')
            {
                log.error("Invalid IP (invalid characters): " + ip);
                return INVALID_IP;
            }
            // Check for .. (one ore more consecutive points.
            if (ip.charAt(i) == '.' && i + 1 < ip.length() && ip.charAt(i+1) == '.')
            {
                log.error("Invalid IP (two or more consecutive points): " + ip);
                return INVALID_IP;
            }
            // Check that ip does not ends with a point.
            if (ip.charAt(ip.length() - 1) == '.')
            {
                log.error("Invalid IP (last character is a point): " + ip);
                return INVALID_IP;
            }
        }
        while(parser.hasMoreTokens())
        {
            String ipField = parser.nextToken();
            int field = Integer.parseInt(ipField);
            // Check whenever it is not the broadcast ip address
            if (field == 0 && !parser.hasMoreTokens())
            {
                log.error("Invalid IP (broadcast IP address): " + ip);
                return INVALID_IP;
            }
            // Check if a field begins with zero ie:203.0.113.07
            if (ipField.charAt(0) == '0' && ipField.length() > 1)
            {
                log.error("Invalid IP (a field begins with 0): " + ip);
                return INVALID_IP;
            }
            // Check for any field greater then 255 ie:203.0.113.300
            if (field > 255)
            {
                log.error("Invalid IP (a field is greater then 255): " + ip);
                return INVALID_IP;
            }
        }
        return 0;
    }

}
