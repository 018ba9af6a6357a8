/*
 * A NodeList whose visit reaches visitWordList and whose text form is its elements joined by
 * single spaces.
 */
package com.tallato.shell.interpreter.node;

import java.util.Vector;

public class WordList extends NodeList
{
	public WordList()
	{
		super();
	}

	public boolean visit( Visitor visitor ) throws Exception
	{
		return visitor.visitWordList( this );
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		Vector list = getListVector();
		// Puts a space before every element except the first, so there is no trailing space.
		// Elements a, b and c give "a b c", and an empty list gives the empty string.
		for( int i = 0; i < list.size(); i++ )
		{
			if( i > 0 )
				buf.append( " " );
			buf.append( list.elementAt( i ).toString() );
		}

		return buf.toString();
	}
}
