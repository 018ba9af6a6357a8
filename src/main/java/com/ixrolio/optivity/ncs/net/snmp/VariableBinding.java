package com.ixrolio.optivity.ncs.net.snmp;

public abstract class VariableBinding  {
    private ObjectIdentifier _oid;
    private String _value;
    private static SNMPSessionFactory _snmpSessionFactory;
    
    protected VariableBinding(ObjectIdentifier oid,String value){
	if(oid == null) {
	    throw new NullPointerException("Null object identifier in construction of VariableBinding");
	}
	_oid = oid;
	_value = value;
    }

    public static final void setVariableBindingFactory(SNMPSessionFactory snmpSessionFactory){
	if(_snmpSessionFactory == null) {
	    _snmpSessionFactory = snmpSessionFactory;
	}
    }
    
    public static final VariableBinding createVariableBinding(ObjectIdentifier id,String value){
	return _snmpSessionFactory.createVariableBinding(id,value);
    }

    public static final VariableBinding createVariableBinding(ObjectIdentifier id) {
	return _snmpSessionFactory.createVariableBinding(id,null);
    }

    /**
     * @return the object identifier for a variable binding.
     */
    public ObjectIdentifier getOid() {
	return _oid;
    }
    /**
     * Gets the value.
     * @return the object's value for the object type.
     */
    public String getValue() {
	return _value;
    }

    /**
     * Sets the value
     * @param value the new value of the snmp object.
     */
    public void setValue(String value) {
	_value = value;
    }
}
