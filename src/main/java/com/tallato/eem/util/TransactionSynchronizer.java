package com.tallato.eem.util;

import java.io.Serializable;

/**
 * A TransactionSynchronizer can be linked with an operation
 * and controls the transaction by which that operation is performed.
 * It may also be used to track the state and/or progress of an
 * applied operation.
*/
public interface TransactionSynchronizer
{
    /**
     * Method to be called when a transaction is started via the start method.
     */
    void afterBegin();
    
    /**
     * Method to be called before a transaction is to be completed via the 
     * commit or rollback(false) methods.
     */
    void beforeCompletion();
    
    /**
     * Method to be called after a transaction is completed via the 
     * commit or rollback(false) methods.
     * @param committed boolean true if the transaction was committed, 
     * false if it was rolled back
     */
    void afterCompletion(boolean committed);
    
    /**
     * Implemented by the Transaction package to terminate the transaction
     * that this synchronizer represents.
     * @param synchronizer Serializable
     */
    void removeSynchronizer (Serializable synchronizer); 

}
