/*
 * Holds a while loop's body next to the condition it inherits from ConditionalStatement. It can
 * print itself back as shell text, and it sends visitors to visitWhileStatement.
 */
package com.tallato.shell.interpreter.node;

public class WhileStatement extends ConditionalStatement
{
	private ParseTreeNode _whileBody;

	private boolean		condition;

	private int			childCount;

	public String toString()
	{
		StringBuffer returnBuffer = new StringBuffer();
		// With no condition node the result is the empty string, even if a body is set. A missing
		// body leaves nothing between the do and done lines.
		if( getConditionNode() != null )
		{
			returnBuffer.append( "while " + getConditionNode().toString() + "\n" );
			returnBuffer.append( "do\n" );
			if( getWhileBody() != null )
				returnBuffer.append( getWhileBody().toString() + "\n" );
			returnBuffer.append( "done\n" );
		}
		return returnBuffer.toString();
	}

	public void execute()
	{
		super.execute();
	}

	public boolean getCondition()
	{
		return condition;
	}

	public void setWhileBody( ParseTreeNode aStatement )
	{
		_whileBody = aStatement;
	}

	public ParseTreeNode getWhileBody()
	{
		return _whileBody;
	}

	public boolean visit( Visitor aVisitor ) throws Exception
	{
		return aVisitor.visitWhileStatement( this );
	}
}
