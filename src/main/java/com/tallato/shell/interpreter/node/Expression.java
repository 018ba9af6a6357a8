/*
 * Base for expression nodes, whose default text is the empty string.
 */
package com.tallato.shell.interpreter.node;

public abstract class Expression extends ParseTreeNode{
    
    public Expression(){
    }
    
    public String toString(){
        return new String();
    }

}
