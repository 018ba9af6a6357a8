package com.tallato.shell.interpreter;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Hashtable;
import java.util.Observer;
import java.util.Vector;

/**
 * This class contains methods used by the Bourne Shell Tokenizers
 * to identify tokens and their values
 */
public class BourneTokenUtils extends TokenUtils {

	// Other Tokens
	public static final int STRING_WORD = 0x22;
	/**
	 * Returned instead of a word at end of input and at a bare end of line. Callers tell them
	 * apart by token value: -99 for end of input, 261 for end of line.
	 */
	public static final String EOF_STRING = "NCSNCS_EOF_STRING_NCSNCS";
	public static final String EOL_STRING = "NCSNCS_EOL_STRING_NCSNCS";
	public static final int EOS_INT = -99;
	
	/**
	 * Built on the first lookup and shared by every instance.
	 */
	private static Hashtable keywordsTable;
	private static Vector tuplesVector;
	private boolean _useKeywords = true;
	private boolean _assignmentAllowed = true;

	public BourneTokenUtils(Observer anObserver) {
		super(anObserver);
	}


	/**
	 * Called with an empty word just after an operator character is read. It reads one token ahead
	 * to form a two-character operator, e.g. '>' then '>' gives ">>". A look-ahead that does not
	 * join the operator is pushed back in the finally block.
	 */
	private void sortOutTuplesCase(int tokenType, StringBuffer currentWord, StreamTokenizer aTokenizer) {
		try {
			int lookAhead = aTokenizer.nextToken();
			currentWord.append((char)tokenType);
			switch (tokenType) {
				case 0x3e:
					switch (lookAhead) {
						case 0x3e:  // >>
						case 0x26:  // >&
						case 0x7c:  // >|
							currentWord.append((char) lookAhead);
							break;
					}
					return;
				case 0x26:
				case 0x3b:
				case 0x7c:
					if (lookAhead == tokenType)
						currentWord.append((char) lookAhead);
					return;
				case 0x3c:
					switch (lookAhead) {
						case 0x3c:
							currentWord.append((char) lookAhead);
							// The word is already two characters long, so the finally block will
							// not push back. A third token other than '-' is therefore pushed back
							// here, and "<<-" forms only when it is '-'.
							lookAhead = aTokenizer.nextToken();
							if (lookAhead == '-')
								currentWord.append((char) lookAhead);
							else
								aTokenizer.pushBack();
							return;
						case 0x3e:
						case 0x26:
							currentWord.append((char) lookAhead);
							return;
						default:
							break;
					}
					return;
				case 0x24:
					if (lookAhead == 0x7b)
						currentWord.append((char) lookAhead);
					else
						aTokenizer.pushBack();
					return;
			}
		}
		catch (IOException anException) {}
		finally {
			// a lone operator character: the look-ahead token is read again
			if(currentWord.length() == 1)
				aTokenizer.pushBack();
		}
	}

