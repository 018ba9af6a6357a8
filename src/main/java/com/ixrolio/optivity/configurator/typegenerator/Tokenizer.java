package com.ixrolio.optivity.configurator.typegenerator;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.Hashtable;

/**
 * Wraps java.io.StreamTokenizer to provide simplified file reading.
 * And reconfigures the tokenizer for C Strings
 *
 * @see FileTranslator
 */
public class Tokenizer {

  private BufferedInputStream _input;
  private String _filename = "";
  private StreamTokenizer _streamTokenizer = null;
  int _lineNumber = 1;
  Hashtable _variables = null;

  /**
   * reconfigures the StreamTokenizer for string parsing.
   */
  private void stringSet(){
    _streamTokenizer.ordinaryChars(0, 255);
    _streamTokenizer.wordChars(0, 33);
    _streamTokenizer.wordChars(35, 91);
    _streamTokenizer.wordChars(93, 255);
  }


 /**
  * configures the StreamTokenizer for token parsing, we do this lots of
  * time, so it is turned into a method
  */
  private void tokenSet(){
    _streamTokenizer.ordinaryChars(',', ',');
    _streamTokenizer.ordinaryChars(';', ';');
    _streamTokenizer.ordinaryChars('{', '{');
    _streamTokenizer.ordinaryChars('}', '}');
    _streamTokenizer.ordinaryChars('0', '9');
    _streamTokenizer.ordinaryChars('.', '.');
    _streamTokenizer.ordinaryChars('-', '-');
    _streamTokenizer.ordinaryChars('"', '"');
    _streamTokenizer.wordChars(1, 8);
    _streamTokenizer.wordChars (11, 12);
    _streamTokenizer.wordChars(14, 33);
    _streamTokenizer.wordChars(35, 43);
    _streamTokenizer.wordChars(45, 58); // exclude semicolon
    _streamTokenizer.wordChars(60, 122);
    // exclude curly brace ranges
    _streamTokenizer.wordChars(126, 255);
    _streamTokenizer.wordChars('.', '.');
    _streamTokenizer.wordChars('0', '9');
    _streamTokenizer.whitespaceChars(' ',' ');
    _streamTokenizer.whitespaceChars('\t', '\t');
    _streamTokenizer.whitespaceChars('\r', '\r');
    _streamTokenizer.whitespaceChars('\n', '\n');
    _streamTokenizer.slashSlashComments ( true );
    _streamTokenizer.slashStarComments ( true );
    _streamTokenizer.eolIsSignificant(true);
  }
  /**
   * initializes common data
   *
   * @param filename Name of the file being parsed
   */
  private void init(String filename, Hashtable variables){
    _filename = filename;
    _variables = variables;
    _lineNumber = 1; // start tokenizer in line number 1
    tokenSet();
  }

  /**
   * Constructs a Tokenizer from a reader
   *
   * @param inputReader reader to read tokens from
   * @param filename Name of the file being parsed. This should be a full path name
   * @exception FileNotFoundException
   */
  public Tokenizer(Reader inputReader,String filename, Hashtable variables) throws FileNotFoundException {
    Reader reader = new BufferedReader(inputReader);
    _streamTokenizer = new StreamTokenizer(reader);
    init(filename,variables);
  }

  /**
   * Constructs a tokenizer for the specified filename.
   *
   * @param filename Name of the file being parsed. This should be a full path name
   * @exception FileNotFoundException
   */
  public Tokenizer(String filename, Hashtable variables) throws FileNotFoundException {
    BufferedReader br = new BufferedReader(new FileReader(filename));
    _streamTokenizer = new StreamTokenizer(br);
    init(filename,variables);
  }


/**
 * StreamTokenizer is perfect for executing this string union as it recognizes
 * '+' as an independent token.
 * <table>
 *     <tr>
 *      <td>Example</td>
 *    </tr>
 *    <tr>
 *      <td>"STRING_INITIAL_SOURCE" + "DIRECTORY"</td>
 *    </tr>
 *    <tr>
 *      <td>"test " + foo + bar + "def"</td>
 *    </tr>
 * </table>
 *
 */
  public String getNextStringToken() throws EndOfFileException, IOException, InvalidArgumentException
  {
    String result = getNextToken();
	
    for(String next = getNextToken();next.equals("+");next = getNextToken())
    {
      result = result + getNextToken();

    }
    // only words separated by a + are joined; the token that ended the
    // string is pushed back for the caller to handle.
    _streamTokenizer.pushBack();
    return result;
  }

/**
 * Read in a quoted string; escape sequences are kept as written and an
 * escaped quote does not end the string
 * @return string value of the string read
 * @exception IOException exception encountered while reading the next token
 * @exception EndOfFileException eof encountered prior to next token being read
 *
 */

