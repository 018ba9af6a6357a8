/*
 * Declares a single operation that returns a Swing ImageIcon for a given class and file name.
 */
package com.tallato.eem.gui.viewengine_poc;

import javax.swing.ImageIcon;

public interface IconLoader {

   public ImageIcon loadIcon(Class klass, String fileName);
}
