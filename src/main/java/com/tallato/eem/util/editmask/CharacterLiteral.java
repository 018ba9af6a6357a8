package com.tallato.eem.util.editmask;

/**
 * A <code>CharacterLiteral</code> represents a single character, which
 * must appear in a StringBuffer/String in exactly that order in order 
 * to match.
 */
public class CharacterLiteral extends CharacterClass
{
	/**
	 * Standard constructor.
	 */
	public CharacterLiteral(char c)
	{
		literals = new char[1];
		literals[0] = c;
	}
	
	public String toString()
	{
		return "CharLiteral=" + literals[0];
	}
}
