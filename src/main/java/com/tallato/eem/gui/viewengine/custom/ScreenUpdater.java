/*
 * Declares an interface with no members, so implementers need provide no methods.
 */
package com.tallato.eem.gui.viewengine.custom;

public interface ScreenUpdater {

}
