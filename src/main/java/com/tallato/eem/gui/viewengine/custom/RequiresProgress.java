package com.tallato.eem.gui.viewengine.custom;

/**
 * This interface exists to be used by the agents to dictate if a progress  
 * bar/dialog should be displayed.
 */
public interface RequiresProgress {

}
