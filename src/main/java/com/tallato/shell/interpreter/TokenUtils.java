/*
 * Holds per-token state for a concrete tokenizer: current text, token type and value, and an
 * observable that forwards node events to one observer. Subclasses supply how the next string is
 * read from a StreamTokenizer.
 */
package com.tallato.shell.interpreter;

import com.tallato.shell.interpreter.node.Identifier;
import com.tallato.shell.interpreter.node.NodeObservable;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.tree.TreeNode;

public abstract class TokenUtils {

	private String currentString = "";
	private Observer theObserver;
	
	/**
	 * -99 marks that no token value has been set yet; tokenType starts with the same sentinel.
	 */
	private int tokenVal = -99;
	// current token
	public int tokenType = -99;
	private NodeObservable innerObservable;
	
	public TokenUtils(Observer anObserver) {
		super();
		innerObservable = new NodeObservable();
		innerObservable.addObserver(anObserver);
		theObserver = anObserver;
	}
	
	/**
	 * Leaves the observer and inner observable null, so getInnerObservable and getTheObserver
	 * return null for instances built this way.
	 */
	public TokenUtils() {
		super();
	}	
	

	/**
	 * Matches the platform separator or exactly one of \n, \r and \r\n; a null argument throws
	 * NullPointerException.
	 */
	public static boolean isLineFeed(String aString) {
		if ((aString.equals(System.getProperty("line.separator"))) || (aString.equals("\n")) || (aString.equals("\r")) || (aString.equals("\r\n")))
			return true;
		else return false;
	}
	
	/**
	 * Keeps TreeNode elements, wraps each String via Identifier.getInstance and drops anything
	 * else, nulls included, preserving order; e.g. ["a", node, 5] gives [Identifier for "a",
	 * node].
	 */
	public static Vector getNodeVector(Vector aStringVector) {
		
		Vector returnVector = new Vector();
		for(int i=0;i<aStringVector.size();i++) {
			Object nextObject = aStringVector.elementAt(i);
			if(nextObject instanceof TreeNode)
				returnVector.add(nextObject);
			else if(nextObject instanceof String)
				returnVector.add(Identifier.getInstance((String) nextObject));
		}
		
		return returnVector;
	}
	
	abstract String getNextStringFromStreamTokenizer(StreamTokenizer aStreamTokenizer) throws IOException;

	Observable getInnerObservable() {
		return innerObservable;
	}

	String getCurrentString() {
		return currentString;
	}

	void setCurrentString(String aString) {
		currentString = aString;
	}

	Observer getTheObserver() {
		return theObserver;
	}

	int getTokenType() {
		return tokenType;
	}

	void setTokenType(int aType) {
		tokenType = aType;
	}

	int getTokenVal() {
		return tokenVal;
	}

	void setTokenVal(int aVal) {
		tokenVal = aVal;
	}
}
