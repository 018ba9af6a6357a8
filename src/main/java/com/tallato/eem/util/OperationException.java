package com.tallato.eem.util;

import com.ixrolio.optivity.ncs.DriverInterruptedException;

//**********************************************************
/** 
 * OperationException is a subclass of DriverInterruptedException must be thrown
 * during operations that are subject to interrupts.
*/
public class OperationException extends DriverInterruptedException  
{
    public OperationException (String message) { super (message); }
}
