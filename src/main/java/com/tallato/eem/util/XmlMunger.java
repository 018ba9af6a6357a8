/*
 * Escapes text for use inside XML markup and reverses that escaping. convertToXml replaces the
 * five XML special characters with entities, encodes '\n' as "&#xA;" and drops '\r'.
 * restoreFromXml replaces those entities one token at a time and also turns "<br>" into the
 * platform line separator. A round trip gives back the input minus its carriage returns, so
 * "a\r\nb" comes back as "a\nb".
 */
package com.tallato.eem.util;

public class XmlMunger
{
    public static String convertToXml(String raw)
    {
        if (raw == null)
        {
            return "";
        }
        StringBuilder response = new StringBuilder();
        // The length is read once because the input string cannot change during the loop.
        int size = raw.length();
        for (int i=0; i< size; i++)
        {
            char c = raw.charAt(i);
            // Each character maps to at most one output piece, so "a<b" becomes "a&lt;b" and "x&y"
            // becomes "x&amp;y".
            switch (c)
            {
                case '&':
                    response.append("&amp;");
                    break;
                case '"':
                    response.append("&quot;");
                    break;
                case '>':
                    response.append("&gt;");
                    break;
                case '<':
                    response.append("&lt;");
                    break;
                case '\'':
                    response.append("&apos;");
                    break;
                case '\n':
                    response.append("&#xA;");
                    break;
                case '\r':
                    // carriage returns are dropped
                    break;
                default:
                    response.append(c);
            }
        }
        return response.toString();
    }
    
    public static String restoreFromXml(String xmlEncoded)
    {
        if (xmlEncoded == null)
        {
            return "";
        }
        // Replacements happen in place in the builder, so each loop sees the result of the loops
        // before it.
        StringBuilder response = new StringBuilder(xmlEncoded);
        int index;
        String token;
        
        token = "&lt;";
        // The search restarts from the beginning after each replacement, and the loop ends when
        // indexOf returns -1.
        for (index = response.indexOf(token); index >= 0; index = response.indexOf(token))
        {
            response.replace(index, index + token.length(), "<");
        }
        
        token = "&gt;";
        for (index = response.indexOf(token); index >= 0; index = response.indexOf(token))
        {
            response.replace(index, index + token.length(), ">");
        }

        token = "&quot;";
        for (index = response.indexOf(token); index >= 0; index = response.indexOf(token))
        {
            response.replace(index, index + token.length(), "\"");
        }

        token = "&apos;";
        for (index = response.indexOf(token); index >= 0; index = response.indexOf(token))
        {
            response.replace(index, index + token.length(), "'");
        }
        
        // "<br>" is never produced by convertToXml, but it is still decoded, into System
        // line.separator rather than '\n'.
        token = "<br>";
        for (index = response.indexOf(token); index >= 0; index = response.indexOf(token))
        {
            response.replace(index, index + token.length(), System.getProperty("line.separator"));
        }

        token = "&#xA;";
        for (index = response.indexOf(token); index >= 0; index = response.indexOf(token))
        {
            response.replace(index, index + token.length(), "\n");
        }

        // "&amp;" is decoded last, so an escaped entity such as "&amp;lt;" ends as the text "&lt;"
        // and not as "<".
        token = "&amp;";
        // Searching resumes at index + 1, past the '&' just written, so "&amp;amp;" becomes
        // "&amp;" and not "&".
        for (index = response.indexOf(token); index >= 0; index = response.indexOf(token, index + 1))
        {
            response.replace(index, index + token.length(), "&");
        }
        
        return response.toString();
    }
}
