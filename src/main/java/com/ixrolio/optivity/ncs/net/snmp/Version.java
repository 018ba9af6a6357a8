package com.ixrolio.optivity.ncs.net.snmp;

/********************************************************************************************************
 Version specifies the version of SNMP that is to be used from the client.
 this is an enumerated class
 ********************************************************************************************************/

public final class Version {
    private String _id;

    Version (String id) {
        _id = id;
    }

    String getVersion() {
        return _id;
    }

}
