package com.tallato.shell.interpreter.node;

import java.util.Vector;

/**
 * a <code>ListNode</code> represents a list of nodes.
 */
public class ListNode
{
    /* List of elements */
    Vector _listVector = null;

    public ListNode(Vector list)
    {
      
    }
}
