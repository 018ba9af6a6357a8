package com.tallato.eem.util;

//****************************************************************
/**
 * This exception is a special case of an OperationException that is thrown
 * during operations that are subject to interrupts.
*/
public class OperationInterruptedException extends OperationException
{
    public OperationInterruptedException()
    {
        super ("Operation interrupted");
    }
    
    public OperationInterruptedException(String message)
    {
        super (message);
    }

}