	/**
	 * True only for a non-empty name of ASCII letters, digits and underscores that does not start
	 * with a digit. "FOO_1" passes; "1A" and "A-B" fail.
	 */
	private boolean validAssignmentWord(String name) {
		boolean result = false;
		int i = 1;
		if(name.length() > 0) {
			char c = name.charAt(0);
			if(((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')) || (c=='_')) {
				for(i = 1; i < name.length(); i++) {
					c = name.charAt(i);
					if(((c < 'a') || (c > 'z')) && ((c < 'A') || (c > 'Z')) && !((c >= '0') && (c <= '9')) && (c != '_')) {
						break;
					}
				}
				if(i == name.length()) {
					result = true;
				}
			}
		}
		return result;
	}
	
	/** Def - getString has out of band responsibility.
														It handles string comparison and number formating.
														If token type is recognized as word, string revalue must
														be looked up in its table or passed back as is depending
														upon what type of word is expected eg: number in cases.
	 * @param aTokenizer
	 * @return the string of the next token
	 * @throws IOException
	 */
	String getNextStringFromStreamTokenizer(StreamTokenizer aTokenizer) throws IOException {
		String returnString = "";
		boolean assignment = false;
		boolean inDoubleQuote = false;
		boolean inSingleQuote = false;
		boolean inBackTick = false;
		boolean done = false;
		boolean inEscape = false;
		boolean inComment = false;
		// Zero means no token value is set yet. The word is looked up at the end only while the
		// value is still zero, so the end-of-line, end-of-input and I/O-number values set inside
		// the loop are kept.
		setTokenVal(0);
		StringBuffer currentWord = new StringBuffer();

		while (! done) {
			int tokenType = aTokenizer.nextToken();
			// Everything after '#' is dropped up to the newline or end of input, which is then
			// handled as usual.
			if (inComment) {
				if (tokenType == '\n' || tokenType == StreamTokenizer.TT_EOF) {
					inComment = false;
				} else {
					continue;
				}

			}
			switch (tokenType) {
			case StreamTokenizer.TT_WORD:
				currentWord.append(aTokenizer.sval);
				break;
			case StreamTokenizer.TT_EOL:
				// A newline with no word is its own token. After a word outside quotes, it is
				// pushed back to become the next token. Inside quotes or backticks it stays in the
				// word.
				if(currentWord.length()==0) {
					returnString = EOL_STRING;
					setTokenVal(261);
					done = true;
				} else if( ! (inDoubleQuote || inSingleQuote || inBackTick) ) {
					aTokenizer.pushBack();
					done = true;
				} else {
					currentWord.append('\n');
				}
				break;
			case StreamTokenizer.TT_EOF:
				if(currentWord.length() != 0) {
					// the word ends here: the end of file is read again next time
					aTokenizer.pushBack();
					done = true;
					break;
				}
				returnString = EOF_STRING;
				setTokenVal(EOS_INT);
				done = true;
				break;
			case '\r':
				// carriage returns are dropped
				break;
			case '\"':
				if((!inSingleQuote) && (!inBackTick) && (!inEscape)) {
					inDoubleQuote = ! inDoubleQuote;
				}
				currentWord.append((char)tokenType);
				break;
			case '\'':
				if((!inDoubleQuote) && (!inBackTick) && (!inEscape)) {
					inSingleQuote = ! inSingleQuote;
				}
				currentWord.append((char)tokenType);
				break;
			case '`':
				if((!inDoubleQuote) && (!inSingleQuote) && (!inEscape)) {
					inBackTick = ! inBackTick;
				}
				currentWord.append((char)tokenType);
				break;
			case '&':
			case '|':
			case ';':
			case '>':
			case '<':
				if(currentWord.length() != 0) {
					if((!inDoubleQuote) && (!inSingleQuote) && (!inBackTick) ){
						// handles strings with & or ; not surrounded in quotes
						// because these are keywords
						aTokenizer.pushBack();
						done = true;
						break;
					} else {
						currentWord.append((char)tokenType);
					}
				} else {           // If current is empty
					// this builds the token based on looking ahead if necessary
					sortOutTuplesCase(tokenType, currentWord, aTokenizer);
					done = true;
				}
				break;
			case '$':
				// '${' switches keyword recognition off, and it stays off for later calls until
				// setUseKeywords(true). While it is off, '=' no longer marks an assignment and
				// other characters join the word instead of splitting it.
				int lookAhead = aTokenizer.nextToken();
				if (lookAhead == '{') {
					_useKeywords = false;
					currentWord.append("${");
				} else {
					aTokenizer.pushBack();
					currentWord.append((char)tokenType);
				}
				break;
			case '\\':
				if (inEscape) {
					inEscape = false;
				}
				else {
					inEscape = true;
				}
				currentWord.append((char)tokenType);
				// continue skips the reset at the bottom of the loop, so the escape covers exactly
				// the next token. A second backslash cancels it.
				continue;
			case '#':
				// '#' starts a comment only at the start of a word; in "a#b" it is kept.
				if (currentWord.length() == 0) {
					inComment = true;
				} else {
					currentWord.append((char)tokenType);
				}
				break;
			case '=':
				// A valid name followed by '=' is returned alone with token value 259, and the '='
				// is consumed. So "FOO=bar" yields "FOO" and then "bar" on the next call.
				if((!inDoubleQuote) && (!inSingleQuote) && (!inBackTick) && (!inEscape) && _useKeywords) {
					if ((currentWord.length() > 0) && validAssignmentWord(currentWord.toString()))
					{       
						assignment = true;
						done = true;
					}
					else {
						currentWord.append((char)tokenType);
					}
				}
				else {
					currentWord.append((char)tokenType);
				}
				break;

			case '[':
			case ']':
				// kept as part of the current word
				currentWord.append((char)tokenType);
				break;
			case ')':
			case '(':
				// Outside quotes a parenthesis always ends the token. Alone it is a one-character
				// token; after a word it is pushed back.
				if((!inDoubleQuote) && (!inSingleQuote) && (!inBackTick)) {
					if (currentWord.length() == 0) {
						currentWord.append((char)tokenType);
					} else {
						aTokenizer.pushBack();
					}
					done = true;
				} else {
					currentWord.append((char)tokenType);
				}
				break;
			case ' ':
			case '\t':
				// Leading blanks are skipped. A blank that ends a word is consumed, not pushed
				// back.
				if(currentWord.length() != 0) {
					// handle white space...
					if((!inDoubleQuote) && (!inSingleQuote) && (!inBackTick) && (!inEscape)) {
						// handles strings with whitespace that are not surrounded in quotes
						// because whitespace separates commands...
						done = true;
					} else {           // inside quotes or backticks
						currentWord.append((char)tokenType);
					}
				}
				break;
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':	
				// tokenType-'0' is an int, so the digit is appended as its number: '7' adds "7".
				currentWord.append(tokenType-'0');
	            try {
	                // A word of digits directly followed by '>' or '<' is an I/O number. In "2>f"
	                // this returns "2" with token value 262, and the '>' is read again on the next
	                // call. For any other word, or a number too large for an int, parseInt throws
	                // and the digit simply stays in the word.
	                int possibleIONumber = Integer.parseInt(currentWord.toString());
	                int lookAheadSign = aTokenizer.nextToken();
	                if(lookAheadSign == '>' || lookAheadSign == '<')
	                {
	                    setTokenVal(262);
	                 	returnString = currentWord.toString();
	                 	done = true;
	                }
	                aTokenizer.pushBack();
	            }
	            catch(NumberFormatException e) {
	            }
	            break;
			default:
				// With keywords on, any other character outside quotes is a one-character token or
				// ends the current word. With keywords off it joins the word, so a '}' after "${"
				// is kept in it.
				if( ! (inDoubleQuote || inSingleQuote || inBackTick) && _useKeywords) {
					// Long story short:
					// We're building one of two types of tokens... A word described by a series of
					// characters besides a space or tab... or a large single token that is
					// bounded by curlies, a quote, or a backtick
					if (currentWord.length() == 0) {
						currentWord.append((char)tokenType);
						done = true;
					} else {
						// current is not empty, so push back the character so the next
						// token starts with it.
						aTokenizer.pushBack();
						done = true;
					}
				} else {
					currentWord.append((char)tokenType);
				}
				break;
			}
			inEscape = false;
		}
		if((currentWord.length() != 0)&& (getTokenVal() == 0)) {
			// once we have the string... lets deliver it with the
			// proper token value...

			/* We introduced a command injected type of keyword that all strings should
			 * get handed to check if they are keywords.  But we also decided that not all
			 * strings that are sent to the parser (that comes next in the chain) should
			 * be parsed because they are wrapped so that they are not interpreted.  So
			 * we return this current word, while also setting an internal token value.
			 * The next command can come in and either get the resulting token value, if
			 * it wants to try it, or it can get the string, if it does not need it.  It
			 * is up to the receiver to decide how this all works. 
			 */

			// we are checking to see if the return value is a keyword of some type
			returnString = currentWord.toString();
			if (assignment)
				setTokenVal(259);
			else
				setTokenVal(getKeywordTokenType(returnString));

		}
		return (returnString);
	}	

	private int getKeywordTokenType(String aValueString) {
		if (keywordsTable==null)
			initializeKeywordsTable();

		int answer = -1;
		if(aValueString != null) {
			try {
				// this keeps those commands arriving in cases like protocol dns comman\d
				// from being recognized as keywords!
				Object answerObject = null;   
				// With keywords off, only strings holding a character other than an ASCII letter
				// or digit are looked up. So "if" stays a plain word while "&&" is still an
				// operator.
				if(_useKeywords || !isAlphaNumeric(aValueString))
					answerObject = keywordsTable.get(aValueString);
				String numberString = null;
				if(answerObject != null)
					numberString = answerObject.toString();
				// A string not in the table gets 257; -1 is returned only for a null string.
				Integer anInteger =
					new Integer(String.valueOf(257));
				if(numberString != null) {                                
					anInteger = new Integer(numberString);
				}
				return anInteger.intValue();
			} catch(NumberFormatException anException) {}
		}
		return answer;
	}
	
	/**
	 * An empty string counts as alphanumeric; '_' does not.
	 */
	private boolean isAlphaNumeric(String value)
	{
		boolean result = true;
		
		for(int i = 0; i < value.length(); i++)
			if(((value.charAt(i) < 'a')||(value.charAt(i) > 'z')) &&
				((value.charAt(i) < 'A')||(value.charAt(i) > 'Z')) &&
				((value.charAt(i) < '0')||(value.charAt(i) > '9')))
			{
				result = false;
				break;
			}
		return result;
	}
	
	public void setUseKeywords(boolean status) {
		_useKeywords = status;
	}
	
	public void setAssignmentAllowed(boolean status) {
		_assignmentAllowed = status;
	}
	
	/**
	 * Single-character operators map to their own character code, e.g. "<" to 0x3c. Longer
	 * operators and the keywords map to values from 261 up.
	 */
	private void initializeKeywordsTable() {
		keywordsTable = new Hashtable();
		keywordsTable.put("\n",new Integer(261));
		keywordsTable.put("&&",new Integer(263));
		keywordsTable.put("||",new Integer(264));
		keywordsTable.put(";;",new Integer(265));
		keywordsTable.put("<<",new Integer(266));
		keywordsTable.put(">>",new Integer(267));    
		keywordsTable.put(">&",new Integer(269));
		keywordsTable.put("<&",new Integer(268));
		keywordsTable.put("<>",new Integer(270));
		keywordsTable.put("<<-",new Integer(271));
		keywordsTable.put(">|",new Integer(272));
		keywordsTable.put("if",new Integer(273));   
		keywordsTable.put("then",new Integer(274));   
		keywordsTable.put("else",new Integer(275));   
		keywordsTable.put("elif",new Integer(276));   
		keywordsTable.put("fi",new Integer(277));   
		keywordsTable.put("do",new Integer(278));   
		keywordsTable.put("done",new Integer(279));   
		keywordsTable.put("case",new Integer(280));   
		keywordsTable.put("esac",new Integer(281));   
		keywordsTable.put("while",new Integer(282));   
		keywordsTable.put("until",new Integer(283));   
		keywordsTable.put("for",new Integer(284));   
		keywordsTable.put("{",new Integer(285));   
		keywordsTable.put("}",new Integer(286));   
		keywordsTable.put("!",new Integer(287));   
		keywordsTable.put("<",new Integer(0x3c));   
		keywordsTable.put("(",new Integer(0x28));   
		keywordsTable.put(">",new Integer(0x3e));   
		keywordsTable.put(")",new Integer(0x29));   
		keywordsTable.put("|",new Integer(0x7c));   
		keywordsTable.put("&",new Integer(0x26));   
		keywordsTable.put(";",new Integer(0x3b));   
		keywordsTable.put("${", new Integer(288));
	}
	
}
