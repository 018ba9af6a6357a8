/*
 * Drives DocumentSizeFilter through a PlainDocument's insert, replace and remove calls and checks
 * which edits it lets through.
 */
package com.tallato.eem.gui.util;

import static org.junit.Assert.assertEquals;

import javax.swing.text.PlainDocument;

import org.junit.Test;

public class DocumentSizeFilterTest
{
    @Test
    public void keepsTheTextWithinItsBounds() throws Exception
    {
        PlainDocument doc = new PlainDocument();
        // With bounds 5 and 2, adding "ef" to four characters would make six and is refused. A
        // remove that leaves one character is refused, yet removing all five is accepted.
        doc.setDocumentFilter(new DocumentSizeFilter(5, 2, true));
        doc.insertString(0, "abcd", null);
        doc.insertString(4, "ef", null);
        assertEquals("abcd", doc.getText(0, doc.getLength()));
        doc.replace(0, 4, "vwxyz", null);
        assertEquals("vwxyz", doc.getText(0, doc.getLength()));
        doc.remove(0, 4);
        assertEquals("vwxyz", doc.getText(0, doc.getLength()));
        doc.remove(0, 5);
        assertEquals(0, doc.getLength());

        doc = new PlainDocument();
        // With -1 the long insert passes with no upper bound, while with false clearing the whole
        // text is refused.
        doc.setDocumentFilter(new DocumentSizeFilter(-1, 1, false));
        doc.insertString(0, "a long text without a maximum", null);
        doc.remove(0, doc.getLength());
        assertEquals("a long text without a maximum", doc.getText(0, doc.getLength()));
    }
}
