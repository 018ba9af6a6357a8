/*
 * Turns the body of one property block, read token by token after its opening brace, into a
 * PropertyNode. The node carries flags, overload, label, comments, row limits and a list of
 * fields. The constructor creates the node and stamps it with the shared TypeDefParser's current
 * file name and line number. parse then walks the attributes until the closing brace, hands each
 * field body to a FieldContextParser and adds the FieldNode it returns. Problems are reported
 * through the shared parser's error and warning methods, and toString prints the accepted syntax,
 * nesting the field syntax from FieldContextParser.
 */
package com.ixrolio.optivity.configurator.typegenerator;

import java.io.IOException;

public class PropertyContextParser {
    // Data.
    PropertyNode _node;
    /**
     * Shared parser used for the node's location, for packing field names and for reporting errors
     * and warnings.
     */
    TypeDefParser _parser;

    /**
     * The line number and file name are taken from the parser when this object is created, not
     * when parse runs, so the node records whatever position the parser reports at construction.
     */
    public PropertyContextParser(TypeDefParser parser, String propertyName, String propertyType)
    {
        _parser = parser;
        _node = new PropertyNode(propertyName, propertyType);
        _node.setLineNumber(_parser.getLineNumber());
        _node.setFileName(_parser.getFileName());
    }

    /**
     * Prints the property syntax to standard output rather than returning a string. The field
     * lines come from a temporary FieldContextParser with an empty name and type, indented four
     * spaces deeper.
     */
    public void toString(String indent)
    {
        System.out.println(indent + "(row | table) <identifier> {");
        System.out.println(indent + "    label <name>;");
        System.out.println(indent + "    flags <(not_)ordered>;  // table only");
        System.out.println(indent + "    comment \"comment string\";");
        System.out.println(indent + "    min_rows <min row count>; // table only");
        System.out.println(indent + "    max_rows <max row count>; // table only");
        FieldContextParser fcp = new FieldContextParser(_parser, "", "");
        fcp.toString(indent + "    ");
        System.out.println(indent + "}");
    }

