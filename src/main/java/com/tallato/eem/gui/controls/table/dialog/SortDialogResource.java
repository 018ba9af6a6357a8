package com.tallato.eem.gui.controls.table.dialog;

import com.tallato.eem.gui.controls.ResourceAdapter;

/**
 * This interface holds a resource message bundle for use in internationalization.
 *
 */
public interface SortDialogResource
{
    public ResourceAdapter sortDialogResources =new ResourceAdapter(
                "com.tallato.eem.gui.controls.table.dialog.SortDialogResources",
                 SortDialogResource.class.getClassLoader() );
}
