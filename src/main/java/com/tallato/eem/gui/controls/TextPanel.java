package com.tallato.eem.gui.controls;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 *  <p>
 *  A subclass of the JPanel class which is best
 *  used to draw text. It provides an implied text
 *  layout, based roughly on the constraints of the
 *  text and container sizes. Text is written from
 *  left to right, top to bottom. A wish to start a
 *  new line is standardized using the no-character
 *  "\n".
 *
 *
 *  @see        JPanel
 */
public class TextPanel extends JPanel {

   private Dimension minSize = new Dimension( 200, 75 );
   private String[] words;
   private String orgString;


   /**
    * Constructor for the TextPanel object
    */
   public TextPanel() {
      this( "" );
   }

   /**
    * Constructor for the TextPanel object
    *
    * @param s  a string
    */
   public TextPanel( String s ) {
      setLayout( null );
      setText( s );
      setBorder( BorderFactory.createEmptyBorder( 20, 0, 20, 0 ) );
   }

   public TextPanel( int rows, int cols ) {
      this();
   }


   /**
    *  Sets the minimumSize attribute of the TextPanel object
    *
    * @param  d  a dimension
    */
   public void setMinimumSize( Dimension d ) {
      // Copied, so later changes to the caller's Dimension do not alter the minimum.
      minSize = new Dimension( d );
   }

   /**
    *  Sets the text attribute of the TextPanel object
    *
    * @param  s  The new text value
    */
   public void setText( String s ) {
      orgString = s;
      Vector v = new Vector();
      // Delimiters come back as tokens. Spaces are dropped and each newline is kept as its own
      // word to force a break. For "a  b", a newline, then "c", the words are a, b, newline, c.
      StringTokenizer tok = new StringTokenizer( s, " \n", true );
      while ( tok.hasMoreElements() ) {
         String s2 = tok.nextToken();
         if ( !s2.equals( " " ) )
            v.addElement( s2 );
      }
      words = new String[v.size()];
      v.copyInto( words );
   }

   /**
    *  Gets the text attribute of the TextPanel object
    *
    * @return    The text value
    */
   public String getText() {
      return orgString;
   }

   /**
    *  Gets the preferredSize attribute of the TextPanel object
    *
    * @return    The preferredSize value
    */
   public Dimension getPreferredSize() {
      Container p = getParent();
      if ( p != null ) {
         Dimension dim = p.getSize();
         Insets ins = p.getInsets();
         if ( dim != null ) {
            int width = dim.width;
            if ( ins != null )
               width -= ( ins.left + ins.right );
            // Width comes from the parent minus its insets and is never below the minimum width.
            // Without a parent, the minimum size object itself is returned.
            return getPreferredSize( width < minSize.width ? minSize.width : width );
         }
      }
      return minSize;
   }



   private Dimension getPreferredSize( int width ) {
      FontMetrics fm = getFontMetrics( getFont() );
      int spaceW = fm.charWidth( ' ' );
      int height = fm.getHeight();
      int x = 0;
      int y = 0;
      int n = 0;
      int max = 0;
      String lastWord = "";

      for ( int i = 0; i < words.length; i++ ) {
         String word = words[i];
         int stringW = fm.stringWidth( word );
         x += stringW;
         // x already includes this word, so the overflow test covers the word being placed. Only
         // the first of consecutive newlines advances y here.
         if ( word.equals( "\n" ) && !lastWord.equals( "\n" ) ) {
            y += height;
            n = 0;
            x = 0;
         }
         else
            if ( x > width ) {
               // A single word wider than the available width makes the measurement give up and
               // return the minimum size.
               if ( n == 0 )
                  return minSize;
               y += height;
               n = 0;
               x = 0;
            }
            else {
               n++;
               x += spaceW;
               if ( x > max )
                  max = x;
            }
         lastWord = word;
      }

      // Adds the last line's height plus the ascent, matching the first baseline offset used in
      // paint.
      y += fm.getAscent() + height;
      Insets ins = getInsets();

      int nm = max + ins.left + ins.right;
      Dimension theDim = new Dimension( nm > width ? width : nm, y + ins.top + ins.bottom );
      if ( theDim.width < minSize.width )
         theDim.width = minSize.width;
      if ( theDim.height < minSize.height )
         theDim.height = minSize.height;
      return theDim;
   }


   public void paint( Graphics g ) {
      super.paint( g );
      FontMetrics fm = getFontMetrics( getFont() );
      int spaceW = fm.charWidth( ' ' );
      int height = fm.getHeight();
      int n = 0;
      int stringW = 0;

      Dimension dim = getSize();
      Insets ins = getInsets();
      int x2 = ins.left;
      // drawString takes a baseline, so the first line sits one ascent below the top inset.
      int y2 = fm.getAscent() + ins.top;
      int width = dim.width - ins.left - ins.right;

      for ( int i = 0; i < words.length; i++ ) {
         String word = words[i];
         stringW = fm.stringWidth( word );
         if ( word.equals( "\n" ) ) {
            n = 0;
            y2 += height;
            x2 = ins.left;
         }
         else

            if ( x2 + stringW > width ) {
               // A word too wide for an empty line is drawn anyway and clipped at the edge; the
               // next word starts a new line.
               if ( n == 0 ) {
                  g.drawString( word, x2, y2 );
                  y2 += height;
                  x2 = ins.left;
               }
               else {
                  y2 += height;
                  n = 0;
                  x2 = ins.left;
                  g.drawString( word, x2, y2 );
                  x2 += stringW + spaceW;
               }
            }
            else {
               g.drawString( word, x2, y2 );
               n++;
               x2 += stringW + spaceW;
            }
      }
   }
}