  public String readString() throws EndOfFileException, IOException {
    boolean even = true;
    stringSet();

    StringBuffer buf = new StringBuffer();
    while (true) {
      _streamTokenizer.nextToken();
      switch (_streamTokenizer.ttype) {
      default:
        even = true;
        buf.append(_streamTokenizer.ttype);
        break;
      case StreamTokenizer.TT_EOF:
        throw new EndOfFileException();
      case StreamTokenizer.TT_WORD:
        even = true;
	if(_streamTokenizer.sval != null)
		  buf.append(_streamTokenizer.sval);
        break;
      case '\\':
        buf.append("\\");
        even = !even;
        break;
      case '\"':
        if (even) {
          // consume end quote
          return buf.toString();
        }
        buf.append("\"");
        even = true;
        break;
      }
    }
  }


  /**
   * returns the next token
   *
   * @exception EndOfFileException end of file
   * @exception IOException Error while reading file
   * @exception InvalidArgumentException use of an undefined constant
   *
   */
  public String getNextToken()
    throws EndOfFileException, IOException, InvalidArgumentException {
    int token;
    if (_streamTokenizer != null) {
      token = _streamTokenizer.nextToken();
      switch (_streamTokenizer.ttype) {
        case StreamTokenizer.TT_NUMBER:
          return String.valueOf(_streamTokenizer.nval);
        case StreamTokenizer.TT_EOF:
          throw new EndOfFileException();
        case StreamTokenizer.TT_EOL:
          return getNextToken();
        case StreamTokenizer.TT_WORD:
          if(_streamTokenizer.sval != null){
	          String value = _streamTokenizer.sval;
            if(value.startsWith("//")){
		            token = _streamTokenizer.nextToken();
		            while(_streamTokenizer.ttype != StreamTokenizer.TT_EOL
                      && _streamTokenizer.ttype != StreamTokenizer.TT_EOF)
                {
			              token = _streamTokenizer.nextToken();
		            }
              return getNextToken();
	          } else if (value.startsWith("/*")) {
		            while(_streamTokenizer.ttype != StreamTokenizer.TT_EOF
                      && !(_streamTokenizer.ttype == StreamTokenizer.TT_WORD && _streamTokenizer.sval.endsWith("*/")))
                {
			              token = _streamTokenizer.nextToken();
		            }
              return getNextToken();
	          } else if (value.endsWith("//")) {
              value = value.substring(0, value.length() - 2);
              token = _streamTokenizer.nextToken();
		            while(_streamTokenizer.ttype != StreamTokenizer.TT_EOL
                      && _streamTokenizer.ttype != StreamTokenizer.TT_EOF){
			            token = _streamTokenizer.nextToken();
	            }
              return value;
            }  else if (value.startsWith("$")){
              String lookup = (String) _variables.get(value.substring(1));
              if(lookup != null && !lookup.equals("")){
                return lookup;
              } else {
                throw new InvalidArgumentException("use of undefined constant "
                                                   + value);
              }
            }
	          return value;
          }
        }

		  switch (_streamTokenizer.ttype) {
		  case '\"':
		    {
		      String result = readString();
		      tokenSet();
	        return result;
          }
		  case '{':
		      return "{";
		  case '}':
		      return "}";
		  case ';':
		      return ";";
		  case ',':
		      return ",";
		  }
	  }
    throw new EndOfFileException();
  }

  /**
   * skips through the tokenizer until a { or ; is encountered
   *
   * @exception EndOfFileException End of file encountered
   * @exception IOException Error reading file
   *
   */
   public void sync() throws EndOfFileException, IOException {
      String token = null;
      try {token = getNextToken();} catch(InvalidArgumentException e){}
      while ((token != null) &&
             (!token.equals(";")  && !token.equals("{"))){
        try {token = getNextToken();} catch(InvalidArgumentException e){}
      }
   }

   public void setVariable(String variable, String value)
     throws DuplicateVariableException{
     Object original = _variables.put(variable, value);
     if(original != null)
       throw new DuplicateVariableException(variable);
   }

   public String lookUpVariable(String variable){
     return (String)_variables.get(variable);
   }

   /**
    * Gets the current Line Number
    */
   public String getLineNumber(){
     if(_streamTokenizer != null)
       return String.valueOf(_streamTokenizer.lineno());
	 else
		 return "0";
   }

   /**
    * Returns the file name of this tokenizer
    */
   public String getFilename()
   {
	 return _filename;
   }

}
