package com.tallato.eem.util.editmask;

import java.util.Vector;

/**
 * A <code>Group</code> contains a list of CharacterClasses which
 * must all be matched to match this group.
 */
public class Group 
{
	private Vector contents = null;
	private Vector orGroups = null;
	private Quantifier quantifier;
	private boolean inOr;
	private Object quantifierTarget;
	private boolean isInsert = false;
	
	public void isInsert(boolean value) { isInsert = value ; }
	
	public void add(CharacterClass cc)
	{
		contents().addElement(cc);	
		quantifierTarget = cc;
		inOr = false;
	}
	
	private Vector contents()
	{
		if(contents == null)
		{
			contents = new Vector();
		}
		
		return contents;
	}
	
	private Vector orGroups()
	{
		if(orGroups == null)
		{
			orGroups = new Vector();
		}
		
		return orGroups;
	}
	
	public void add(NumericClass nc)
	{
		contents().addElement(nc);
		quantifierTarget = nc;
		inOr = false;
	}

	public void add(OR or)
	{
		inOr = true;
	}

	public void add(Quantifier q)
	{
		// Binds to the most recently added element; with no element added yet the quantifier is
		// ignored.
		Object o = quantifierTarget;
		if(o != null)
		{
			if(o instanceof CharacterClass)
			{
				((CharacterClass)o).setQuantifier(q);
			}
			else if(o instanceof Group)
			{
				((Group)o).setQuantifier(q);
			}
			else if(o instanceof NumericClass)
			{
				((NumericClass)o).setQuantifier(q);
			}
		}
	}

	public void add(Group g)
	{
		// After an OR, the new group becomes an alternative of the last element only when that
		// element is a Group.
		if(inOr && contents != null && contents.size() > 0)
		{
			Object o = contents.lastElement();
			if(o instanceof Group)
			{
				((Group)o).addOrGroup(g);
			}
		}
		else
		{
			contents().addElement(g);
		}
		quantifierTarget = g;		
		inOr = false;
	}
	
	private void addOrGroup(Group g)
	{
		orGroups().addElement(g);
	}

	public Object getLastElement()
	{
		// Vector.lastElement throws NoSuchElementException when the group is empty.
		return contents().lastElement();
	}

	/**
	 * Sets a Quantifier for this Group.
	 */
	public void setQuantifier(Quantifier q)
	{
		quantifier = q;
	}

	/**
	 * Returns true if this group can match a null string.
	 */
	public boolean canMatchNull()
	{
		if(quantifier == null)
		{
			return false;
		}
		else
		{
			return quantifier.inRange(0) > -1;
		}
	}
	
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		
		buf.append("(");
		for(int i = 0; contents != null && i < contents.size(); i++)
		{
			buf.append(contents.elementAt(i).toString());
		}
		buf.append(")");
		Group g;
		for(int i = 0; orGroups != null && i < orGroups.size(); i++)
		{
			g = (Group)orGroups.elementAt(i);
			buf.append("|" + g.toString());
		}
		
		if(quantifier != null)
		{
			buf.append(quantifier.toString());
		}
		
