/*
 * Parse-tree node for a simple command: a command identifier, two argument lists, leading variable
 * assignments, and separate input and output redirect lists. Parsers fill it through the add and
 * set methods. getArgsAsVector then flattens the arguments into plain strings, expanding
 * Identifier arguments. toString rebuilds a command line in the order assignments, name, extra
 * arguments, arguments, input redirects, output redirects.
 */
package com.tallato.shell.interpreter.node;

import java.util.Vector;

public class CommandNode extends ParseTreeNode {
    private Identifier identifier;
    
    private NodeList argsVector = new WordList();
    
    private NodeList _assignmentRHS = new WordList();
    
    /**
     * Arguments that come before argsVector in both getArgsString and getArgsAsVector; they are
     * never split on field separators.
     */
    private NodeList _extraArgsList = new WordList();
    
    private NodeList _assignments = new WordList();

    private NodeList _outputRedirects = new NodeList();
    
    private NodeList _inputRedirects = new NodeList();
    
    /**
     * The default command name is the identifier for the empty string.
     */
    public CommandNode() {
        identifier = Identifier.getInstance("");
    }
    
    /**
     * The given list replaces the default. getArgsString, getArgsAsVector and toString need it to
     * be non-null because they call size on it directly.
     */
    public CommandNode(Identifier theIdentifier, WordList theSuffixVector){
        identifier = theIdentifier;
        argsVector = theSuffixVector;
    }
    
    public CommandNode(Identifier theIdentifier){
        identifier = theIdentifier;
    }
    

    public void setIdentifier(Identifier anIdentifier){
        identifier = anIdentifier;
    }
    
    public Identifier getIdentifier(){
        return identifier;
    }
    
    public void setArgsVector(NodeList aVector) {
        argsVector = aVector;
    }
    
    
    public void addArg(ParseTreeNode arg) {
        if(argsVector == null) {
            argsVector = new WordList();
        }
        
        argsVector.addElement(arg);
    }
    
    public void removeArgAt(int index) {
      // An index at or above the size is ignored rather than raising.
      if(argsVector != null && argsVector.size() > index) {
        argsVector.removeElementAt(index);
      }
    }
    
    /**
     * Returns null when the index is at or past the end, matching removeArgAt.
     */
    public ParseTreeNode getArgAt(int index) {
      ParseTreeNode result = null;
      if(argsVector != null && argsVector.size() > index)
        result = (ParseTreeNode)argsVector.elementAt(index);
        
      return result;
    }
    
    public NodeList getArgsVector() {
        return argsVector;
    }

	public void setExtraArgsList(NodeList list) {
	  _extraArgsList = list;
	}
	
	public NodeList getExtraArgsList() {
	  return _extraArgsList;
	}
	

	public void addOutputRedirect(ParseTreeNode node) {
	  // Unlike addArg and addAssignment, this does not recreate a null list, so
	  // setOutputRedirects(null) must not come before it; the same holds for input redirects.
	  _outputRedirects.addElement(node);
	}

	public void addOutputRedirects(NodeList redirects) {
	  // Copies the elements one by one in order and keeps existing redirects; a null list adds
	  // nothing.
	  if(redirects != null) {
	    for(int i = 0; i < redirects.size(); i++) {
      	  _outputRedirects.addElement(redirects.elementAt(i));
	    }
	  }
	}
	
	public NodeList getOutputRedirects() {
	  return _outputRedirects;
	}
	
	public void setOutputRedirects(NodeList outputRedirects) {
	  _outputRedirects = outputRedirects;
	}
	

	public void addInputRedirect(ParseTreeNode node) {
	  _inputRedirects.addElement(node);
	}

	public void addInputRedirects(NodeList redirects) {
	  if(redirects != null) {
	    for(int i = 0; i < redirects.size(); i++) {
      	  _inputRedirects.addElement(redirects.elementAt(i));
	    }
	  }
	}
	
	public NodeList getInputRedirects() {
	  return _inputRedirects;
	}
	
	public void setInputRedirects(NodeList inputRedirects) {
	  _inputRedirects = inputRedirects;
	}
	
	public void addAssignment(Identifier id) {
	  if(_assignments == null)
	    _assignments = new WordList();
	  _assignments.addElement(id);
	}
	
	public NodeList getAssignments() {
	  return _assignments;
	}
	
    public boolean visit(Visitor aVisitor) throws Exception{
        return aVisitor.visitCommandNode(this);
    }
    
    public void execute(){
	}

    public String getCommandName() {
      return identifier.toString();
    }

	public String getArgsString() {
		StringBuffer buf = new StringBuffer();
		
		// Extra arguments come first, and a single space separates the two parts only when both
		// are non-empty; with both empty the result is the empty string.
		if(_extraArgsList.size() > 0) {
		  buf.append(_extraArgsList.toString());
		}
		
		if(argsVector.size() > 0) {
		  if(_extraArgsList.size() > 0)
		    buf.append(" ");
		  buf.append(argsVector.toString());
		}
	  
	  return buf.toString();
	}

	// Identifier arguments are expanded into words split on the given field separators.
	public Vector getArgsAsVector(String ifs) {
		Vector result = new Vector();
		ParseTreeNode node = null;
		// Extra arguments are copied as their text, without expansion.
		for ( int i = 0; i < _extraArgsList.size(); i++ ) {
			result.addElement(_extraArgsList.elementAt(i).toString());
		}

		for ( int i = 0; i < argsVector.size(); i++ ) {
			node = (ParseTreeNode)argsVector.elementAt(i);

			// One Identifier argument adds as many strings as getSubstituteResult returns words.
			// For example, extra argument -l, an Identifier expanding to two words and a plain
			// word give four strings in that order.
			if(node instanceof Identifier) {
				NodeList wordVector = (((Identifier)node).getSubstituteResult(ifs));
				
				for(int j = 0; j < wordVector.size(); j++) {
					result.addElement(wordVector.elementAt(j).toString());
				}
			}
			else {
				result.addElement( argsVector.elementAt( i ).toString() );
			}
		}

		return result;
	}

    public String toString(){
        StringBuffer theBuffer = new StringBuffer();
        ParseTreeNode lhs = null;
        
        // Each assignment contributes its text followed by "=", and the command name follows
        // directly with no space.
        if(_assignments != null) {
          for(int i = 0; i < _assignments.size(); i++) {
            lhs = (ParseTreeNode) _assignments.elementAt(i);
            theBuffer.append(lhs.toString() + "=");
          }
        }
  
        if(identifier != null)
        	theBuffer.append(identifier.toString());
        
        if(_extraArgsList.size() > 0) {
          theBuffer.append(" ");
          theBuffer.append(_extraArgsList.toString());
        }
          
        if(argsVector.size() > 0) {
		  theBuffer.append(" ");
		  theBuffer.append(argsVector.toString());
		}
		
		// Each redirect list is preceded by one space, and its entries are concatenated with no
		// separator between them.
		if((_inputRedirects != null) && (_inputRedirects.size() > 0)) {
		  theBuffer.append(" ");
		  for(int i=0; i < _inputRedirects.size(); i++) {
		     theBuffer.append(_inputRedirects.elementAt(i).toString());
		  }
		}
		
		if((_outputRedirects != null) && (_outputRedirects.size() > 0)) {
		  theBuffer.append(" ");
		  for(int i=0; i < _outputRedirects.size(); i++) {
		     theBuffer.append(_outputRedirects.elementAt(i).toString());
		  }
		}

		return theBuffer.toString();
    }

}
