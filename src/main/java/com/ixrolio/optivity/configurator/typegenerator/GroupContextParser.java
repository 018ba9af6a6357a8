/*
 * Turns the tokens of one group or abstract group body into a GroupNode, reading row and table
 * entries until the closing brace. Each property body is handed to a PropertyContextParser, and
 * its result is added to the node. The shared TypeDefParser supplies the file name and line number
 * and collects reported errors. Syntax errors and end of file leave parse as exceptions, while
 * invalid arguments and IO failures are reported to that parser instead.
 */
package com.ixrolio.optivity.configurator.typegenerator;

import java.io.IOException;

/**
 * parses the body of a group (or abstract_group) of a type definition:
 * its rows and tables, up to the closing brace.
 */
public class GroupContextParser {
    // Data.
    GroupNode _node;
    TypeDefParser _parser;

    /**
     * parser of "group NAME {"
     */
    public GroupContextParser(TypeDefParser parser, String groupName)
    {
        _parser = parser;
        _node = new GroupNode(groupName);
        // The position is taken at construction, so the node points at the group header.
        _node.setLineNumber(_parser.getLineNumber());
        _node.setFileName(_parser.getFileName());
    }

    /**
     * parser of "abstract_group {"
     */
    public GroupContextParser(TypeDefParser parser)
    {
        _parser = parser;
        _node = new AbstractGroupNode();
        _node.setLineNumber(_parser.getLineNumber());
        _node.setFileName(_parser.getFileName());
    }

    public void toString(String indent)
    {
        System.out.println(indent + "group <group name> {  // or abstract_group {");
        PropertyContextParser pcp = new PropertyContextParser(_parser, "", "single");
        pcp.toString(indent + "    ");
        System.out.println(indent + "}");
    }

    public GroupNode parse(Tokenizer tokenizer)
            throws ParserSyntaxError, EndOfFileException
    {
        String token = null;

        try{
        token = tokenizer.getNextToken();

        while(true) {
            try{
                if (token.equals("row") || token.equals("table")) {
                    String propertyName = tokenizer.getNextToken();
                    // A row gives a single-valued property and a table a multiple one: "table
                    // ports {" builds a property named ports of type "multiple".
                    String propertyType = token.equals("row") ? "single" : "multiple";
                    token = tokenizer.getNextToken();
                    if (!token.equals("{")) {
                        throw new ParserSyntaxError ("expected '{'");
                    }
                    PropertyContextParser pcp = new PropertyContextParser(_parser, propertyName, propertyType);
                    // GroupNode.addProperty ignores a null result.
                    _node.addProperty(pcp.parse(tokenizer));
                }else if (token.equals("}")) {
                    break;
                }else{
                    throw new ParserSyntaxError ("unknown token in group definition: " + token);
                }
            }
            catch(InvalidArgumentException e){
                _parser.error(e.getMessage());
                // After reporting, the loop calls sync and reads on, so one bad property does not
                // end the group.
                tokenizer.sync();
            }
            token = tokenizer.getNextToken();
        }
            return _node;
        }catch(InvalidArgumentException e){
            _parser.error(e.getMessage());
        }
        catch(IOException e){
            _parser.error("io exception encountered");
        }
        // This is reached only after a reported failure, so callers must expect null.
        return null;
    }
}
