/*
 * Supplies the English strings for the sort dialog as key and value pairs, with the four button
 * captions taken from shared widget constants instead of literal text.
 */
package com.tallato.eem.gui.controls.table.dialog;

import com.tallato.eem.gui.controls.WidgetConstantsI;

import java.util.ListResourceBundle;

/*
 * This is the English resource bundle for the Sort Dialog.
 *
 */
public class SortDialogResources extends ListResourceBundle
{
    /**
     * Each key must match one passed to getStringSafely in SortDialog; Label.ThenBy serves both
     * then-by labels.
     */
    public static final Object[][] contents =
    {
        {"DlgTitle.Sort","Sort"},
        {"Label.SortBy","Sort By:"},
        {"Label.ThenBy","Then By:"},
        {"Choice.Ascending","Ascending"},
        {"Choice.Descending","Descending"},
        {"Choice.None","None"},
        //All from Gui controls (reused).
        {"Button.OK", WidgetConstantsI.OK},
        {"Button.Apply", WidgetConstantsI.APPLY},
        {"Button.Cancel", WidgetConstantsI.CANCEL},
        {"Button.Help", WidgetConstantsI.HELP}
    };

    /*
     * @see java.util.ListResourceBundle#getContents()
     */
    protected Object[][] getContents()
    {
        // Returns the shared static array itself, not a copy.
        return contents;
    }
}