		return buf.toString();
	}
	
	public String getLiteralsString()
	{
		StringBuffer buf = new StringBuffer();
		
		for(int i = 0; contents != null && i < contents.size(); i++)
		{
			Object subExpr = contents().elementAt(i);
			if(subExpr instanceof Group)
			{
				buf.append(((Group)subExpr).getLiteralsString());
			}
			else if(subExpr instanceof CharacterClass)
			{
				buf.append(((CharacterClass)subExpr).getLiteralsString());
			}
			else if(subExpr instanceof NumericClass)
			{
				buf.append(((NumericClass)subExpr).getLiteralsString());
			}
		}
		
		if(quantifier != null)
		{
			StringBuffer buf2 = new StringBuffer();
			// Repeats the sample min times, e.g. "ab" with min 3 gives "ababab".
			for(int i = 0; i <quantifier.getMin(); i++)
			{
				buf2.append(buf.toString());
			}
			
			buf = buf2;
		}
			
		if(orGroups != null && orGroups.size() != 0)
		{
			String big = buf.toString();
			for(int i = 0; i < orGroups.size(); i++)
			{
				Group group = (Group)orGroups.elementAt(i);
				String other = group.getLiteralsString();
				// The strict comparison keeps the earlier candidate on equal length; this group's
				// own text is compared after its repetition.
				if(other.length() < big.length())
					big = other;
			}
			
			return big;
		}
		else
			return buf.toString();
	}
	
	/**
	 * Returns the end index in target after the match, or -1, unlike CharacterClass.matches, which
	 * returns a count of consumed characters.
	 */
	public int matches(String target, int startIndex)
	{
		int charIndex = startIndex,
				groupIndex = 0,
				groupOffset = 0;
		boolean 
			noMatch = false;
		
		Object subExpr = null;
				
		// if this group does not have quantifier
		if(quantifier == null)
		{
			try // wrap this in a big try/catch in case we run past the end of the target somewhere
			{
				for(int i = 0; contents != null && i < contents.size(); i++)
				{
					subExpr = contents.elementAt(i);
				
					if(subExpr instanceof CharacterClass)
					{
						CharacterClass cc = (CharacterClass)subExpr;
						int offset = cc.matches(target, charIndex);
						if(offset == -1)
						{
							noMatch = true;
							break;
						}
						else
						{
							charIndex += offset;
						}
					}
					else if(subExpr instanceof NumericClass)
					{
						NumericClass nc = (NumericClass)subExpr;
						// Insert mode is passed to the child only for this call and reset
						// afterwards.
						nc.isInsert(isInsert);
						int offset = nc.matches(target, charIndex);
						nc.isInsert(false);
						if(offset == -1)
						{
							noMatch = true;
							break;
						}
						else
						{
							nc.setDefaultLiteral(false);
							charIndex += offset;
						}
					}
					else if(subExpr instanceof Group)
					{
						Group group = (Group)subExpr;
						group.isInsert(isInsert);
						int offset = group.matches(target, charIndex);
						group.isInsert(false);
						if(offset == -1)
						{
							noMatch = true;
							break;
						}
						else
						{
							groupOffset = offset - charIndex;
							// A nested Group returns an end index, so it replaces charIndex
							// instead of being added to it.
							charIndex = offset;
							groupIndex = offset;
						}
					}
				}
			}
			catch(Exception e)
			{
				// Any exception, such as reading past the end of target, discards this group's
				// progress and falls back to its alternatives.
				return checkOrGroupsMatch(target, startIndex);
			}
			
			int orIndex = checkOrGroupsMatch(target, startIndex);
			
			// if for some reason sub-groups did not match then check for OR matches (if there are none of those
			// as well, then return a no-match
			if(noMatch)
			{
				return orIndex;
			}

			// When both this group and an alternative match, whichever reaches further wins.
			return Math.max(charIndex, orIndex);
		}
		
		// if this group has a quantifier
		else
		{
			int numMatches = 0,
					offset,
					totalIndex = startIndex;
		
			// zap the quantifier so that we can match ourselves as much as possible without checking the quantifier
			Quantifier tmp = quantifier;
			// Cleared so the recursive call takes the unquantified path; it is restored after the
			// loop.
			quantifier = null;
			
			while((offset = matches(target, totalIndex)) > -1)
			{
				// A match that consumes nothing would repeat forever, so it counts once and stops
				// the loop.
				boolean noProgress = (offset == totalIndex);
				numMatches++;
				totalIndex = offset;
				
				if(numMatches >= tmp.getMax() || noProgress)
				{
					break;
				}
			}
			
			// put the quantifier back
			quantifier = tmp;
			
			// Zero repetitions with a minimum of 0 return startIndex.
			if(quantifier.inRange(numMatches) > -1)
			{
				return totalIndex;
			}
			else
			{
				return -1;
			}
		}
	}
	
	// method used in matches(String, int) to check that this Group does not contain sub-groups at any
	// level which will match the specified target. If this check is not performed then the parent group
	// which contains this group will fail to match the terget against this group, even if an ORed
	// group contained within this would have matched it.
	private int checkOrGroupsMatch(String target, int startIndex)
	{
		// The result is the furthest end index among the alternatives, or -1 when none match or
		// there are none.
		int index = -1;
		
		for(int i = 0; orGroups != null && i < orGroups.size(); i++)
		{
			Group group = (Group)orGroups.elementAt(i);
			int other = group.matches(target, startIndex);
			if(other > index)
				index = other;
		}
		
		return index;
	}
}
