package com.tallato.shell.interpreter;

import com.tallato.shell.ShellEnv;
import com.tallato.shell.interpreter.node.NodeObservable;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Observer;
import java.util.Vector;

public class BourneTokenizer implements Tokenizer {

	private ShellEnv environment;
	private Object currentToken;
	private String currentString;
	private int currentLineNumber;
	private StreamTokenizer contextTokenizer;
	private BourneTokenUtils tokenUtilities;
	private NodeObservable innerObservable;
	private boolean	exitStatus;
	private boolean hasReturned;
	private Vector tokensLine;
	private boolean _expectIn = false;
	
	public static final String BACKTICK_STRING = "`";
	
	public BourneTokenizer(ShellEnv anEnv, Observer anObserver) {
		innerObservable = new NodeObservable();
		setEnvironment(anEnv);
		tokenUtilities = new BourneTokenUtils(anObserver);
		contextTokenizer = initNewStreamTokenizer();
		innerObservable.addObserver(anObserver);
		currentLineNumber = 0;
		tokensLine = new Vector();
	}

	/**
	 * @see com.tallato.shell.interpreter.Tokenizer#getEnvironment()
	 */
	public ShellEnv getEnvironment() {
		return environment;
	}
	/**
	 * @see com.tallato.shell.interpreter.Tokenizer#getCurrentLineNumber()
	 */
	public int getCurrentLineNumber() {
		return currentLineNumber;
	}

	public Object currentToken() {
		return currentToken;
	}
	
	void setEnvironment(ShellEnv anEnv) {
		this.environment = anEnv;
	}
	
	public Vector getTokensLine() {
		return tokensLine;
	}
	
	public String getCurrentString() {
		return currentString;
	}
	
	public int getNextToken() {
		int returnedInt = 0;
		currentString = "";
		if(exitStatus && hasReturned) {
			tokensLine = new Vector();
			hasReturned = false;
			exitStatus = false;
			returnedInt = 0;
		}
		else {
			// if we've returned either an empty string or a statement...
			// we should reset the token string
			if(hasReturned) {
				tokensLine = new Vector();
				hasReturned = false;
			}
			try {
				// the token utilities read the next string and set its token value
				String nextString = "";
				nextString = tokenUtilities.getNextStringFromStreamTokenizer(contextTokenizer);
				returnedInt = tokenUtilities.getTokenVal();
				if(returnedInt != 261)
					tokensLine.addElement(nextString);
				this.currentString = nextString;
				currentLineNumber ++;
			} catch (IOException anException) {
				environment.getErrStream().write(anException.toString().toCharArray());
				environment.setInterrupted(true);
				environment.setEOFReceived(true);
			}
			
			if(currentString.equals("exit") || currentString.equals("debug") ||
				currentString.equals("clear"))
				innerObservable.notifyObservers(currentString);
	
			if((returnedInt == 261) || (returnedInt == BourneTokenUtils.EOS_INT)) {
				hasReturned = true;
				if(returnedInt == BourneTokenUtils.EOS_INT)
					environment.setEOFReceived(true);
			}
				
			switch(returnedInt) {
				case 257:
					if (_expectIn && currentString.equals("in"))
						returnedInt = 293;
					break;
				default:
					
			}
			if (_expectIn)
				_expectIn = false;
		}
		return returnedInt;
	}
	
	public void setExpectIn(boolean status) {
		_expectIn = status;
	}
	
	/**
	 * This method allows us to set a flag that will tell us we have received an
	 * expected error status code and should reset.  This keeps errors from
	 * building on one another.
	 * 
	 * @param aBoolean
	 */
	public void setExitStatus(boolean aBoolean)
	{
		exitStatus = aBoolean;
	}
	
	/**
	 * This method resets the streamtokenizer it is only needed when a control structure
	 * interrupts communication for example to command then command.  It allows only the
	 * last command to add a new line before the new command list is initiated.
	 */
	public void reset()
	{
		contextTokenizer.pushBack();
	}
	
	public void setUseKeywords(boolean status) {
		tokenUtilities.setUseKeywords(status);
	}
	
	public void setAssignmentAllowed(boolean status) {
		tokenUtilities.setAssignmentAllowed(status);
	}
	
	/**
	 * @return streamtokenizer
	 */
	private StreamTokenizer initNewStreamTokenizer() {
		StreamTokenizer aTokenizer = new StreamTokenizer(environment.getInStream());
		aTokenizer.ordinaryChars(0, 255);
		aTokenizer.eolIsSignificant(true);
		aTokenizer.wordChars('a', 'z');
		aTokenizer.wordChars('A', 'Z');
		aTokenizer.wordChars('_','_');
		aTokenizer.wordChars('-','-');
		aTokenizer.wordChars('+','+');
		aTokenizer.wordChars('%','%');
		aTokenizer.wordChars('@','@');
		aTokenizer.wordChars('/','/');
		aTokenizer.wordChars('.','.');
		aTokenizer.wordChars(',',',');   
		aTokenizer.wordChars(':',':');   
		aTokenizer.wordChars('*','*');
		return aTokenizer;
	}
	
	public int resendAsArgument(int anInt)
	{
		return anInt;
	}
	
	public static void main(String[] args) {
		BourneShellEnv env = null;
		if (args.length == 0) {
			env = BourneShellEnv.getNewInstance(new InputStreamReader(System.in),
				new PrintWriter(System.out),
				new PrintWriter(System.err),
				false,
				false);
		}
		else {
			env = BourneShellEnv.getNewInstance(new StringReader(args[0]),
				new PrintWriter(System.out),
				new PrintWriter(System.err),
				false,
				false);
		}
		BourneTokenizer tokenizer = new BourneTokenizer(env, new BourneInterpreter(env, null));
		int token = tokenizer.getNextToken();
		String value = tokenizer.getCurrentString();
		while(token != 0 && !value.equals(BourneTokenUtils.EOF_STRING)) {
			System.err.println("token: " + token + "   value: " + value );
			token = tokenizer.getNextToken();
			value = tokenizer.getCurrentString();
		}

	}
}
