package com.tallato.eem.gui.viewengine.custom;

import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;

/**
 * Condition interface. Condition types which do not depend on external data
 * inputs should evaluate at runtime when called upon. Condition types which
 * depend on external data inputs should listen for data source notifications
 * and re-evaluate then - this class is only consulted upon for state 
 * upon initialization.
 */
public interface Condition {

    /**
     * Evaluates the condition.
     * 
     * @param obj      The ModelViewObject needing evaluation.
     * @param hndl     The RecordHandle to access details for the model view object
     *                     being evaluated.
     * @param value    The value of the instanceIRef
     * @return         True if condition successfully evaluates, false otherwise.
     * @throws DataSourceException      Thrown if error occurs.
     */
    public boolean evaluateCondition(ModelViewObject obj, RecordHandle hndl, 
                                     String value) throws DataSourceException;

}
