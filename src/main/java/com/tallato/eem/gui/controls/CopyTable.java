/*
 * Declares copyTable, which takes no arguments and returns nothing; it does not extend Copy.
 */
package com.tallato.eem.gui.controls;

public interface CopyTable 
{
    void copyTable();
}
