/*
 * Declares a factory for QueryConstraint objects used in searches. One method joins two existing
 * constraints with an int operator code. The other methods compare an attribute ID against a
 * right-hand value. Text, list, radio, integral and boolean attribute IDs each come in plain and
 * indexed forms, and each form has its own overload. Every method may throw QueryException.
 */
package com.ixrolio.optivity.ncs.query;

import com.ixrolio.optivity.ncs.BooleanAttributeID;
import com.ixrolio.optivity.ncs.IndexedBooleanAttributeID;
import com.ixrolio.optivity.ncs.IndexedIntegralAttributeID;
import com.ixrolio.optivity.ncs.IndexedListAttributeID;
import com.ixrolio.optivity.ncs.IndexedRadioAttributeID;
import com.ixrolio.optivity.ncs.IndexedTextAttributeID;
import com.ixrolio.optivity.ncs.IntegralAttributeID;
import com.ixrolio.optivity.ncs.ListAttributeID;
import com.ixrolio.optivity.ncs.RadioAttributeID;
import com.ixrolio.optivity.ncs.TextAttributeID;

/**
 * QueryConstraintFactory objects are used to create QueryConstraints
 * for the purpose of searching for specific entities and their attributes.
 * 
 * @see QueryConstraint
 */
public interface QueryConstraintFactory  {
	
    /**
     * Builds a compound constraint from two existing constraints; what each op value means is up
     * to the implementation.
     */
    public QueryConstraint createQueryConstraint(QueryConstraint left, QueryConstraint right, int op) throws QueryException;
	
    /**
     * Java picks among the String-valued overloads by the declared type of attrID at compile time,
     * not by its runtime class.
     */
    public QueryConstraint createQueryConstraint(TextAttributeID attrID, int op, String rightExpression) throws QueryException;
	
    public QueryConstraint createQueryConstraint(ListAttributeID attrID, int op, String rightExpression) throws QueryException;
	
    public QueryConstraint createQueryConstraint(RadioAttributeID attrID, int op, String rightExpression) throws QueryException;
	
    public QueryConstraint createQueryConstraint(IndexedTextAttributeID attrID, int op, String rightExpression) throws QueryException;
	
    public QueryConstraint createQueryConstraint(IndexedListAttributeID attrID, int op, String rightExpression) throws QueryException;
	
    public QueryConstraint createQueryConstraint(IndexedRadioAttributeID attrID, int op, String rightExpression) throws QueryException;
	
    /**
     * Integral attributes take a long right-hand value rather than a String.
     */
    public QueryConstraint createQueryConstraint(IntegralAttributeID attrID, int op, long rightExpression) throws QueryException;
	
    public QueryConstraint createQueryConstraint(IndexedIntegralAttributeID attrID, int op, long rightExpression) throws QueryException;
	
    /**
     * Boolean overloads have no operator parameter, only the value to match.
     */
    public QueryConstraint createQueryConstraint(BooleanAttributeID attrID, boolean rightExpression) throws QueryException;
	
    public QueryConstraint createQueryConstraint(IndexedBooleanAttributeID attrID, boolean rightExpression) throws QueryException;

}
