/*
 * Reads type definition source and turns each top-level typedef block into a TypeNode, handling
 * set and include directives between them. A Tokenizer reads the current input. An include pushes
 * that tokenizer onto a stack and opens the named file, and end of file pops back to the including
 * one. Included files are opened with the same variable table, so values given by set carry across
 * files. Errors go to standard error, tagged with the current file and line, and set a flag that
 * hasError reports.
 */
package com.ixrolio.optivity.configurator.typegenerator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Vector;

public class TypeDefParser {
	/**
	 * The last element is the most recently suspended including file, and it is resumed first when
	 * the current file ends.
	 */
	private Vector _tokenizers = new Vector(); // this is a stack
	
	private String _destination = null;

	private Tokenizer _tokenizer = null;
	
	private Vector _nodes = new Vector();

	/**
	 * Left null by the no-argument constructor, whose tokenizer gets its own separate table.
	 */
	private Hashtable _variables;
	
	private boolean _hasErrors = false;
	/**
	 * Set only by the two-argument constructor; when null, include names are handed to Tokenizer
	 * exactly as written.
	 */
	private String _includeDirectory = null;

	// parser over empty input
	public TypeDefParser() throws FileNotFoundException { 
	    StringReader reader = new StringReader("");
	    _tokenizer = new Tokenizer(reader, "", new Hashtable());
	}


	public TypeDefParser(InputStream inputStream, String filename) throws FileNotFoundException {
		_variables = new Hashtable();
		_tokenizer = new Tokenizer(new InputStreamReader(inputStream), filename, _variables);
	}
	
	public TypeDefParser(String filename) throws FileNotFoundException {
		_variables = new Hashtable();
		_tokenizer = new Tokenizer(filename, _variables);
	}
	
	/**
	 * The directory affects only include resolution; the main file is still opened by filename as
	 * given.
	 */
	public TypeDefParser(String directory,String filename) throws FileNotFoundException {
		_variables = new Hashtable();
		_tokenizer = new Tokenizer(filename, _variables);
		_includeDirectory = directory;
	}
	
	/**
	 * Hands off to a fresh TypeContextParser with an empty type name; the nodes gathered in _nodes
	 * play no part.
	 */
	public void toString(String indent) {
		TypeContextParser tcp = new TypeContextParser(this, "");
		tcp.toString(indent);
	}

	public boolean hasError() {
	    return _hasErrors;
	}
	
	/**
	 * Unlike warning, this marks the parse as failed for hasError.
	 */
	public void error(String msg) {
		_hasErrors = true;
		System.err.println("[" + _tokenizer.getFilename() + ":" + _tokenizer.getLineNumber() + "] Error: " + msg);
	}
	public void warning(String msg) {
		System.err.println("[" + _tokenizer.getFilename() + ":" + _tokenizer.getLineNumber() + "] Warning: " + msg);
	}
	public String getFileName() {
		return _tokenizer.getFilename();
	}
	public String getLineNumber() {
		return _tokenizer.getLineNumber();
	}
	
	public Vector getNodes(){
		return _nodes;
	} 
	/** Parses until end of file.
	 */
	public boolean parseAll() {
		TypeNode node = null;
		try {
			// The loop stops when a parse returns null, meaning all input, including every
			// included file, has been consumed. true is returned only if no exception escaped.
			for (node = parseOneType(); node != null; node = parseNextType())
				_nodes.addElement(node);
			return true;
		} catch (EndOfFileException e) {
			error("unexpected end of file");
		} catch (ParserSyntaxError e) {
			error(e.getError());
		} catch (DuplicateVariableException e) {
			error("Redefiniton of variable: " + e.getVariable());
		} catch (IOException e) {
			error("io exception encountered");
		} catch (Throwable e) {
			error("Internal parser error");
		}
		return	false;
	}
	
