/*
 * Checks Tracer, which prints named trace lines to System.err while tracing is on, and
 * TracerManager, a static registry that switches tracers by a white-space-separated list of names
 * or by "*" for all.
 */
package com.elvetix.log;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import org.junit.Test;

public class TracerTest {

  @Test
  public void tracesToSystemErrOnlyWhileTracing() {
    // Names are unique across tests because the registry is static and shared.
    Tracer tracer = new Tracer("tracer.print");
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    PrintStream saved = System.err;
    System.setErr(new PrintStream(err, true));
    try {
      tracer.trace("off");
      tracer.trace("off", new Exception("off"));
      tracer.setTracing(true);
      tracer.trace("on");
      // The message line is followed by the exception's stack trace.
      tracer.trace("failed", new Exception("boom"));
      // A null exception prints only the message line.
      tracer.trace("no exception", null);
    } finally {
      System.setErr(saved);
    }
    String sep = Log.lineSeparator;
    String text = err.toString();
    assertTrue(text, text.startsWith("tracer.print trace: on" + sep
        + "tracer.print trace: failed" + sep + "java.lang.Exception: boom" + sep));
    // The stack trace lines sit between the start and this final line.
    assertTrue(text, text.endsWith(sep + "tracer.print trace: no exception" + sep));
    assertFalse(text, text.contains("off"));
  }

  @Test
  public void managerSwitchesTracersByNameOrAll() {
    // Names switched on before any tracer exists still apply to tracers created later.
    TracerManager.setTracing("manager.a  manager.b", true);
    Tracer a = new Tracer("manager.a");
    Tracer c = new Tracer("manager.c");
    assertTrue(a.isTracing());
    assertFalse(c.isTracing());
    assertTrue(TracerManager.isTracing("manager.a"));
    assertFalse(TracerManager.isTracing("manager.missing"));
    assertTrue(Collections.list(TracerManager.listTracers()).contains(a));

    // "*" turns on existing tracers and ones created afterwards.
    TracerManager.setTracing("*", true);
    assertTrue(c.isTracing());
    assertTrue(new Tracer("manager.d").isTracing());
    TracerManager.setTracing("manager.c", false);
    assertFalse(c.isTracing());
    // After a name is switched off, new tracers are expected to start off, so the "*" setting no
    // longer applies.
    assertFalse(new Tracer("manager.e").isTracing());

    TracerManager.removeTracer(a);
    // A removed tracer is no longer found by name.
    assertFalse(TracerManager.isTracing("manager.a"));
    assertFalse(Collections.list(TracerManager.listTracers()).contains(a));
    // Turns everything off so later tests start with tracing disabled.
    TracerManager.setTracing("*", false);
  }
}
