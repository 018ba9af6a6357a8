/*
 * File exporter subtype marking TFTP as the transfer used.
 */
package com.ixrolio.optivity.ncs.io.filemgmt;

public abstract class TFTPFileExporter extends FileExporter {
}
