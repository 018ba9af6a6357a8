/*
 * Draws a two-pixel etched line, raised or lowered, on any chosen subset of a component's four
 * sides, and hands out shared instances from a static cache keyed by an arithmetic hash of the
 * settings. getBorder looks up that cache and builds a new border when no entry exists or the
 * cached one's settings differ. The private constructor decodes the side bitmask into flags and
 * 2-pixel insets. paintBorder draws a first line in one color, then a second line one pixel
 * further along in the other color; a null color falls back to the component background,
 * brightened or darkened.
 */
package com.tallato.eem.gui.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Objects;

import javax.swing.border.AbstractBorder;

public class EtchedSegmentBorder extends AbstractBorder {

    public static final int RAISED = 0;
    public static final int LOWERED = 1;

	/**
	 * Sides are bit flags combined with OR; for example, TOP|BOTTOM is 9 and yields insets of 2 on
	 * top and bottom and 0 on the left and right.
	 */
	public static final int	TOP =1;
	public static final int LEFT =2;
	public static final int RIGHT =4;
	public static final int BOTTOM =8;

 	private static Hashtable instances = new Hashtable();

 	private int 		etchType;
 	private Color 		highlight;
	private Color 		shadow;
	private int 		sides;
	private boolean		top,left,bottom,right;

	private Insets 		insets = new Insets( 0,0,0,0 );

	public static EtchedSegmentBorder getBorder( int etchType, int sides,
										  Color highlight, Color shadow )
	{
		// For example, LOWERED with TOP|LEFT and both colors null gives a hash of 1 + 3*10 = 31.
		Integer hash = new Integer(getHash( etchType, sides, highlight, shadow ));
		EtchedSegmentBorder border =
			(EtchedSegmentBorder) instances.get( hash );
		
		// different settings can share a hash, so the cached border must match exactly
		if ( border == null || border.etchType != etchType || border.sides != sides
				|| !Objects.equals( border.highlight, highlight )
				|| !Objects.equals( border.shadow, shadow ) ){
			border = new EtchedSegmentBorder( etchType, sides, highlight, shadow );
			// put replaces any entry under the same hash, so settings that collide keep evicting
			// each other; borders already handed out remain usable.
			instances.put( hash, border );
		}
		return border;
	}
	
	private EtchedSegmentBorder( int etchType, int sides, Color highlight, Color shadow ){ 
		this.etchType = etchType;
		this.sides = sides;
		this.highlight=highlight;
		this.shadow=shadow;

		this.top=(sides&TOP)==TOP;
		this.left=(sides&LEFT)==LEFT;
		this.right=(sides&RIGHT)==RIGHT;
		this.bottom=(sides&BOTTOM)==BOTTOM;

		insets.top = top?2:0;
		insets.left = left?2:0;
		insets.right = right?2:0;
		insets.bottom = bottom?2:0;
	}

	private static int getHash( int etchType, int sides, Color highlight, Color shadow )
	{
		return etchType + sides*10 + (highlight==null?0:highlight.getRGB()) + (shadow==null?0:shadow.getRGB());
	}

	public int hashCode(){
		return getHash( etchType, sides, highlight, shadow );
	}

	public boolean equals( Object arg ) {
		if( arg instanceof EtchedSegmentBorder ) {
			EtchedSegmentBorder b = (EtchedSegmentBorder) arg;
			return b.etchType == this.etchType &&
				b.sides == this.sides &&
				b.shadow == this.shadow &&
				b.highlight == this.highlight;
		}
		return false;
	}

	public void paintBorder( Component c, Graphics g,
							 int x, int y,
							 int w, int h ) {

		g.translate( x,y );
		// For RAISED the roles swap, so the first pass uses the highlight color and the second
		// uses the shadow color.
		Color hc = (etchType == LOWERED) ? getHighlightColor( c ) : getShadowColor( c );
		Color sc = (etchType == LOWERED) ? getShadowColor( c ) : getHighlightColor( c );

		/* paint the first line of the etch */
		g.setColor( sc );
		if (top) g.drawLine( 0,0, w-2,0 );
		if (left) g.drawLine( 0,0, 0,h-2 );
		if (right) g.drawLine( w-2,0, w-2,h-2 );
		if (bottom) g.drawLine( 0,h-2, w-2,h-2 );

		g.setColor( hc );
		/* paint the second line of the etch */
		if (top) g.drawLine( 1,1, w-3,1 );
		if (left) g.drawLine( 1,1, 1,h-3 );
		// The right and bottom second lines run along the outermost column w-1 and row h-1 at full
		// length, framing the first pass.
		if (right) g.drawLine( w-1,0, w-1,h-1 );
		if (bottom) g.drawLine( 0,h-1, w-1,h-1 );

		g.translate( -x,-y );
	}

	public Insets getBorderInsets(Component c) {
		// A copy is returned so callers cannot alter the insets this shared instance keeps.
		return (Insets) insets.clone();
	}

	public Insets getBorderInsets(Component c, Insets insets) {
		insets.left = this.insets.left;
		insets.top = this.insets.top;
		insets.right = this.insets.right;
		insets.bottom = this.insets.bottom;
		return insets;
	}

	public boolean isBorderOpaque() {
		return true;
	}

	private Color getHighlightColor( Component c ) {
		return highlight != null ? highlight : c.getBackground().brighter();
	}

	private Color getShadowColor( Component c ) {
		return shadow != null ? shadow : c.getBackground().darker();
	}
}