    /**
     * Returns the filled node on reaching '}'. It returns null after reporting an error when an
     * InvalidArgumentException, InvalidNumericFieldException, end of file or IOException reaches
     * the outer catch clauses.
     */
    public PropertyNode parse(Tokenizer tokenizer)
            throws ParserSyntaxError, EndOfFileException
    {
        String token = null;
        boolean ok = true;

        try{
        // get the first token.
        token = tokenizer.getNextToken();

        // Every branch must leave its own terminator consumed, either ';' or the field body,
        // because the token read at the bottom of the loop is treated as the next attribute
        // keyword. The loop ends only at the break on '}' or on an exception, since ok is never
        // changed.
        while(ok) {
            try{
                // The old keyword is rejected outright instead of being accepted as a label.
                if(token.equals("display_text")){
                    throw new ParserSyntaxError("display_text in property should be replaced with label");
                }
                // Flags are read until ';', with optional commas between them, so "flags a, b;"
                // adds a and then b. A flag the node rejects is reported, and the remaining flags
                // are still read.
                if (token.equals("flags")) {
                    token = tokenizer.getNextToken();
                    while(!token.equals(";")){
                        try {
                            _node.addFlag(token);
                        } catch (InvalidArgumentException e) {
                            _parser.error(e.getMessage());
                        }
                        token = tokenizer.getNextToken();
                        if(token.equals(","))
                            token = tokenizer.getNextToken();
                    }

                }else if (token.equals("overload")) {
                    token = tokenizer.getNextToken();
                    // Only the literal tokens true and false are accepted, followed by ';'.
                    if (token.equals("true")) {
                        _node.setOverload(true);
                    } else if (token.equals("false")) {
                        _node.setOverload(false);
                    } else {
                        throw new ParserSyntaxError ("expected <true|false>");
                    }
                    token = tokenizer.getNextToken();
                    if (!token.equals(";")) {
                        throw new ParserSyntaxError("expected ';'");
                    }
                }else if (token.equals("label")) {
                    // The label value is read with getNextStringToken rather than getNextToken.
                    _node.setDisplayText(tokenizer.getNextStringToken());
                    token = tokenizer.getNextToken();
                    if (!token.equals(";")) {
                        throw new ParserSyntaxError ("expected ';'");
                    }
                }else if (token.equals("comment") || token.equals("c")){
                    _node.addComment(tokenizer.getNextStringToken());
                    token = tokenizer.getNextToken();
                    if (!token.equals(";")) {
                        throw new ParserSyntaxError("expected ';'");
                    }
                }else if (token.equals("max_rows")) {
                    // For a property of type single the error is reported, but the value is still
                    // stored and parsing goes on. The count is passed to the node as the raw token
                    // text.
                    if (_node.getPropertyType().equals("single"))
                        _parser.error("Max rows only valid for tables");
                    _node.setMaxRows( tokenizer.getNextToken());
                    token = tokenizer.getNextToken();
                    if (!token.equals(";")) {
                        throw new ParserSyntaxError ("expected ';'");
                    }
                }else if (token.equals("min_rows")) {
                    // Same handling as max_rows: an error for single, but the value is still set.
                    if (_node.getPropertyType().equals("single"))
                        _parser.error("Min rows only valid for tables");
                    _node.setMinRows( tokenizer.getNextToken());
                    token = tokenizer.getNextToken();
                    if (!token.equals(";")) {
                        throw new ParserSyntaxError ("expected ';'");
                    }
                }else if (token.equalsIgnoreCase("numeric_field") || token.equalsIgnoreCase("integral_field")){
                    if(token.equalsIgnoreCase("numeric_field"))
                        _parser.warning("numeric_field is deprecated, use integral_field");
                    String fieldName = _parser.packString(tokenizer.getNextToken());

                    token = tokenizer.getNextToken();
                    if (!token.equals("{")) {
                        throw new ParserSyntaxError ("expected '{'");
                    }
                    FieldContextParser fcp = new FieldContextParser(_parser, fieldName, "numeric_field");
                    FieldNode fieldNode = fcp.parse(tokenizer);
                    _node.addField(fieldNode);

                }else if (token.equalsIgnoreCase("text_field")) {
                    String fieldName = _parser.packString(tokenizer.getNextToken());
                    token = tokenizer.getNextToken();
                    if (!token.equals("{")) {
                        throw new ParserSyntaxError ("expected '{'");
                    }
                    FieldContextParser fcp = new FieldContextParser(_parser, fieldName, "text_field");
                    FieldNode fieldNode = fcp.parse(tokenizer);
                    _node.addField(fieldNode);
                }else if (token.equalsIgnoreCase("choice_field") || token.equalsIgnoreCase("list_field")) {
                    // Both spellings build a field of type choice_field, and only choice_field
                    // triggers the warning.
                    if(token.equalsIgnoreCase("choice_field"))
                        _parser.warning("choice_field is deprecated, use list_field");
                    String fieldName = _parser.packString(tokenizer.getNextToken());

                    token = tokenizer.getNextToken();
                    if (!token.equals("{")) {
                        throw new ParserSyntaxError ("expected '{'");
                    }
                    FieldContextParser fcp = new FieldContextParser(_parser, fieldName, "choice_field");
                    FieldNode fieldNode = fcp.parse(tokenizer);
                    _node.addField(fieldNode);
                }else if (token.equalsIgnoreCase("radio_button")) {
                    String fieldName = _parser.packString(tokenizer.getNextToken());
                    token = tokenizer.getNextToken();
                    if (!token.equals("{")) {
                        throw new ParserSyntaxError ("expected '{'");
                    }
                    FieldContextParser fcp = new FieldContextParser(_parser, fieldName, "radio_button");
                    FieldNode fieldNode = fcp.parse(tokenizer);
                    _node.addField(fieldNode);
                }else if (token.equalsIgnoreCase("boolean_field")) {
                    String fieldName = _parser.packString(tokenizer.getNextToken());
                    token = tokenizer.getNextToken();
                    if (!token.equals("{")) {
                        throw new ParserSyntaxError ("expected '{'");
                    }
                    FieldContextParser fcp = new FieldContextParser(_parser, fieldName, "boolean_field");
                    FieldNode fieldNode = fcp.parse(tokenizer);
                    _node.addField(fieldNode);
                }else if (token.equals("multilinetext_field")) { 
                    String fieldName = _parser.packString(tokenizer.getNextToken());
                    token = tokenizer.getNextToken();
                    if (!token.equals("{")) {
                        throw new ParserSyntaxError ("expected '{'");
                    }
                    FieldContextParser fcp = new FieldContextParser(_parser, fieldName, "multilinetext_field");
                    FieldNode fieldNode = fcp.parse(tokenizer);
                    _node.addField(fieldNode);
                }else if (token.equalsIgnoreCase("ipAddress_field")) {
                    String fieldName = _parser.packString(tokenizer.getNextToken());
                    token = tokenizer.getNextToken();
                    if (!token.equals("{")) { 
                        throw new ParserSyntaxError ("expected '{'");
                    }
                    FieldContextParser fcp = new FieldContextParser(_parser, fieldName, "text_field");
                    FieldNode fieldNode = fcp.parse(tokenizer);
                    fieldNode.setFormat("([#0,255]\\.){3}[#0,255]");
                    _node.addField(fieldNode);
                }else if (token.equalsIgnoreCase("ipsubnet_field")) {
                    String fieldName = _parser.packString(tokenizer.getNextToken());
                    token = tokenizer.getNextToken();
                    if (!token.equals("{")) {
                        throw new ParserSyntaxError ("expected '{'");
                    }
                    FieldContextParser fcp = new FieldContextParser(_parser, fieldName, "ipsubnet_field");
                    FieldNode fieldNode = fcp.parse(tokenizer);
                    _node.addField(fieldNode);
                }else if (token.equalsIgnoreCase("hardwareaddress_field")) {
                    String fieldName = _parser.packString(tokenizer.getNextToken());
                    token = tokenizer.getNextToken();
                    if (!token.equals("{")) {
                        throw new ParserSyntaxError ("expected '{'");
                    }
                    FieldContextParser fcp = new FieldContextParser(_parser, fieldName, "hardwareaddress_field");
                    FieldNode fieldNode = fcp.parse(tokenizer);
                    _node.addField(fieldNode);
                } else if (token.equalsIgnoreCase("ipxaddress_field")) {
                    String fieldName = _parser.packString(tokenizer.getNextToken());
                    token = tokenizer.getNextToken();
                    if (!token.equals("{")) {
                        throw new ParserSyntaxError ("expected '{'");
                    }
                    FieldContextParser fcp = new FieldContextParser(_parser, fieldName, "ipxaddress_field");
                    FieldNode fieldNode = fcp.parse(tokenizer);
                    _node.addField(fieldNode);
                }else if (token.equals("hostname_field")) {
                    String fieldName = _parser.packString(tokenizer.getNextToken());
                    token = tokenizer.getNextToken();
                    if (!token.equals("{")) {
                        throw new ParserSyntaxError ("expected '{'");
                    }
                    FieldContextParser fcp = new FieldContextParser(_parser, fieldName, "hostname_field");
                    FieldNode fieldNode = fcp.parse(tokenizer);
                    _node.addField(fieldNode);
                }else if (token.equals("}")) {
                    break;
                }else{
                    // Any other token, including a stray ';', is a syntax error.
                    throw new ParserSyntaxError ("unknown attribute: " + token);
                }
            }
                    catch(InvalidArgumentException e){
                        _parser.error(e.getMessage());
                        tokenizer.sync();
                    }
            token = tokenizer.getNextToken();
        }
    // check for numeric fields
        if (_node != null) {
            _node.checkNumerics();
        }

            return _node;
        }catch(InvalidArgumentException e){
            _parser.error(e.getMessage());
        }
        catch(InvalidNumericFieldException e){
            _parser.error(e.getMessage());
        }
        catch(EndOfFileException e){
            // An end of file before '}' is reported and turned into a null result here.
            _parser.error("unepected end of file");
        }
        catch(IOException e){
            _parser.error("io exception encountered");
        }
        // Reached only after one of the catch clauses above has reported an error.
        return null;
    }
}
