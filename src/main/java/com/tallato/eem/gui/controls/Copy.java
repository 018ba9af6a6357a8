/*
 * Declares a single contract: a copy action that takes no arguments and returns nothing.
 */
package com.tallato.eem.gui.controls;

public interface Copy 
{
    public void copy();
}
