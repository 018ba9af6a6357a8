/*
 * Builds the same XML fragments as the stream-based writer but appends them to an in-memory
 * StringBuffer, whose text toString returns. Attributes go between openTag and either closeTag or
 * endTag(boolean), while startTag and endTag(name) write whole start or end tags. No open elements
 * are tracked, so the caller keeps tags balanced.
 */
package com.tallato.eem.util;

public class XmlStringBuffer
{
    /**
     * Holds all output and is never cleared, so each call adds to what toString returns.
     */
    private StringBuffer _buffer;
    private static String _eol = System.getProperty("line.separator");
    
    public XmlStringBuffer()
    {
        _buffer = new StringBuffer();
    }
    
    public void startTag(String tagName, boolean newLine)
    {
        _buffer.append("<");
        _buffer.append(tagName);
        _buffer.append(">");
        if (newLine)
        {
            _buffer.append(_eol);
        }
    }

    public void openTag(String tagName, boolean newLine)
    {
        _buffer.append("<");
        _buffer.append(tagName);

        if (newLine)
        {
            _buffer.append(_eol);
        }
        else
        {
            _buffer.append(" ");
        }
    }
    
    public void closeTag(boolean newLine)
    {
        _buffer.append(">");
        
        if (newLine)
        {
            _buffer.append(_eol);
        }
    }

    public void endTag(String tagName, boolean newLine)
    {
        _buffer.append("</");
        _buffer.append(tagName);
        _buffer.append(">");
        if (newLine)
        {
            _buffer.append(_eol);
        }
    }
    
    public void endTag(boolean newLine)
    {
        _buffer.append("/>");
        if (newLine)
        {
            _buffer.append(_eol);
        }
    }
    
    public void writeAttribute(String attributeName, String attributeValue, boolean newLine)
    {
        _buffer.append(attributeName);
        _buffer.append("=\"");
        // Only the value passes through XmlMunger.convertToXml; attribute names and tag names are
        // appended unchanged.
        _buffer.append(XmlMunger.convertToXml(attributeValue));
        _buffer.append("\"");
        if (newLine)
        {
            _buffer.append(_eol);
        }
        else
        {
            _buffer.append(" ");
        }
    }
    
    public void writeData(String data)
    {
        _buffer.append(XmlMunger.convertToXml(data));
    }
    
    public void newLine()
    {
        _buffer.append(_eol);
    }
    
    @Override
	public String toString()
    {
        // Returns everything appended so far; the buffer keeps its contents, so later calls extend
        // the text.
        return _buffer.toString();
    }
}
