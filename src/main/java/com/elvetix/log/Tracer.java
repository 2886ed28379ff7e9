package com.elvetix.log;

import java.util.Observable;

/**
 * This class lets you control tracing of multiple locations
 * throughout your code at runtime. Assign and set the tracing
 * state on a per instance or per class basis. Its state is
 * set by the TracerManager.
 *
 * @see TracerManager
 */
public class Tracer extends Observable {

  /**
   * Symbolic name of this Tracer.
   */
  private String name;

  /**
   * Current state of the Tracer. When true, method
   * trace(String) will print, when false, will not.
   */
  private boolean tracing;

  /**
   * Create a tracer with the specified name. This also adds
   * this tracer to the TracerManager, providing it an initial
   * off state. The state may be immediately changed by the
   * TracerManager.
   *
   * @param name Symbolic name of this tracer.
   */
  public Tracer(String name) {
    // Registering in the constructor means a Tracer created after setTracing still picks up the
    // stored state.
    setName(name);
    // The manager keys by name, so a second Tracer with the same name replaces the first in its
    // table.
    TracerManager.addTracer(this);
  }

  /**
   * Get the current tracing state of the Tracer. This is true
   * if trace(String) will actually print, false otherwise.
   *
   * @return Current state of the tracer.
   */
  public boolean isTracing() {
    return tracing;
  }

  /**
   * Set the current tracing state if the Tracer.
   *
   * @param flag The new state of the Tracer.
   */
  public void setTracing(boolean flag) {
    // Not synchronized; the change may not be seen at once by other threads.
    tracing = flag;
  }

  /**
   * Get the symbolic name of this Tracer.
   *
   * @return The name of this Tracer.
   */
  public String getName() {
    return name;
  }

  /**
   * Set the symbolic name of this Tracer.
   *
   * @param name The name of this Tracer.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * If tracing is true, write a trace event to System.err
   * with the associated message.
   *
   * @param msg Message to write.
   */
  public void trace(String msg) {
    // The name is prefixed so the output can be matched to the trace point.
    if (tracing) System.err.println(name + " trace: " + msg);
  }

  /**
   * If tracing is true, write the message and the stack trace
   * of the specified exception to System.err.
   *
   * @param  msg   Message to write.
   * @param  exc   the exception to write, may be null.
   */
  public void trace(String msg, Exception exc) {

    if (tracing) {
      System.err.println(name + " trace: " + msg);
      if (exc != null) exc.printStackTrace();
    }
  }  

  /**
   * Returns a string representation of this Tracer.
   * Specifically, this returns a formatted version of the
   * name and state of the Tracer.
   *
   * @return A formatted string representation.
   */
  public String toString() {
    return "Tracer " + name + ": tracing - " + tracing;
  }

}
