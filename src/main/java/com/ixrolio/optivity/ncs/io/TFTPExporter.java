/*
 * Stream exporter subtype marking TFTP as the transfer used.
 */
package com.ixrolio.optivity.ncs.io;

public abstract class TFTPExporter extends StreamExporter {
}
