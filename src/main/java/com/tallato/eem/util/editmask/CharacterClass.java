/*
 * Holds one bracketed character set parsed from mask text and tests characters against it, either
 * singly or as a run whose length an optional Quantifier bounds. The constructor trims the
 * brackets, reads a leading '^' as negation, and splits the rest into single literals and
 * CharacterRange bounds. matches(String, int) returns the number of characters consumed or a
 * negative value, and getLiteralsString builds default filler text from the same parsed state.
 */
package com.tallato.eem.util.editmask;

import java.util.Vector;

/**
 * <code>CharacterClass</code> implements a standard character class as defined in 
 * the java.util.regex.Pattern specifications.
 */
public class CharacterClass
{
	private String expression;
	
	/**
	 * Protected so that a subclass can fill it directly. It stays null when the parse finds no
	 * single characters.
	 */
	protected char[] literals;
	private Vector ranges = new Vector();
	private boolean isNegated;
	private boolean isAny;
	private Quantifier quantifier;
	
	/**
	 * Standard constructor - takes a String describing the character class to be 
	 * represented as an expression in acordance with the java.util.regex.Pattern 
	 * specification.
	 */
	public CharacterClass(String expression)
	{
		// Tested on the raw text before trimming, so only a bare "." sets this. It must be set
		// before parsing, because parseExpression stops early when it is true.
		isAny = expression.equals(".");
		this.expression = trimBrackets(expression);
		if(!parseExpression(this.expression))
		{
			// Reached when nothing is left after trimming and stripping '^', as with "[]" or
			// "[^]".
			throw new IllegalArgumentException("CharacterClass: Illegal character expression.");
		}
	}

	public CharacterClass() {}
	
	/**
	 * Builds default text: one representative character repeated the quantifier's minimum number
	 * of times, or once without a quantifier. The character is a space for ".", otherwise the
	 * first literal, otherwise the first range's literal char.
	 */
	public String getLiteralsString()
	{
		StringBuffer buf = new StringBuffer();
		char aChar;
		if(isAny)  // if this is a '.'
		{
			aChar = ' '; 
		}
		else if(literals != null) // if this is an ordinary character set
		{
			aChar = literals[0];
		}
		else  // if this is a range
		{
			aChar = ((CharacterRange)ranges.firstElement()).getLiteralChar();
		}
		
		if(isNegated)
		{
			// A negated set uses the character one below the chosen one.
			aChar--;
		}
		int min = quantifier == null ? 1 : quantifier.getMin();
		
		for(int i = 0; i < min; i++)
		{
			buf.append(aChar);
		}
		
		return buf.toString();
	}
	
	// removes the '[' and ']' from the contents of a character class
	// e.g. '[abcde]' becomes 'abcde'
	private String trimBrackets(String expression)
	{
		if(expression.startsWith("[") && expression.endsWith("]"))
		{
			return expression.substring(1, expression.length()-1);
		}
		else
		{
			return expression;
		}
	}
	
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("CharacterClass");
		buf.append("[isAny=" + isAny + ", ");
		buf.append("isNegated=" + isNegated + ", ");
		
		if(literals != null)
		{
			buf.append("literals=");
			for(int i = 0; i < literals.length; i++)
			{
				buf.append(literals[i]);
			}
		}
		
		buf.append(", ranges=");
		for(int i = 0; i < ranges.size(); i++)
		{
			buf.append(((CharacterRange)ranges.elementAt(i)).toString());
		}
		buf.append("]");
		
		if(quantifier != null)
		{
			buf.append(quantifier.toString());
		}
		
