/*
 * Writes XML text piece by piece to a wrapped output stream, each call adding a fixed fragment
 * and, if asked, a line separator. Markup comes from call order: startTag and endTag(name) write
 * whole tags, while openTag, then writeAttribute for each attribute, then closeTag, or
 * endTag(boolean) for an empty element, build a tag with attributes. For example
 * openTag("a",false), writeAttribute("x","1",false), endTag(false) gives <a x="1" />. Nesting and
 * order are not checked, and nothing here flushes the stream.
 */
package com.tallato.eem.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class XmlOutputStream
{
    private DataOutputStream _outStream;
    /**
     * Platform line separator, read once and shared by all instances; every newLine option writes
     * it.
     */
    private static String _eol = System.getProperty("line.separator");
    
    public XmlOutputStream(OutputStream output) throws IOException
    {
        _outStream = null;
        _outStream = new DataOutputStream(output);
    }
    
    public void startTag(String tagName, boolean newLine) throws IOException
    {
        // DataOutputStream.writeBytes writes each char as its low eight bits, one byte per char.
        _outStream.writeBytes("<");
        _outStream.writeBytes(tagName);
        _outStream.writeBytes(">");
        if (newLine)
        {
            _outStream.writeBytes(_eol);
        }
    }

    public void openTag(String tagName, boolean newLine) throws IOException
    {
        _outStream.writeBytes("<");
        _outStream.writeBytes(tagName);

        if (newLine)
        {
            _outStream.writeBytes(_eol);
        }
        else
        {
            // Without a line break, a space separates the tag name from the first attribute or the
            // closing '>'.
            _outStream.writeBytes(" ");
        }
    }
    
    public void closeTag(boolean newLine) throws IOException
    {
        _outStream.writeBytes(">");
        
        if (newLine)
        {
            _outStream.writeBytes(_eol);
        }
    }

    public void endTag(String tagName, boolean newLine) throws IOException
    {
        _outStream.writeBytes("</");
        _outStream.writeBytes(tagName);
        _outStream.writeBytes(">");
        if (newLine)
        {
            _outStream.writeBytes(_eol);
        }
    }
    
    public void endTag(boolean newLine) throws IOException
    {
        _outStream.writeBytes("/>");
        if (newLine)
        {
            _outStream.writeBytes(_eol);
        }
    }
    
    public void writeAttribute(String attributeName, String attributeValue, boolean newLine) throws IOException
    {
        _outStream.writeBytes(attributeName);
        _outStream.writeBytes("=\"");
        // The value passes through XmlMunger.convertToXml before it goes between the quotes; the
        // name is written as given.
        _outStream.writeBytes(XmlMunger.convertToXml(attributeValue));
        _outStream.writeBytes("\"");
        if (newLine)
        {
            _outStream.writeBytes(_eol);
        }
        else
        {
            // The trailing space keeps the next attribute apart, and it also stays before a
            // following '>' or '/>'.
            _outStream.writeBytes(" ");
        }
    }
    
    public void writeData(String data) throws IOException
    {
        _outStream.writeBytes(XmlMunger.convertToXml(data));
    }
    
    public void newLine() throws IOException
    {
        _outStream.writeBytes(_eol);
    }
}
