package com.tallato.eem.gui.viewengine.custom;

import com.tallato.eem.gui.datasource.DataSourceException;

public interface Actionable {

    /**
     * Performs the action.
     * 
     * @param actionObject     The ModelViewObject that the action is attached to.
     * @throws DataSourceException      Thrown if an error occurs.
     */
    public void performAction(ModelViewObject actionObject) throws DataSourceException;

}
