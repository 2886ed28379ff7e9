/*
 * Checks TraceLog: entries look like "[stamp zone] : level : message", are written only when their
 * level is at or below the threshold, which starts at 0, and plain write calls are expected at
 * level 2. An exception is written as one entry with its stack trace, and a failing stream is
 * reported on System.err.
 */
package com.elvetix.log;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class TraceLogTest {

  static final String SEP = Log.lineSeparator;
  /**
   * Two digits, two digits, four digits, then three colon-separated pairs of digits; the zone and
   * the closing bracket follow.
   */
  static final String STAMP = "\\[\\d\\d/\\d\\d/\\d{4}:\\d\\d:\\d\\d:\\d\\d ";

  @Test
  public void writesStampedLinesAtOrBelowThreshold() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    TraceLog log = new TraceLog(out);
    // Makes the zone read GMT so the pattern can match it exactly.
    log.useGMT(true);
    log.write("level 2 is above the starting threshold of 0");
    log.write(0, "first");
    log.setLevel(2);
    log.write("second");
    // Level 3 is above the threshold of 2 and dropped.
    log.write(3, "too detailed");
    String[] lines = out.toString().split(SEP);
    assertEquals(2, lines.length);
    assertTrue(lines[0], lines[0].matches(STAMP + "GMT\\] : 0 : first"));
    assertTrue(lines[1], lines[1].matches(STAMP + "GMT\\] : 2 : second"));
  }

  @Test
  public void writesStackTraceAsOneEntry() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    TraceLog log = new TraceLog(out);
    log.setLevel(1);
    // Without a level this throwable is above threshold 1 and is dropped.
    log.write(new IllegalStateException("hidden"));
    assertEquals("", out.toString());
    log.write(1, new IllegalStateException("boom"));
    String text = out.toString();
    // (?s) lets .* run over the stack trace lines; its first frame is this test method.
    assertTrue(text, text.matches("(?s)" + STAMP + "[^\\]]+\\] : 1 : "
        + "java.lang.IllegalStateException: boom" + SEP
        + "\\s+at com.elvetix.log.TraceLogTest.writesStackTraceAsOneEntry.*"));
    // Only one "] : " header, so the stack trace lines share a single entry.
    assertEquals(1, text.split("\\] : ").length - 1);
  }

  @Test
  public void failedWriteIsReportedToSystemErr() {
    // Every byte written throws, so each entry fails.
    TraceLog log = new TraceLog(new OutputStream() {
      public void write(int b) throws IOException {
        throw new IOException("disk full");
      }
    });
    log.setLevel(2);
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    PrintStream saved = System.err;
    System.setErr(new PrintStream(err, true));
    try {
      log.write("lost");
      log.write(new Exception("lost too"));
    } finally {
      System.setErr(saved);
    }
    // Each failure is itself logged at level 2 naming TraceLog.write(), once for the string and
    // once for the exception.
    String report = " : 2 : TraceLog.write\\(\\) java.io.IOException: disk full";
    assertEquals(2, err.toString().split(report).length - 1);
  }
}
