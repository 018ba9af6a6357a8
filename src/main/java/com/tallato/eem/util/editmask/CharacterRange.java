/*
 * Holds an inclusive character pair: matches accepts any character from min through max, and
 * getLiteralChar reports min.
 */
package com.tallato.eem.util.editmask;

public class CharacterRange
{
	private char min;
	private char max;
	
	public CharacterRange(char min, char max)
	{
		this.min = min;
		this.max = max;
	}
	
	public char getLiteralChar()
	{
		return min;
	}
		
	public boolean matches(char character)
	{
		return character >= min && character <= max;
	}
	
	public String toString()
	{
		return "Range[" + min + "-" + max + "]";
	}
}
