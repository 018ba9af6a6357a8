/*
 * File exporter subtype marking FTP as the transfer used.
 */
package com.ixrolio.optivity.ncs.io.filemgmt;

public abstract class FTPFileExporter extends FileExporter {
}
