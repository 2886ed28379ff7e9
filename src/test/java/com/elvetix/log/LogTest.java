/*
 * Checks Log: print and println of strings, ints and longs joined by Log.lineSeparator, flush and
 * close passed on to the stream, output dropped while no stream is set, option strings split on
 * white space, and the static error and event logs that start as NullTraceLog and, once replaced,
 * are seen by every Log.
 */
package com.elvetix.log;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import org.junit.Test;

public class LogTest {

  static final String SEP = Log.lineSeparator;

  /** Records whether it was flushed and closed. */
  static class TrackedStream extends ByteArrayOutputStream {
    boolean flushed, closed;
    public void flush() { flushed = true; }
    public void close() { closed = true; }
  }

  @Test
  public void writesValuesAndLineEndsThenFlushesAndCloses() throws Exception {
    TrackedStream out = new TrackedStream();
    Log log = new Log(out);
    log.print("a");
    log.print(1);
    log.print(2L);
    log.println("b");
    log.println(3);
    log.println(4L);
    log.println();
    // print adds no separator between values; println() alone writes a bare separator.
    assertEquals("a12b" + SEP + "3" + SEP + "4" + SEP + SEP, out.toString());
    log.flush();
    assertTrue(out.flushed);
    // flush must not close the stream.
    assertFalse(out.closed);
    log.close();
    assertTrue(out.closed);
  }

  @Test
  public void withNoStreamPrintsAreDropped() throws Exception {
    Log log = new Log();
    log.println("dropped");
    log.flush();
    log.close();
    TrackedStream out = new TrackedStream();
    // Close on a log without a stream leaves it usable, and attaching a stream afterwards makes
    // prints reach it.
    log.setOutputStream(out);
    log.print("kept");
    assertEquals("kept", out.toString());
  }

  @Test
  public void optionsSplitOnWhiteSpace() {
    Log log = new Log();
    // Leading, trailing, tab and doubled spaces yield no empty entries.
    log.setOptions(" date\tlevel  name ");
    assertArrayEquals(new String[] {"date", "level", "name"}, log.getOptions());
    // White space alone gives an empty array rather than one empty string.
    log.setOptions(" \t ");
    assertEquals(0, log.getOptions().length);
  }

  @Test
  public void sharedLogsDefaultToNullTraceLogAndAreReplacedForEveryone() {
    TraceLog error = Log.getErrorLog();
    TraceLog event = Log.getEventLog();
    assertTrue(error instanceof NullTraceLog);
    assertTrue(event instanceof NullTraceLog);
    error.setLevel(9);
    error.write(0, "discarded");
    // The null log takes setLevel and writes but has no stream behind it.
    assertNull(error.getOutputStream());

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    TraceLog mine = new TraceLog(out);
    mine.setLevel(2);
    // The shared logs are static, so the finally block puts the originals back for other tests.
    try {
      assertTrue(Log.setErrorLog(mine));
      assertTrue(Log.setEventLog(mine));
      new Log().getErrorLog().write("through the shared log");
      assertSame(mine, Log.getEventLog());
      // A write without a level is expected at level 2, which threshold 2 lets through after the
      // timestamp.
      assertTrue(out.toString().endsWith(" : 2 : through the shared log" + SEP));
    } finally {
      Log.setErrorLog(error);
      Log.setEventLog(event);
    }
  }
}
