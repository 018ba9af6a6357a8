package com.tallato.eem.util.editmask;

/**
 * <code>NumericClass</code> treats underlying text as if it were of 
 * mathematical type.
 */
public class NumericClass
{
	private String expression;
	private long min;
	private long max;
	private int radix;
	private Quantifier quantifier;
	private boolean defaultLiteral = true;
	private boolean isInsert = false;
	
	public void isInsert(boolean value) { isInsert = value ; }
	
	public NumericClass(String expression)
	{
		if(expression == null || expression.length() < 2)
		{
			throw new IllegalArgumentException("Invalid numeric mask range");
		}
		
		this.expression = expression;
		
		try
		{
			parse();
		}
		catch(Exception e)
		{
			System.err.println("NumericClass: Invalid numeric mask range.");
			e.printStackTrace();
		}
	}
	
	public String getLiteralsString()
	{
		if(!defaultLiteral || matchNull() == 0)
		{
			return "";
		}
		if(0 >= min && 0 <= max)
			return Long.toString(0, radix);
		return Long.toString(min, radix);
	}
	
	public void setDefaultLiteral(boolean state)
	{
		defaultLiteral = state;
	}
	
	public int matches(String target, int startIndex)
	{
		return matches(target.substring(startIndex, target.length()));
	}
	
	public int matches(String target)
	{
		if(target.length() == 0)
		{
			return matchNull();
		}
		
		// can't parse negative numbers if the minimum is specified as greater-than zero
		if(target.startsWith("-") && min >= 0)
		{
			return matchNull();
		}
		
		int maxMark = 0,
				length = target.length();
		String sub;
		
		// tries the prefixes of the target from the longest down to the shortest
		// until matchExact() returns true. As a result, the maximum number of
		// digits for the underlying numeric type will always be matched.
		for(int i = length; i > 0; i--)
		{
			sub = target.substring(0, i);
			if(matchExact(sub))
			{
				maxMark = i;
				break;
			}
		}
		
		if(maxMark == 0)
		{
			return matchNull();
		}
		else
		{
			return maxMark;
		}
	}
	
	private int matchNull()
	{
		if(quantifier != null && quantifier.getMin() == 0)
		{
			return 0;
		}
		else
		{
			return -1;
		}
	}

	private final boolean matchExact(String target)
	{
		try
		{
			long value = Long.parseLong(target, radix);
			
			if(value < min) {
				return false;
			}
			
			if(value > max) {
				return false;
			}
			
			// in insert mode a value of more than one digit may not start with a zero
			if(target.charAt(0) == '0' && target.length() > 1  && isInsert== true){				
				return false;
			}else{			
				return true;
			}
		}
		catch(Exception e)
		{
			return false;
		}
	}

	/**
	 * Associates a quantifier with this numeric class.
	 */
	public void setQuantifier(Quantifier q)
	{
		quantifier = q;
	}
	
	private void parse()
	{
		if(expression.startsWith("#"))
		{
			expression = expression.substring(1, expression.length());
		}
		
		String minStr = null,
					 maxStr = null,
					 radixStr = null;
		
		expression = expression.toLowerCase();
		
		int mark = expression.indexOf(","),
			mark2;
		
		minStr = expression.substring(0, mark);
		mark2 = expression.indexOf(",", mark + 1);
		
		if(mark2 > -1)
		{
			maxStr = expression.substring(mark+1, mark2);
		}
		else
		{
			maxStr = expression.substring(mark+1, expression.length());
		}
		
		if(mark2 > -1)
		{
			if(expression.length() > mark2+1)
			{
				radixStr = expression.substring(mark2+1, expression.length());
			}
		}
				
		if(radixStr != null && radixStr.length() > 0)
		{
			radix = Integer.parseInt(radixStr);
		}
		else
		{
			radix = 10;
		}

		if(minStr.length() > 0) 
		{
			min = Long.parseLong(minStr,radix);
		}
		else 
		{
			min = Long.MIN_VALUE;
		}		
		
		if(maxStr.length() > 0) 
		{
			max = Long.parseLong(maxStr, radix);
		}
		else
		{
			max = Long.MAX_VALUE;
		}
	}
	
	public String toString()
	{
		return "NumericClass[#" + Long.toString(min, radix) + "," + Long.toString(max, radix) + "," + radix + "]" + 
			(quantifier == null ? "" : quantifier.toString());
	}
}
