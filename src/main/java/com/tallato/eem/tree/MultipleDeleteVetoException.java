package com.tallato.eem.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Exception that notifies the tree controller that one or several contexts have vetoed the delete operation.
 * <p> A delete operation may be vetoed by a context for several reasons.
 * 
 */
public class MultipleDeleteVetoException extends VetoException {

	/** Contexts that vetoed the delete operation */
  private List contexts = null;
  /** Nodes that were vetoed by contexts per context */
  private List contextsVetoNodes = null;
  /** List of messages that were provided by contexts as a reason for the veto */
  private List message = null;
  private List allRejectedNodes = null;
  
  int count =0;
  
  /**
   * Creates a new exception for storing information about vetos from multiple contexts.
   */
  public MultipleDeleteVetoException() {
    super("");
    contexts = new ArrayList();
    contextsVetoNodes = new ArrayList();
    message = new ArrayList();
    allRejectedNodes = new ArrayList();
  }

  /**
   * Adds veto message information from a context.
   * @param ex instance of a DeleteVetoException
   */
  public void addDeleteVetoException(DeleteVetoException ex) {
    contexts.add(ex.getVetoContextName());
    allRejectedNodes.addAll(ex.getRejectedNodes());

    contextsVetoNodes.add(ex.getRejectedNodes());
    
    message.add(ex.getMessage());
    
  }

  public List getVetoContexts() {
    return contexts;
  }

  public List getRejectedNodes() {
	  return allRejectedNodes;
  }
  
  public List getContextsMessages() {
    return message;
  }

  public String getLocalizedMessage() {
    String displayMessage = "";
    // We have to compare element by element 
    List contextsMessages = new ArrayList(message);
//create a second copy of this array
    for (int i = 0; i <size(); i++) {
      if (contextsMessages.get(i) != null) {
        List nodes = new ArrayList();
        boolean duplicateMessageFound = false;
        for (int j=i+1; j<size(); j++) {
          if(contextsMessages.get(i) != null){
            if (contextsMessages.get(i).equals(contextsMessages.get(j))) {
              /** If we found a match we have to
              to delete this element 
              and get all the nodes under this message */
              if (!duplicateMessageFound) {
                nodes.addAll((List) contextsVetoNodes.get(i));
              }
              duplicateMessageFound = true;
              //erase this element, keeping the positions aligned
              contextsMessages.set(j, null);
              nodes.addAll((List) contextsVetoNodes.get(j));
            }
          }
        }
      
        if (duplicateMessageFound) {
          // Found duplicates
          displayMessage += (message.get(i) + " " + nodes + "\n");
          
        } else {
          // Did not find duplicates for the message at position i
          displayMessage += (message.get(i) + " " + ((List) contextsVetoNodes.get(i)) + "\n");
          
        }
      }
    }
    
    return displayMessage;
  }

  /** Returns the number of contexts that vetoed the delete operation */
  public int size() {
    return contexts.size();
  }
}
