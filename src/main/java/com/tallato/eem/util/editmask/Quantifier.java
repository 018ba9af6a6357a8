/*
 * Turns a repetition token, *, + or ? or a braced {n}, {n,} or {n,m}, into a type code with min
 * and max bounds. The constructor is the only place these are set; inRange then tests a repetition
 * count against them, getMin and getMax report the effective bounds, and toString rebuilds the
 * token. Any malformed token, including an unparsable number, raises IllegalArgumentException.
 */
package com.tallato.eem.util.editmask;

/**
 * A Quantifier represents the number of times that the preceeding
 * element is allowed to repeat.
 */
public class Quantifier
{
	public static final int ZERO_OR_MORE = 0;
	public static final int ONE_OR_MORE = 1;
	public static final int ZERO_OR_ONE = 2;
	public static final int EXACTLY_N = 3;
	public static final int AT_LEAST_N = 4;
	public static final int RANGE = 5;
	
	private int type;
	/**
	 * Only the braced forms fill these; for *, + and ? they stay 0 and getMin and getMax return
	 * fixed values.
	 */
	private int min = 0;
	private int max = 0;
	
	/**
	 * Standard constructor.
	 */
	public Quantifier(String expression) throws IllegalArgumentException
	{
		// A null expression fails here with NullPointerException; an empty one fails the brace
		// test below.
		int length = expression.length();
		
		if(length == 1)
		{
			if(expression.equals("*"))
			{
				type = ZERO_OR_MORE;
			}
			else if(expression.equals("+"))
			{
				type = ONE_OR_MORE;
			}
			else if(expression.equals("?"))
			{
				type = ZERO_OR_ONE;
			}
			else
			{
				throw new IllegalArgumentException("Quantifier " + expression + " not understood.");
			}
		}
		else
		{
			String expr = null;
			if(expression.startsWith("{") && expression.endsWith("}"))
			{
				try
				{
					// Numbers must be bare digits: spaces such as { 3 } break parseInt, which is
					// why EditMask strips whitespace first; {} parses as an empty number and is
					// rejected.
					expr = expression.substring(1, expression.length() - 1);
					
					// A trailing comma means at least n: {3,} gives min 3.
					if(expr.endsWith(","))
					{
						expr = expr.substring(0, expr.length()-1);
						min = Integer.parseInt(expr);
						type = AT_LEAST_N;
					}
					else if(expr.indexOf(",") == -1)
					{
						min = Integer.parseInt(expr);
						type = EXACTLY_N;	
					}
					else
					{
						// The first comma ends min and a second is rejected, so {2,5} gives min 2
						// and max 5; {,5} fails on the empty min. min above max is accepted, and
						// inRange then rejects every count.
						type = RANGE;
						boolean onMin = true;
						StringBuffer buf = new StringBuffer();
						
						char[] chars = new char[expr.length()];
						expr.getChars(0, chars.length, chars, 0);

						for(int i = 0; i < chars.length; i++)
						{
							if(chars[i] == ',')
							{
								if(onMin)
								{
									min = Integer.parseInt(buf.toString());
									onMin = false;
									buf = new StringBuffer();
								}
								else
								{
									throw new IllegalArgumentException("Quantifier " + expression + " not understood.");
								}
							}
							else
							{
								buf.append(chars[i]);
							}
						}
						
						if(!onMin)
						{
							max = Integer.parseInt(buf.toString());
						}
						else
						{
							throw new IllegalArgumentException("Quantifier " + expression + " not understood.");
						}
						
					}
				}
				catch(NumberFormatException e)
				{
					throw new IllegalArgumentException("Quantifier " + expression + " not understood.");
				}
			}
			else
			{
				throw new IllegalArgumentException("Quantifier " + expression + " not understood.");
			}
		}
	}

	/**
	 * Checks to see if the specified number of iterations is allowed
	 * by the specified quantifier.
	 * @param num the number of occurrences/iterations/matches of the preceeding element.
	 * @return -1 if not in valid range, otherwise returns the number of matches.
	 */
	public int inRange(int num)
	{
		// -1 is the rejection value; an accepted count comes back unchanged, so with {2,5},
		// inRange(3) is 3, inRange(6) is -1, and under * inRange(0) is 0.
		int result = -1;
		switch(type)
		{
			case ZERO_OR_MORE :
			{
				result = num;
				break;
			}
			case ONE_OR_MORE :
			{
				if(num >= 1)
				{
					result = num;
				}
				break;
			}
			case ZERO_OR_ONE :
			{
				if(num == 0 || num == 1)
				{
					result = num;
				}
				break;
			}
			case EXACTLY_N :
			{
				if(num == min)
				{
					result = num;
				}
				break;
			}
			case AT_LEAST_N :
			{
				if(num >= min)
				{
					result = num;
				}
				break;
			}
			case RANGE :
			{
				if(num >= min && num <= max)
				{
					result = num;
				}
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the type of this Quantifier.
	 * @return the <code>int</code> value of <code>type</code>.
	 */
	public int getType()
	{
		return type;
	}
	
	/**
	 * The minimum number of iterations that this Quantifier will accept.
	 * @return the <code>int</code> value of <code>min</code>.
	 */
	public int getMin()
	{
		// Fixed forms return constants; braced forms return the parsed min.
		switch(type)
		{
			case ZERO_OR_MORE :
			{
				return 0;
			}
			case ONE_OR_MORE :
			{
				return 1;
			}
			case ZERO_OR_ONE :
			{
				return 0;
			}
			case EXACTLY_N :
			{
				return min;
			}
			case AT_LEAST_N :
			{
				return min;
			}
			case RANGE :
			{
				return min;
			}
			default :
			{
				return min;
			}
		}
	}
	
	/**
	 * Unbounded forms report Integer.MAX_VALUE as their upper limit.
	 */
	public int getMax()
	{
		switch(type)
		{
			case ZERO_OR_MORE :
			{
				return Integer.MAX_VALUE;
			}
			case ONE_OR_MORE :
			{
				return Integer.MAX_VALUE;
			}
			case ZERO_OR_ONE :
			{
				return 1;
			}
			case EXACTLY_N :
			{
				return min;
			}
			case AT_LEAST_N :
			{
				return Integer.MAX_VALUE;
			}
			case RANGE :
			{
				return max;
			}
			default :
			{
				return max;
			}
		}
	}
	
	public String toString()
	{
		// Leading zeros are not kept: {03} prints as {3}.
		switch(type)
		{
			case ZERO_OR_MORE :
			{
				return "*";
			}
			case ONE_OR_MORE :
			{
				return "+";
			}
			case ZERO_OR_ONE :
			{
				return "?";
			}
			case EXACTLY_N :
			{
				return "{" + min + "}";
			}
			case AT_LEAST_N :
			{
				return "{" + min + ",}";
			}
			case RANGE :
			{
				return "{" + min + "," + max + "}";
			}
			default :
			{
				return "Quantifier: invalid contents.";
			}
		}
	}
}