		return buf.toString();
	}
	
	private boolean parseExpression(String text)
	{
		if(text == null || text.length() <= 0)
		{
			return false;
		}
		
		else if(text.startsWith("^"))
		{
			isNegated = true;
			// Each leading '^' sets negation and is stripped before parsing again.
			return parseExpression(text.substring(1, text.length()));
		}
		
		else if(isAny)
		{
			return true;
		}
		
		return parseFurther(text);
	}
	
	/**
	 * A '-' with a character on both sides and no backslash before it becomes a range. For "a-z0",
	 * the result is the range a..z and the literal '0'.
	 */
	private boolean parseFurther(String text)
	{
		char[] charList = new char[text.length()];
		char[] buffer = new char[text.length()];
		text.getChars(0, text.length(), buffer, 0);
		int count = 0;
		
		boolean isEscape = false;
		for(int i = 0; i < buffer.length; i++)
		{
			if(buffer[i] == '-')
			{
				if(i != 0 && i < buffer.length - 1)
				{
					if(buffer[i-1] != '\\')
					{
						char min = buffer[i-1];
						char max = buffer[i+1];
						ranges.addElement(new CharacterRange(min, max));
						// Skips the upper bound so it is not also stored as a literal.
						i++;
					}
					else
					{
						charList[count++] = '-';
					}
				}
				else
				{
					charList[count++] = '-';
				}
				isEscape = false;
			}
			else if(isEscape)
			{
				if(i < buffer.length - 1 && buffer[i+1] != '-')
				{
					charList[count++] = buffer[i];
					isEscape = false;
				}
				else if(i == buffer.length - 1 || i == buffer.length - 2)
				{
					charList[count++] = buffer[i];
					isEscape = false;	
				}
			}
			else if(buffer[i] == '\\')
			{
				isEscape = true;
			}
			else if(i < buffer.length - 1 && buffer[i+1] != '-')
			{
				charList[count++] = buffer[i];
			}
			else if(i == buffer.length - 1 || i == buffer.length - 2)
			{
				// A character just before a trailing '-' is kept, because that '-' is then a
				// literal. "a-" yields the literals 'a' and '-'.
				charList[count++] = buffer[i];
			}
		}
		
		if(count > 0)
		{
			literals = new char[count];
			// Copies only the filled slots, so the array length equals the literal count.
			System.arraycopy(charList, 0, literals, 0, count);
		}
		
		return true;
	}
	
	public boolean matches(char character)
	{
		if(isAny)
		{
			return true;
		}
		
		if(literals != null)
		{
			for(int i = 0; i < literals.length; i++)
			{
				if(literals[i] == character)
				{
					return !isNegated;
				}
			}
		}
		
		for(int i = 0; i < ranges.size(); i++)
		{
			if(((CharacterRange)ranges.elementAt(i)).matches(character))
			{
				return !isNegated;
			}
		}
		
		// Reached when nothing matched, so a negated set accepts the character.
		return isNegated;
	}
	
	/**
	 * Associates a quantifier with this character class.
	 */
	public void setQuantifier(Quantifier q) 
	{
		quantifier = q;
	}

	/**
	 * Returns this character class's quantifier.
	 */
	public Quantifier getQuantifier() 
	{
		return quantifier;
	}

	/**
	 * Checks the specified target string to see whether it matches this CharacterClass.
	 */
	public int matches(String target, int startIndex) 
	{
		if(quantifier == null)
		{
			// charAt throws when startIndex is past the end of the target.
			if(matches(target.charAt(startIndex)))
			{
				return 1;
			}
			else
			{
				return -1;
			}
		}
		
		int numMatches = 0;
		int length = target.length();
		
		if(getQuantifier() != null && getQuantifier().getMax() != Integer.MAX_VALUE)
		{
			// Stops scanning after max characters. For max 3 from index 1 on "12345", indices 1 to
			// 3 are checked.
			length = Math.min(length, Math.abs(getQuantifier().getMax() + startIndex));
		}
		
		for(int i = startIndex; i < length; i++)
		{
			if(matches(target.charAt(i)))
			{
				numMatches++;
			}
			else
			{
				break;
			}
		}
		
		// Counts only the unbroken run from startIndex, and the quantifier judges that count.
		return quantifier.inRange(numMatches);
	}

	/**
	 * Returns true if this CharacterClass could match a null string.
	 */
	public boolean canMatchNull() 
	{
		if(quantifier == null)
		{
			return false;
		}
		else
		{
			// True when the quantifier accepts a count of zero.
			return quantifier.inRange(0) > -1;
		}
	}
}
