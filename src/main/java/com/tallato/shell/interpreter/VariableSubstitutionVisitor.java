package com.tallato.shell.interpreter;

import com.tallato.shell.ShellFilePatternMatcher;
import com.tallato.shell.ShellServiceNotFoundException;
import com.tallato.shell.interpreter.node.CommandNode;
import com.tallato.shell.interpreter.node.Identifier;
import com.tallato.shell.interpreter.node.NodeList;
import com.tallato.shell.interpreter.node.WordList;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

/**
 * Rewrites each Identifier in place, expanding $ parameters, ${...} modifiers and backtick command
 * substitutions.
 */
public class VariableSubstitutionVisitor extends VisitorImpl {
  private BourneShellEnv _env;

  public VariableSubstitutionVisitor(BourneShellEnv env) {
    _env = env;
  }
  
  /*
   * Check whether the passed in char is a valid variable character ([a..z,A..Z,0..9,_])
   */
  public boolean isValidSubstitutionChar(char c) {
    if (((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')) || ((c >= '0') && (c <= '9')) || (c == '_')) {
      return true;
    }
    return false;
  }  
  
  /**
   * Strips a leading double quote, and a trailing one only when a leading one was present.
   * "\"ab\"" gives ab, while ab" is unchanged.
   */
  private String removeQuotes(String str) {
    String result = str;
    if (str.startsWith("\"")) {
      result = str.substring(1, str.length());
      if (str.endsWith("\"")) {
        result = result.substring(0, result.length()-1);
      } 
    } 
    return result;
  }
  
  /**
   * Precedence is context argument, then environment variable, then session variable, and the
   * first non-null value wins. Returns null when nothing is found or there is no environment.
   */
  private String lookupValue(String currentSymbol) {
    String value = null;
    if (_env != null) {
      if (value == null) {
        value = _env.getContextArgument(currentSymbol);
      }
      if (value == null) {
        value = (String) _env.getEnvVariable(currentSymbol);
      }    
      if (value == null) {
        value = (String) _env.getSessionVariable(currentSymbol);
      }      
    }
    return value;
  }
  
  /*
   * Lookup the value of the specified symbol. This method also attempts to 
   * handle the modifierPattern portion of a variable substitution "${sym}".
   */
  private String lookupValue(String currentSymbol, String modifierWord, String modifierType) throws BadSubstitutionException {
    String value = ""; 
    try {
      // Handle special case where ${#sym} means length of sym
      if ((currentSymbol.length() == 0) && (modifierType.equals("#"))) {
        String parameter = lookupValue(modifierWord);
        if (parameter == null) {
          parameter = "";
        }
        return "" + parameter.length();
      }    

      if (modifierType.length() > 0) {
        
        String parameter = lookupValue(currentSymbol);        
        // The word is expanded before the modifier is examined, so a command substitution in it
        // runs even when the branch taken ignores the word.
        String word = doVariableSubstitution(modifierWord);
        if (word == null) {
          word = "";
        }
        if (modifierType.equals(":+")) {
          if ((parameter != null) && (!parameter.equals(""))) {
            value = word;
          } else {
            value = ""; // null values should be converted to zero length string
          }
        } else if (modifierType.equals(":-")) {
          if ((parameter != null) && (!parameter.equals(""))) {
            value = parameter;
          } else {
            value = word;
          }
        } else if (modifierType.equals(":?")) {
          // ":?" on an empty or unset parameter prints to stderr and sets the command status to 1.
          // In a non-interactive shell it also sets the exit status. The expansion itself becomes
          // "".
          if ((parameter == null) || (parameter.equals(""))) {
            if (word.equals("")) {
              _env.getErrStream().println(currentSymbol + ": parameter is null or not set");
            } else {
              // The word keeps its quotes through substitution, so they are stripped here:
              // ${x:?"no x"} prints no x.
              _env.getErrStream().println(removeQuotes(word));
            }
            _env.getErrStream().flush();
            _env.setCommandExitStatus(1);         
            if (!_env.getIsInteractive()) 
            	_env.setExitStatus(1);
            value = "";
          } else {
            value = parameter;
          }
        } else if (modifierType.equals(":=")) {
          if ((parameter != null) && (!parameter.equals("")) ) {
            value = parameter;
          } else {
            // ":=" stores the word as a session variable, not an environment variable.
            _env.setSessionVariable(currentSymbol, word);
            value = word;
          }
        } else if (modifierType.equals("%")) {
          ShellFilePatternMatcher sfpm = (ShellFilePatternMatcher) _env.getService("file_pattern_matcher");
          value = sfpm.trimShortestSuffix(parameter, word);
        } else if (modifierType.equals("%%")) {     
          ShellFilePatternMatcher sfpm = (ShellFilePatternMatcher) _env.getService("file_pattern_matcher");
          value = sfpm.trimLongestSuffix(parameter, word);
        } else if (modifierType.equals("#")) {
          ShellFilePatternMatcher sfpm = (ShellFilePatternMatcher) _env.getService("file_pattern_matcher");
          value = sfpm.trimShortestPrefix(parameter, word);
        } else if (modifierType.equals("##")) {
          ShellFilePatternMatcher sfpm = (ShellFilePatternMatcher) _env.getService("file_pattern_matcher");
          value = sfpm.trimLongestPrefix(parameter, word);
        }
      } else {
      	// this is the normal path for most variable lookups ($foo)
        value = lookupValue(currentSymbol);
      }
    } catch (ShellServiceNotFoundException e) {
      // value is still "" here because each branch assigns only after the service call returns, so
      // a missing matcher expands to "".
      _env.getErrStream().println("sh: Shell service not found: file_pattern_matcher");
      _env.getErrStream().flush();           
    }
    // This method never returns null; an unset variable expands to "".
    if (value == null) {
        value = "";
    }
    return value;
  }
  
  private boolean isModifierChar(char c) {
    boolean result = false;
    if ((c == ':') || (c == '-') || (c == '=') || (c == '?') || (c == '#') || (c == '%')) {
      result = true;
    }
    return result;
  }

  private boolean validModifierType(String str) {
    boolean result = false;
    if (str.equals(":-") || str.equals(":=") || str.equals(":+") ||
        str.equals(":?") || str.equals("#") ||
        str.equals("%") || str.equals("%%") ||
        str.equals("##")) {
      result = true;
    }
     return result;
  }

  /**
   * A quote inside the other kind of quote does not change state, and at most one closing quote is
   * appended. For example, foo "bar becomes foo "bar".
   */
  private String fixUnmatchedQuotes(String str) {    
    // Check for unmatched single or double quote
    boolean inSingleQuote = false;
    boolean inDoubleQuote = false;
    for (int i = 0; i < str.length(); i++) {
      char c = str.charAt(i);
      if (c == '\"') {
        if (!inSingleQuote) {
          inDoubleQuote = !inDoubleQuote;
        }
      } else if (c == '\'') {     
        if (!inDoubleQuote) {
          inSingleQuote = !inSingleQuote;
        }           
      }
    }
    
    // Add missing ending quote
    String result = str;
    if (inSingleQuote) {
      result = result + "'";
    } else if (inDoubleQuote) {
      result = result + "\"";
    }    
    return result;
  }
  
  /*
   * Does variable substitution on the passed in string and returns
   * the substituted string
   */
  private String doVariableSubstitution(String str) throws BadSubstitutionException {
    StringBuffer buf = new StringBuffer();
    doVariableSubstitution(str, buf, 0, false);
    return(buf.toString());
  }
  
  private int doVariableSubstitution(String str, StringBuffer buf, int startIndex, boolean inBackTick) throws BadSubstitutionException {
    boolean inSingleQuote = false;
    boolean inDoubleQuote = false;
    StringBuffer currentSymbol = null;
    String modifierWord;
    String modifierType;
    
    // Note - if inBackTick is true, we perform variable substitution from 
    // startIndex until the matching closing back tick.
    //
    // If inBackTick is false, we process just the single characters and
    // expect a recursive call to this method when we hit a back tick.
    
    int i = startIndex;
    boolean inEscape = false;
    exitLoop:
    for (i = startIndex; i < str.length(); i++) {
      char c = str.charAt(i);
      
      // The escaped character is copied without its backslash, so \$ yields a literal $ and \` a
      // literal backtick.
      if (inEscape) {
        buf.append(c);
        inEscape = false;
      } else {
        inEscape = false;
        switch(c) {
          case '\\':
            // Handle characters escaped with \
            if (inSingleQuote || inEscape || inBackTick) { 
              buf.append('\\');
            } else {
              inEscape = true;
            }
            break;
          case '"':
            // Quote characters stay in the output; they only switch state. Single quotes stop $
            // and backtick handling.
            buf.append('"');
            if (!inSingleQuote) {
              inDoubleQuote = !inDoubleQuote;
            }            
            break;
          case '\'': 
            buf.append('\''); 
            if (!inDoubleQuote) {
              inSingleQuote = !inSingleQuote;
            }                        
            break;
          case '`':
             // Inside backticks, $ and \ are copied literally, so buf holds the raw command text
             // when the closing backtick is reached.
             if (inBackTick) {
               
               // Execute Command here, and added output to buffer
               
               String command = buf.toString();
      
               // Fix any missing ending quotes (i.e. `foo "bar`
               command = fixUnmatchedQuotes(command);
               // Quote state is reset because fixUnmatchedQuotes already closed any open quote.
               // This also keeps the balancing at the end of this method from appending quotes
               // after the command output.
               inSingleQuote = false;
               inDoubleQuote = false;
              
               // Execute Command
               if (!command.trim().equals("")) {
                 
                 ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                 
                 PrintWriter oldOutStream = _env.getOutStream();
                 try {
                   // Execute the command
                   _env.setOutStream(new PrintWriter(outStream));
                   BourneInterpreter bi = new BourneInterpreter(_env, null);
                   bi.interpret(command);
                   // The old stream must be restored on both paths, or later output would keep
                   // going into the capture buffer. An exception from the command is dropped and
                   // substitution continues.
                   _env.setOutStream(oldOutStream);
                   _env.getOutStream().flush(); // flush the old stream so that prompt comes out correctly
                 } catch (Exception e) {
                   // ignore, but put the original output stream back
                   _env.setOutStream(oldOutStream);
                   _env.getOutStream().flush();
                 }
      
                 // Get the output and strip any trailing \n
                 String result = outStream.toString();
                 // Strip all trailing line ends, e.g. "a\r\n\n" becomes "a". Interior line breaks
                 // are kept.
                 while (result.endsWith("\n") || result.endsWith("\r")) {
                   result = result.substring(0,result.length()-1);
                 }
                 
                 // Replace the buffer contents with the command output
                 buf.setLength(0);
                 buf.append(result); 
               }
               
               // We're done with the commmand substitution so break out
               // of the for loop.
               break exitLoop;
             } else {
               if (inSingleQuote) {
                 buf.append('`');
               } else {
                 StringBuffer newBuf = new StringBuffer();
                 
                 // The recursive call returns the index of the closing backtick, so this loop's
                 // i++ resumes just after it. With no closing backtick it returns str.length(),
                 // and the collected text is appended without being run.
                 i = doVariableSubstitution(str, newBuf, i + 1, true);
                 String result = newBuf.toString();
                 buf.append(result);
               }
             }
             break;
          case '$':
            modifierType = "";
            modifierWord = "";
            if (inSingleQuote || inBackTick) {
              buf.append(c);
              break;
            }
                    
            String value = null;
            
            // Lookup the symbol. In the case where we have a ${phrase with a modifer}
            // we should always compute a null value.
            i++;
            // A $ at the very end of the string is copied as is.
            if (i == str.length()) { // end of string?
              buf.append(c);
              break;
            }
            currentSymbol = new StringBuffer();
            c = str.charAt(i);
            
            // Lookup special values: $$ $* $# $?
            if (c == '$') {
              if (currentSymbol.length() == 0) {
                value = "" + _env.getProcessID();
              } else {
                i--;
              }
            } else if (c == '*') {
              value = _env.getPositionalArgs();
            } else if (c == '#') {
              value = "" + _env.getPositionalArgCount();
            } else if (c == '?') {
              value = "" + _env.getCommandExitStatus();
            } else {
              // Lookup variable (possibly in brackets)
              boolean needBracket = false;
              if (c == '{') {
                needBracket = true;
                i++;
                if (i >= str.length()) {
                  throw(new BadSubstitutionException());
                }
              }
              while(true) {
                if (i >= str.length()) {
                  break;
                }
                c = str.charAt(i);
                // Names are ASCII letters, digits and underscore. An unbracketed name stops at the
                // first other character, which is put back so the loop processes it.
                if (!isValidSubstitutionChar(c)) {
                  if (needBracket) {
                    // Only one modifier is read per brace. A two-character type must be a valid
                    // pair, and '+' counts only after ':' so that ":+" parses. A lone ":" or "-"
                    // throws.
                    if (isModifierChar(c) && (modifierType.length() == 0) && (modifierWord.length() == 0)) { 
                      // Get modifier type
                      i++;
                      if (i >= str.length()) {
                        throw(new BadSubstitutionException());
                      }
                      modifierType = modifierType + c;
                      c = str.charAt(i);
                      if (isModifierChar(c) || ((c == '+') && modifierType.equals(":"))) {
                        modifierType = modifierType + c;
                        if (validModifierType(modifierType)) {
                          // ok to consume modifierType
                        } else {
                          throw(new BadSubstitutionException());
                        }
                      } else {
                        // c is not a modifier char
                        if (validModifierType(modifierType)) {
                          // ok to consume modifierType
                        } else {
                          throw(new BadSubstitutionException());
                        }
                        modifierWord = modifierWord + c;
                      }
                      
                      // Get the modifier word and attempt to perform variable substitution
                      i++;
                      // Nested braces are counted, so ${a:-${b}} keeps "${b}" in the word;
                      // lookupValue expands it later.
                      int bracketCount = 1;
                      while (i < str.length()) {
                        c = str.charAt(i);
                        if ((c == '}') && (bracketCount == 1)){
                          bracketCount--;
                          break;
                        } 
                        if (c == '{') {
                          bracketCount++;
                        } else if (c == '}') {
                          bracketCount--;
                        }
                        modifierWord = modifierWord + c;
                        i++;
                      } 
                      if (bracketCount != 0) {
                        // no matching close bracket?
                        throw(new BadSubstitutionException());
                      }                  
                    }
                    if (c == '}') {
                      break;
                    } else {
                      throw(new BadSubstitutionException());
                    } 
                  } else {
                    i--; // put back read index
                    break;
                  }
                }
                if (modifierType.length() > 0) {
                  modifierWord = modifierWord + c;
                } else {
                  currentSymbol.append(c);
                }
                i++;
              }
            }
            
            // Was this just a $ not followed by a valid variable substitution symbol?
            // If so this is a No Substitute so print out the $ verbatim
            if ((currentSymbol.length() == 0) && (modifierWord.length() == 0) && (modifierType.length() == 0) && (value == null)) { 
              // this is a No Substitute
              buf.append('$');
              break;
            } else if (value == null) {
              // A non-null value indicates that this was a special value (not a 
              // user defined variable) and we've already computed the value.
              //
              // However if value == null, this could be a ${symbol} or a $symbol
              // or a ${symbol?modifierWord} or a $symbol?modifierWord, so
              // lookup the value again (taking into account the modifierWord)...
              //
              // This also means that all ${sym} values are set by this code,
              // and all non-bracketed special values are set above.
              buf.append(lookupValue(currentSymbol.toString(), modifierWord, modifierType));
            } else {
              buf.append(value);
            }
            break;    
          default:
            buf.append(c);         
        }
      }
    }
    
    if (inBackTick) {  // When in backtick mode, we just go from here to the very end so make sure we're still in sync so quotes match up 
      if (inDoubleQuote) {
        buf.append('"');
      }
      if (inSingleQuote) {
        buf.append('\'');
      }
    }
    return(i);    
  } 
  
  /**
   * Perform variable substitution on this CommandNode
   * @param commandNode
   * @throws Exception
   */
  public boolean visitCommandNode(CommandNode commandNode) throws Exception {
  	// The identifier is expanded before the arguments, so command substitutions and := assignments
  	// take effect left to right.
  	Identifier id = commandNode.getIdentifier();
  	id.visit(this);
  	commandNode.getArgsVector().visit(this);
  	return true;
  }
  
  /**
   * Perform variable substitution on this WordList
   * @param list
   * @throws Exception
   */
  public boolean visitWordList(WordList list) throws Exception {
  	for (int i = 0; i < list.size(); i++) {
  		list.elementAt(i).visit(this);
  	}
  	return true;
  }
  
  /**
   * Perform variable substitution on this NodeList
   * @param list
   * @throws Exception
   */
  public boolean visitNodeList(NodeList list) throws Exception {
  	for (int i = 0; i < list.size(); i++) {
  		list.elementAt(i).visit(this);
  	}
  	return true;
  }

  /**
   * Perform variable substitution for this Identifier
   * @param id
   * @throws Exception 
   */
  public boolean visitIdentifier(Identifier id) throws Exception {
  	// Substitution always starts from the original string, so visiting the same node again does
  	// not expand already-expanded text.
  	id.setIdentifierString(doVariableSubstitution(id.getOriginalIdentifierString()));
  	
    // These separators are used when IFS is unset. A set IFS is used through its toString.
    String ifs = "\t\r\n";
    Object ifsVariable = _env.getEnvVariable("IFS");
    if (ifsVariable != null) {
      ifs = ifsVariable.toString();
    }  	
  	id.setIFS(ifs);
  	return true;
  }
  
}
