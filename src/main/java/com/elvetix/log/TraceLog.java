package com.elvetix.log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Tracing class that writes to a stream.
 */
public class TraceLog extends Log {

  private static final int DEFAULT_LEVEL = 2;
  /**
   * One Date is reused and mutated per write; the synchronized write methods keep it consistent.
   */
  private Date date = new Date();

  /**
   * Each TraceLog has its own formatters, as SimpleDateFormat is not thread-safe; the synchronized
   * write methods keep them consistent.
   */
  private SimpleDateFormat gmtDateFormat = 
      new SimpleDateFormat("[MM/dd/yyyy:HH:mm:ss zzz]");
  {
    gmtDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
  }
  private SimpleDateFormat localDateFormat = 
      new SimpleDateFormat("[MM/dd/yyyy:HH:mm:ss zzz]");
  {
    localDateFormat.setTimeZone(TimeZone.getDefault());
  }

  public TraceLog() {
    super();
  }

  /**
   * Constructs a log out with the passed in OutputStream.
   *
   * @param out OutputStream to write to.
   */
  public TraceLog(OutputStream out) {

    super(out);
  }

  /**
   * Sets the OutputStream. If <code>out</code> is null,
   * writes to this TraceLog are ignored.
   *
   * @param out Output stream.
   */
  public void setOutputStream(OutputStream out) {

    super.setOutputStream(out);
  }

  /**
   * Write the given string to the writer stream if
   * the current stream trace level threshold is <code>(>=)</code>
   * the default level of 2.
   *
   * @param s String to be written.
   */
  public void write(String s) {

    // Level 2: written only when the threshold is at least 2.
    write(DEFAULT_LEVEL, s);
  }

  public synchronized void write(int level, String s) {

    DateFormat dateFormat;

    // Lower levels are more important: a message is written when level <= threshold, e.g.
    // threshold 3 admits 0 through 3.
    if (this.getLevel() >= level) {
      date.setTime(System.currentTimeMillis());
      try {
        dateFormat = useGMT() ? gmtDateFormat : localDateFormat;
        println(dateFormat.format(date) + " : " +
                     level + " : " + s);
      } catch (IOException e) {
        // A failed write is reported to System.err instead of being thrown to the caller.
        dateFormat = useGMT() ? gmtDateFormat : localDateFormat;
        System.err.println(dateFormat.format(date) + " : " +
                     level + " : " + "TraceLog.write() " +
                     e);
        e.printStackTrace();
      }
    }
  }

  /**
   * Write the given Throwable to the writer stream if
   * the current stream trace level threshold is <code>(>=)</code>
   * the default level of 2.
   *
   * @param e Throwable whose stack trace is to be written.
   */
  public void write(Throwable e) {

    write(DEFAULT_LEVEL, e);
  }

  public synchronized void write(int level, Throwable t) {

    DateFormat dateFormat;

    if (this.getLevel() >= level) {
      date.setTime(System.currentTimeMillis());
      try {
        dateFormat = useGMT() ? gmtDateFormat : localDateFormat;
        StringWriter stringWriter = new StringWriter();
        // The whole trace goes into one string so it is written as a single time-stamped entry.
        t.printStackTrace(new PrintWriter(stringWriter));
        println(dateFormat.format(date) + " : " +
                     level + " : " + stringWriter.toString());
      } catch (IOException e) {
        dateFormat = useGMT() ? gmtDateFormat : localDateFormat;
        System.err.println(dateFormat.format(date) + " : " +
                     level + " : " + "TraceLog.write() " +
                     e);
        e.printStackTrace();
      }
    }
  }

}
