/*
 * Checked exception whose message is the single string its constructor receives.
 */
package com.tallato.eem.service.dataengine.impl;

public class DataEngineException extends Exception {
    public DataEngineException(String PropertyName) {
        super(PropertyName);
    }
}
