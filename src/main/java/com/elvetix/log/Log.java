package com.elvetix.log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The base Log class for writing data and optional date stamps to an
 * output stream.
 */
public class Log {

  protected static final String lineSeparator =
                                 System.getProperty("line.separator");

  private OutputStream outputStream;
  /**
   * Shared by all Log instances, and NullTraceLog by default; setErrorLog and setEventLog replace
   * it for everyone.
   */
  private static TraceLog errorLog = new NullTraceLog();
  private static TraceLog eventLog = new NullTraceLog();
  /**
   * Read by TraceLog to choose between GMT and local time stamps.
   */
  private boolean gmt = false;

  /**
   * Starts at 0, so TraceLog writes only messages at level 0 or below until setLevel raises it.
   */
  private int threshold;
  private String[] options;

  /**
   * With no stream, every print is silently dropped until setOutputStream is called.
   */
  public Log() {
    this.outputStream = null;
    this.options = new String[1];
    this.options[0] = "";
  }

  public Log(OutputStream out) {
    this.outputStream = out;
    this.options = new String[1];
    this.options[0] = "";
  }

  /**
   * Always returns true, and null is accepted as it stands.
   */
  public synchronized static boolean setErrorLog(TraceLog log) {
    errorLog = log;
    return true;
  }

  public static TraceLog getErrorLog() {
    return errorLog;
  }

  public synchronized static boolean setEventLog(TraceLog log) {
    eventLog = log;
    return true;
  }

  public static TraceLog getEventLog() {
    return eventLog;
  }

  /**
   * Set whether log output is time stamped using
   * GMT instead of defaulting to the local
   * time zone.
   *
   * @param gmt Should use GMT if true.
   */
  public synchronized void useGMT(boolean gmt) {
    this.gmt = gmt;
  }

  /**
   * Determine if log output is time stamped using
   * GMT or using the local time zone.
   *
   * @return Should use GMT if true.
   */
  public boolean useGMT() {
    return gmt;
  }

  /**
   * Set the output stream for writing.
   *
   * @param out Output stream.
   */
  public synchronized void setOutputStream(OutputStream out) {

    this.outputStream = out;
  }

  /**
   * Get the output stream for writing.
   *
   * @return Current output stream.
   */
  public OutputStream getOutputStream() {
    return this.outputStream;
  }

  /**
   * Sets the trace level threshold, writing only if given level
   * is equal to or less than the threshold.
   *
   * @param level The new trace level threshold value.
   */
  public synchronized void setLevel(int level) {
    this.threshold = level;
  }

  /**
   * Gets the current trace level threshold.
   *
   * @return The current trace level threshold value.
   */
  public synchronized int getLevel() {
    return this.threshold;
  }

  /**
   * Parse trace options from the given string.
   *
   * @param optionstr String of formatting options seperated by
   *        white space.
   */
  public synchronized void setOptions(String optionstr) {

    StringTokenizer st;
    Vector optionsVector = new Vector();

    // Splits on the default white space; an empty or blank string leaves a zero-length options
    // array.
    st = new StringTokenizer(optionstr);
    while (st.hasMoreTokens()) {
      optionsVector.addElement(st.nextToken());
    }

    options = new String[optionsVector.size()];
    for (int i = 0; i < options.length; i++) {
      options[i] = (String) optionsVector.elementAt(i);
    }
  }

  /**
   * Gets the current trace options in string form.
   *
   * @return The trace options.
   */
  public synchronized String[] getOptions() {
    // The internal array itself is returned, so callers' changes to it show up in this Log.
    return this.options;
  }

  /**
   * Flushes the writer stream.
   */
  public synchronized void flush() {

    if (outputStream != null) {
      try {
        // Flush and close failures are swallowed, so callers never learn of them.
        outputStream.flush();
      } catch (IOException e) {
        // ignored
      }
    }
  }

  /**
   * Closes the writer stream.
   */
  public synchronized void close() {

    if (outputStream != null) {
      try {
        outputStream.flush();
        outputStream.close();
      } catch (IOException e) {
        // ignored
      }
    }
  }

  /**
   * Write the given string.
   *
   * @param s String to be written.
   * @exception IOException If an I/O error occurs.
   */
  public synchronized void print(String s) throws IOException {

    if (outputStream != null) {
      // Uses the platform default charset. A null stream makes this a no-op, and a null string
      // throws NullPointerException.
      outputStream.write(s.getBytes());
    }
  }

  /**
   * Write an integer.
   *
   * @param i Integer to be written.
   * @exception IOException If an I/O error occurs.
   */
  public synchronized void print(int i) throws IOException {

    print(Integer.toString(i));
  }

  /**
   * Write a long.
   *
   * @param l Long to be written.
   * @exception java.io.IOException If an I/O error occurs.
   */
  public synchronized void print(long l) throws IOException {

    print(Long.toString(l));
  }

  /**
   * Write the given string and terminate the line.
   *
   * @param s String to be written.
   * @exception java.io.IOException If an I/O error occurs.
   */
  public synchronized void println(String s) throws IOException {

    print(s + lineSeparator);
  }

  /**
   * Write an integer and terminate the line.
   *
   * @param i Integer to be written.
   * @exception java.io.IOException If an I/O error occurs.
   */
  public synchronized void println(int i) throws IOException {

    // int plus String concatenates, e.g. 7 becomes "7" followed by the line separator.
    print(i + lineSeparator);
  }

  /**
   * Write a long and terminate the line.
   *
   * @param l Long to be written.
   * @exception java.io.IOException If an I/O error occurs.
   */
  public synchronized void println(long l) throws IOException {

    print(l + lineSeparator);
  }

  /**
   * Write the line seperator.
   *
   * @exception java.io.IOException If an I/O error occurs.
   */
  public synchronized void println() throws IOException {
    print(lineSeparator);
  }

}
