package com.tallato.eem.util;

/**
 * Base64 encoding in lines of 76 characters, each ended by a line feed, so that
 * the encoded blocks of a stream can be decoded line by line.
 */
public class Base64
{
    private static final byte[] LINE_END = { '\n' };

    public static byte[] encode(byte[] data)
    {
        return encode(data, data.length);
    }

    public static byte[] encode(byte[] data, int len)
    {
        byte[] part = new byte[len];
        System.arraycopy(data, 0, part, 0, len);
        String text = java.util.Base64.getMimeEncoder(76, LINE_END).encodeToString(part);
        if (text.length() > 0)
            text += "\n";
        return text.getBytes();
    }

    public static byte[] decode(byte[] data)
    {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
