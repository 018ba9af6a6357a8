/*
 * Parses the body of a child block from a Tokenizer into an AcceptsNode. The constructor creates
 * the node for the named type and stamps it with the TypeDefParser's current line number and file
 * name. parse then reads keyword statements until the closing brace, handing each value to the
 * node's setters. Bad values and bad flags are reported through TypeDefParser.error and parsing
 * goes on, while end of file or an I/O failure is reported and makes parse return null, so callers
 * must check the result.
 */
package com.ixrolio.optivity.configurator.typegenerator;

import java.io.IOException;

public class AcceptsContextParser
{
  /**
   * Created once in the constructor, so every call to parse fills this same node.
   */
  AcceptsNode _node;
  TypeDefParser _parser;

  public AcceptsContextParser(TypeDefParser parser, String typeName)
  {
    _parser = parser;
    _node = new AcceptsNode(typeName);
    _node.setLineNumber(_parser.getLineNumber());
    _node.setFileName(_parser.getFileName());
  }

  /**
   * Prints a syntax template for the block to standard output, each line prefixed with indent;
   * nothing is returned and overload is not listed.
   */
  public void toString(String indent)
  {
    System.out.println(indent + "child <model name> {");
    System.out.println(indent + "    flags <(not_)renamable | (not_)references_only>, ...;");
    System.out.println(indent + "    min <min child count>;");
    System.out.println(indent + "    max <max child count>;");
    System.out.println(indent + "    default <default child count>;");
    System.out.println(indent + "}");
  }

  public AcceptsNode parse(Tokenizer tokenizer)
    throws ParserSyntaxError, EndOfFileException
  {
   String token = null;
   boolean ok = true;

   try {
      token = tokenizer.getNextToken();
      while (ok == true)
	{
        try {
          if (token.equals("flags")) {
            token = tokenizer.getNextToken();
            // Reads flags until ';', skipping a ',' after each one, so "flags renamable,
            // references_only;" adds two flags and a list without commas is also accepted; a bad
            // flag is reported and the next one is still read.
            while (token.equals(";") == false) {
              try {
                _node.addFlag(token);
              } catch (InvalidArgumentException e) {
                _parser.error(e.toString());
              }
              token = tokenizer.getNextToken();
              if (token.equals(",")) token = tokenizer.getNextToken();
            }
          }
          else if (token.equals("max")) {
            // The value token is consumed even if it does not parse, so the following ';' check
            // still lines up.
            try {
              _node.setMax(tokenizer.getNextToken());
            } catch (NumberFormatException e) {
              _parser.error("max value must be an integer which is greater or equal to 0. Use \"none\" if no max value");
            }
            token = tokenizer.getNextToken();
            if (!token.equals(";")) {
              throw new ParserSyntaxError("expected ';'");
            }
          }
          else if ((token.equals("min"))) {
             try {
               _node.setMin(tokenizer.getNextToken());
             } catch (NumberFormatException e) {
               _parser.error("min value must be an integer which is greater or equal to 0.");
             }
             token = tokenizer.getNextToken();
             if (token.equals(";") == false) {
               throw new ParserSyntaxError("expected ';'");
             }
          }
          else if ((token.equals("default"))) {
              try {
                _node.setDefault(tokenizer.getNextToken());
              } catch (NumberFormatException e) {
                _parser.error("default must be an integer");
              }
              token = tokenizer.getNextToken();
              if (token.equals(";") == false) {
                throw new ParserSyntaxError("expected ';'");
              }
          }
          else if ((token.equals("overload"))) {
            token = tokenizer.getNextToken();
            if (token.equals("true")) {
              _node.setOverload(true);
            }
            else if (token.equals("false")) {
              _node.setOverload(false);
            }
            else
            {
              throw new ParserSyntaxError("expected <true|false>");
            }
            token = tokenizer.getNextToken();
            if (token.equals(";") == false)
            {
              throw new ParserSyntaxError("expected ';'");
            }
          }
          else if ((token.equals("}"))) {
            // Leaves the loop without reading past '}', so the tokenizer stops right after the
            // block.
            break;
          }
          else {
            throw new ParserSyntaxError("unknown token in child definition: " + token);
          }
        } catch (InvalidArgumentException e) {
          _parser.error(e.getMessage());
          // After reporting, tokenizer.sync() is called before the next token is read.
          tokenizer.sync();
        }
        // Each branch above ends on its ';', so this read fetches the next keyword.
        token = tokenizer.getNextToken();
      }
   } catch (InvalidArgumentException e) {
     _parser.error(e.getMessage());
     return null;
   } catch (EndOfFileException e) {
     _parser.error("unepected end of file");
     return null;
   } catch (IOException e) {
     _parser.error("io exception encountered");
     return null;
   }
   return _node;
  }
}
