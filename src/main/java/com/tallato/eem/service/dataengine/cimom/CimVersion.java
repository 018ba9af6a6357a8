package com.tallato.eem.service.dataengine.cimom;

/**
 * this is the version class, it contains bunch of name and version to identify
 * CIMOM
 */
final class CimVersion
{
     static final int major = 2;
     static final int minor = 5;
     static final int revision = 1;

     static final String productName = "WBEM Services " + "CIMOM";

     static final String buildID = "01/16/04:11:29";

     // hide constructor
     private CimVersion()
     {
     }
}
