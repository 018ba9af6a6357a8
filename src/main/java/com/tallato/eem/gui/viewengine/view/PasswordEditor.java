package com.tallato.eem.gui.viewengine.view;

public interface PasswordEditor
{

    /**
     * Set the password to the value given.
     * 
     * @param password
     *            the new password
     */
    public void setPassword(String password);

    /**
     * Called when the object needs to stop editing its value. (for example: the
     * window closes without an OK button, or a new tab is selected).
     */
    public void abandonEdits();

}
