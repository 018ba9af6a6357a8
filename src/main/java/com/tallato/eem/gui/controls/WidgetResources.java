/*
 * Supplies the widget package's English button labels, mnemonics, message formats, icon file names
 * and one colour as a key-value bundle. The table is built on the first getContents call and kept
 * in a static field, so every later call, from any instance, returns that same array.
 */
package com.tallato.eem.gui.controls;

import java.awt.Color;
import java.util.ListResourceBundle;

public class WidgetResources extends ListResourceBundle {
   /**
    * Shared by all instances, and null until the first getContents call fills it.
    */
   static private Object[][] contents;
   protected Object[][] getContents() {
      // Builds the table once and reuses it; ListResourceBundle reads getContents when it first
      // loads its key map.
      if ( contents == null ) {
         // Each row is a key followed by its value. Most values are Strings, but the first is a
         // Color, so callers must fetch it with getObject rather than getString. Values containing
         // {0} are MessageFormat patterns that need an argument filled in.
         Object[][] temp = {
            {"WidgetConstants.jalnovel blue", new Color(0x00,0x33,0x99)},
            {"WidgetConstants.ok", "OK"},
            {"WidgetConstants.cancel", "Cancel"},
            {"WidgetConstants.retry", "Retry"},
            {"WidgetConstants.retry icon", "ok.gif"},

            {"WidgetConstants.help", "Help"},
            {"WidgetConstants.yes", "Yes"},
            {"WidgetConstants.no", "No"},
            {"WidgetConstants.apply", "Apply"},
            {"WidgetConstants.delete", "Delete"},
            {"WidgetConstants.delete all", "Delete All"},
            {"WidgetConstants.save", "Save"},
            {"WidgetConstants.restore", "Restore"},
            {"WidgetConstants.browse", "Browse..."},
            {"WidgetConstants.clear", "Clear"},
            {"WidgetConstants.defaults", "Defaults"},
            {"WidgetConstants.stop", "Stop"},

            {"WidgetConstants.error icon", "error.gif"},
            {"WidgetConstants.warning icon", "warn.gif"},

            {"update.NE.tip", "Network element time and date"},
            {"update.app.tip", "Application time and date"},
            {"lastUpdate", "Last refresh:"},
            {"updateButton", "Refresh"},
            {"refresh.icon", "refreshwarn.gif"},
            {"refresh.disabled.icon", "refreshdisabled.gif"},
            {"refresh.tooltip.text", "Partial refresh - retrieves out of date information only."},
            {"autoRefresh", "Auto refresh"},
            {"ProgressDialog.message", "{0} % complete"},
            {"ProgressDialog.stop", "Stop"},
            {"ProgressDialog.stop icon", "cancel.gif"},
            {"FileChooser.Save.Button", "Save"},
            {"FileChooser.Save.Button.Mnemonic", "S"},
            {"FileChooser.Load.Button", "Load"},
            {"FileChooser.Load.Button.Mnemonic", "L"},
            {"FileChooser.OK.Button", "OK"},
            {"FileChooser.OK.Button.Mnemonic", "O"},
            {"FileChooser.Overwrite.Warn.Title", "Overwrite Selected File"},
            {"FileChooser.Overwrite.Warn.Format", "Overwriting existing file \"{0}\" ?"},
            {"FileChooser.Filter.All", "All files and directories"},
            {"FileChooser.Filter.Text", "Text files (*.txt)"},
            {"FileChooser.Filter.Directory", "Directories only"}
         };
         // The local array is stored in the field only once it is complete.
         contents = temp;
      }
      return contents;
   }
}
