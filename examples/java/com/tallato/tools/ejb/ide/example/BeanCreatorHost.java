package com.tallato.tools.ejb.ide.example;

import com.tallato.tools.ejb.ide.BeanCreator;

/**
 * Example host of the session bean wizard. It does the part of the IDE that runs the
 * wizard from its "new session bean" action: it calls BeanCreator.makeBean(), and no more.
 */
public class BeanCreatorHost
{
	public static void main( String[] args )
	{
		new BeanCreator().makeBean();
		System.exit( 0 );
	}
}
