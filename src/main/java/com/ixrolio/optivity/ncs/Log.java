/*
 * Static logging facade: each level forwards its message to NCS, which passes it to the loaded
 * SystemServices object. Every method synchronizes on Log.class, so log calls from different
 * threads run one at a time.
 */
package com.ixrolio.optivity.ncs;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

public final class Log {

public synchronized static void logInformation(String message) {
  NCS.logInformation(message);
}

public synchronized static void logCritical(String message) {
  NCS.logCritical(message);
}

public synchronized static void logWarning(String message) {
  NCS.logWarning(message);
}

public synchronized static void logError(String message) {
  NCS.logError(message);
}

public synchronized static void logTrace(String message) {
  NCS.logTrace(message);
}

/**
 * Writes the full stack trace into an in-memory buffer and logs it as a single error message.
 */
public synchronized static void logThrowable(java.lang.Throwable e) {
  java.io.ByteArrayOutputStream bs = new java.io.ByteArrayOutputStream();
  java.io.PrintWriter pw = new java.io.PrintWriter(bs);
  e.printStackTrace(pw);
  // PrintWriter buffers output, so without this flush the buffer could hold only part of the
  // trace.
  pw.flush();
  NCS.logError(bs.toString());
}

/**
 * The private constructor stops anyone from creating an instance.
 */
private Log() {}

}