	/**
	 * Reports the failure through error before rethrowing, so callers that pull one type at a time
	 * still get it logged.
	 */
	public TypeNode parseNextType() throws EndOfFileException, ParserSyntaxError, DuplicateVariableException, IOException, InvalidArgumentException, Exception{
		try {
			return parseOneType();
		} catch (EndOfFileException e) {
			error("unexpected end of file");
			throw e;
		} catch (ParserSyntaxError e) {
			error(e.getError());
			throw e;
		} catch (DuplicateVariableException e) {
			error("Redefiniton of variable: " + e.getVariable());
			throw e;
		} catch (IOException e) {
			error("io exception encountered");
			throw e;
		} catch (Exception e) {
			error("Internal parser error");
			throw e;
		}
	}
	/**
	 * Consumes set and include directives until a typedef is found, then returns its node without
	 * reading past it. It returns null at the end of all input. Example: "set X 1 ; typedef Foo {"
	 * stores X and then returns Foo's node.
	 */
	private TypeNode parseOneType() throws EndOfFileException, ParserSyntaxError, DuplicateVariableException, IOException, InvalidArgumentException	{
		TypeNode node = null;
		if (_tokenizer == null)	{
			return node;
		}
		String token = null;
		try {
	    	// Any exception here, not only end of input, leaves token null, and the method then
	    	// returns null.
	    	token = nextTopLevelToken();
		} catch(Exception ex) {
			// no more input
		}
		while (token!=null) {
			if (token.equals("typedef")) {
			    String typename = "";
				typename = _tokenizer.getNextToken();
				token = _tokenizer.getNextToken();
				if (!token.equals("{")) {
				    throw new ParserSyntaxError("expected '{'");
				}
				// TypeContextParser reads the block body from the same tokenizer, so parsing
				// resumes after the block.
				TypeContextParser tcp = new TypeContextParser(this, typename);
				node = tcp.parse(_tokenizer);
				break;
			} else if (token.equals("set")) {
				String variable = _tokenizer.getNextToken();
				String value = _tokenizer.getNextToken();
                _tokenizer.setVariable(variable, value);
				token = _tokenizer.getNextToken();
				if (!token.equals(";")) {
				    throw new ParserSyntaxError("expected ';'");
				}
			} else if (token.equals("#include") || token.equals("include")) {
                String filename = null;
				filename = _tokenizer.getNextToken();
				if(filename == null){
					throw new ParserSyntaxError("expected filename for included file");
				}
				// resolve the include relative to the include directory
				if(_includeDirectory!=null){
					// Example: directory "defs" and name "a.td" resolve to the absolute path of
					// defs/a.td. A missing file fails here, before the ';' is checked.
					File f = new File(_includeDirectory,filename);
					if(f.exists() && f.isFile()){
						filename = f.getAbsolutePath();
					} else {
						throw new InvalidArgumentException("Invalid include file " + f.getAbsolutePath());
					}
				}
				
				// skip ';'
				token = _tokenizer.getNextToken();
				if (!token.equals(";"))
				    throw new ParserSyntaxError("expected ';'");
				try {
					// Pushed before being replaced, so reading resumes right after the ';' once
					// the included file ends.
					_tokenizers.addElement(_tokenizer);
					_tokenizer = new Tokenizer(filename, _variables);
				} catch (FileNotFoundException e) {
				    throw new ParserSyntaxError("could not find included file: " +filename);
				}
			} else {
			    throw new ParserSyntaxError("unknown keyword: " + token);

			}
            // After set or include, the next token comes from here. At end of file the including
            // tokenizer is restored, and nextTopLevelToken unwinds any further finished levels.
            try {
            	token = _tokenizer.getNextToken();
			} catch(EndOfFileException ex) {
				// return to the including file, if any
				if (_tokenizers.size()>0) {
					_tokenizer = (Tokenizer)_tokenizers.elementAt(_tokenizers.size()-1);
					_tokenizers.removeElementAt(_tokenizers.size()-1);
					token = nextTopLevelToken();
				} else {
					token = null;
				}
			}
		}
		return node;
    }

	// next token, returning to the including files as they end; null when all input is consumed
	private String nextTopLevelToken() throws EndOfFileException, ParserSyntaxError, DuplicateVariableException, IOException, InvalidArgumentException {
		// Loops because a resumed parent may itself be at its end, so several levels can pop in
		// one call.
		while (true) {
			try {
				return _tokenizer.getNextToken();
			} catch (EndOfFileException ex) {
				if (_tokenizers.size() == 0) {
					return null;
				}
				_tokenizer = (Tokenizer)_tokenizers.elementAt(_tokenizers.size()-1);
				_tokenizers.removeElementAt(_tokenizers.size()-1);
			}
		}
	}

    /**
     * Strips spaces, tabs and newlines only; carriage returns stay. Example: "a b\tc\n" becomes
     * "abc".
     */
    public String packString(String s) {
	StringBuffer buf = new StringBuffer();
	for (int i = 0; i < s.length(); i++) {
	    if (s.charAt(i) == ' ' ||
		s.charAt(i) == '\t' ||
		s.charAt(i) == '\n') {
		continue;
	    }
	    buf.append(s.charAt(i));
	}
	return buf.toString();
    }
}
