package com.ixrolio.optivity.ncs.query;

/**
 * A QueryConstraint object is used to model
 * a search criterion for use during an NCS query.
 * A QueryConstraint object is created by a QueryConstraintFactory.
 * 
 * @see QueryConstraintFactory
 */
public interface QueryConstraint {
    
    /**
     * a query operation which tests whether two values are the same.
     */
    public final static int EQUALS = 0;
    
    /**
     * a query operation which tests whether two values are NOT the same.
     */
    public final static int NOT_EQUALS = EQUALS + 1;
    
    /**
     * a query operation which performs a '>' comparison between two values.
     */
    public final static int GREATER_THAN = EQUALS + 2;
    
    /**
     * a query operation which performs a '<' comparison between two values.
     */
    public final static int LESS_THAN = EQUALS + 3;
    
    /**
     * a query operation which tests whether one string contains another.
     */
    public final static int CONTAINS = EQUALS + 4;
    
    /**
     * a query operation which performs a logical AND between two query
     * constraints.
     */
    public final static int LOGICAL_AND = EQUALS + 5;
    
    /**
     * a query operation which performs a logical OR between two query
     * constraints.
     */
    public final static int LOGICAL_OR = EQUALS + 6;
    
    /**
     * Returns a string representation of the query constraint.
     */
    public String toString();
}
