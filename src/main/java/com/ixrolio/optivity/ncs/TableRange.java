package com.ixrolio.optivity.ncs;

import java.io.Serializable;

/**
 * An object tracking a individual subdivisions of tables
 */
public interface TableRange extends java.io.Serializable {

/**
 * Sets the minimum and maximum values for this TableRange
 *
 * @param min minimum value
 * @param max maximum value
 */
public void set(long min, long max);

/**
 * Returns the smallest value held by this TableRange
 *
 * @return the smallest value held by this TableRange
 */
public long getMin();

/**
 * Returns the largest value held by this TableRange
 *
 * @return the largest value held by this TableRange
 */
public long getMax();


}
