package com.ixrolio.optivity.ncs;

import java.io.Serializable;

//******************************************************************************
//* Trivial interface that allows methods to pass around an object that
//* is forced to be serializable by inclusion in this interface.
//******************************************************************************
public interface AttributeRange extends Serializable { 

public void set (long min, long max);

public long getMin();

public long getMax();
}
