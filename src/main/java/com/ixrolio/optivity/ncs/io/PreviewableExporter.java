/*
 * Exporters that can render an entry as preview text while reporting progress.
 */
package com.ixrolio.optivity.ncs.io;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.Progress;

public interface PreviewableExporter {
  String createPreview(DirectoryEntry part, Progress progress) throws DriverIOException;
}
