/*
 * Compiles a mask expression once, in the constructor, into a tree rooted at mainGroup, then tests
 * whole strings against it. parse reads characters left to right, adding each element to
 * currentGroup and using groupStack to climb back out on each ')'. Any parse failure, such as a
 * bad quantifier or an unmatched ')', leaves the constructor as IllegalArgumentException.
 */
package com.tallato.eem.util.editmask;

import java.util.Stack;

public class EditMask 
{
	private String rawExpression;
	private Group mainGroup = new Group();
	private Group currentGroup = mainGroup;
	/**
	 * Holds enclosing groups while a '(' is open; only parse uses it.
	 */
	private Stack groupStack = new Stack();
	// in insert mode numeric values with leading zeros are not accepted
	private boolean isInsert = false;
	
	public void isInsert(boolean value) { isInsert = value ; }
	public EditMask(String expression)
	{
		// null is parsed as an empty expression.
		rawExpression = expression == null ? "" : expression;
		try
		{
			parse();
		}
		catch(Exception e)
		{
			// Only the message is kept; an unmatched ')' makes Stack.pop throw
			// EmptyStackException, whose message is null.
			throw new IllegalArgumentException(e.getMessage());
		}
	}
	
	/**
	 * args[0] is the mask, optional args[1] a target; output goes to standard error.
	 */
	public static void main(String args[])
	{
		System.err.println("Creating EditMask, expression = " + args[0]);
		try
		{
			EditMask em = new EditMask(args[0]);
			System.err.println("EditMask = " + em);
			
			if(args.length > 1)
			{
				System.err.println("\n Matching target = " + args[1]);
				System.err.println(em.matches(args[1]));
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
	}
	
	public String getLiteralsString()
	{
		return mainGroup.getLiteralsString();
	}
	
	public boolean matches(String target)
	{
		// The insert flag reaches the root group only for this call.
		mainGroup.isInsert(isInsert);
		int match = mainGroup.matches(target, 0);
		mainGroup.isInsert(false);
		// The result must equal the target length, so every character must be consumed: a result
		// of 2 for a 3-character target gives false.
		return match == target.length();
	}
	
	protected void parse()
	{
		char[] chars = new char[rawExpression.length()];
		rawExpression.getChars(0, chars.length, chars, 0);
		char aChar;
		StringBuffer buffer;

		int i,
			length = chars.length;
		
		boolean escape = false,
			numeric = false;
		
		for(i = 0; i < length; i++)
		{
			aChar = chars[i];
			numeric = false;
			
			// an escaped character is always taken as a literal
			if(escape)
			{
				currentGroup.add(new CharacterLiteral(aChar));
				escape = false;
			}
			else
			{
				switch(aChar)
				{
					case '(' :
					{
						// The parent is saved and the new group attached before descending.
						groupStack.push(currentGroup);
						Group newGroup = new Group();
						currentGroup.add(newGroup);
						currentGroup = newGroup;
						break;
					}
					case ')' :
					{
						Group prev = (Group)groupStack.pop();
						if(prev != null)
							currentGroup = prev;
						break;
					}
					case '+' :
					{
						currentGroup.add(new Quantifier("+"));
						break;
					}
					case '*' :
					{
						currentGroup.add(new Quantifier("*"));
						break;
					}
					case '|' :
					{
						// '|' counts as an alternation only right after a group, as in (a)|(b);
						// otherwise, as in a|b, it is kept as a literal.
						Object o = currentGroup.getLastElement();
						if(o != null && o instanceof Group)
						{
							currentGroup.add(new OR()); // marks the next group as an alternative
						}
						else
						{
							currentGroup.add(new CharacterLiteral(aChar));
						}
						escape = false;
						break;
					}
					case '?' :
					{
						currentGroup.add(new Quantifier("?"));
						break;
					}
					case '.' :
					{
						currentGroup.add(new CharacterClass("."));
						break;
					}
					case '\\' :
					{
						if(escape)
						{
							currentGroup.add(new CharacterLiteral('\\'));
							escape = false;							
						}
						else
						{
							// The next character goes to the escape branch above, so \( adds a
							// literal '('.
							escape = true;
						}
						break;
					}
					case '[' :
					{
						// Characters are gathered up to the first unescaped ']', backslashes
						// included. A '#' right after '[' makes a numeric set, passed with '#' and
						// whitespace removed of spaces, so [# 1 ] gives NumericClass("#1"). With
						// no closing ']' nothing is added.
						buffer = new StringBuffer();
						int startI = i;
						while(++i < length) // cycle through the rest of this expression to end of character set
						{
							aChar = chars[i];
							if(i == startI + 1)
							{
								if(aChar == '#')
								{
									numeric = true;
								}
							}
							
							if(aChar == ']' && !escape)
							{
								if(numeric)
								{
									currentGroup.add(new NumericClass(removeWhitespace(buffer.toString())));
								}
								else
								{	
									CharacterClass cc = new CharacterClass(buffer.toString());
									currentGroup.add(cc);
								}
								
								escape = false;
								break;
							}
							else if(aChar == '\\' && !escape)
							{
								escape = true;
							}
							else
							{ 
								escape = false;
							}
							
							buffer.append(aChar);
						}
						break;
					}
					case '{' :
					{
						// Collects through the closing '}' and strips whitespace before Quantifier
						// parses it, so { 2 , 5 } becomes {2,5}; an unclosed brace adds nothing.
						buffer = new StringBuffer();
						buffer.append('{');
						Quantifier q;
						while(++i < length) // cycle through the rest of this expression to end of the quantifier
						{
							aChar = chars[i];
							if(aChar == '}')
							{
								buffer.append('}');
								q = new Quantifier(removeWhitespace(buffer.toString()));
								currentGroup.add(q);
								break;
							}
							buffer.append(aChar);
						}
						break;
					}
					default :
					{
						currentGroup.add(new CharacterLiteral(aChar));
						escape = false;
						break;
					}
				}
			}
		}
	}
	
	private String removeWhitespace(String arg)
	{
		if(arg == null || arg.length() == 0)
		{
			return arg;
		}
		
		char[] chars = new char[arg.length()];
		StringBuffer buf = new StringBuffer();
		arg.getChars(0, chars.length, chars, 0);
		int i;
		char aChar;
		
		for(i = 0; i < chars.length; i++)
		{
			aChar = chars[i];
			if(!Character.isWhitespace(aChar))
			{
				buf.append(aChar);
			}
		}
		
		return buf.toString();
	}
	
	public String toString()
	{
		return "EditMask[" + mainGroup.toString() + "]";
	}
}
