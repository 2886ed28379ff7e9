package com.elvetix.log;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class manages a collection of tracers, and mimics
 * their methods. Simply set the state of a Tracer and the
 * change is pushed to all trace points. There is no need to
 * poll the Tracer for changes.
 *
 * Make sure to call addTracer() during a Tracer's initialization to
 * initialize its state. TracerManager needs to know about a class's
 * Tracers.
 *
 * @see Tracer
 */
public class TracerManager {

  /**
   * Add the given tracer to the list of managed tracers.
   *
   * @param t Tracer to add.
   */
  public static void addTracer(Tracer t) {

    // States are looked up by the current name; renaming afterwards does not re-key it.
    traceCache.put(t.getName(), t);
    Boolean flag;

    // if a global state is set, apply it to this tracer
    if ((flag = (Boolean) states.get("*")) != null) {
      // A global "*" state overrides any per-name state. If neither state is set, the tracer keeps
      // its default of off.
      t.setTracing(flag.booleanValue());

    // otherwise, look up local state
    } else if ((flag = (Boolean) states.get(t.getName())) != null) {
      t.setTracing(flag.booleanValue());
    }
  }

  /**
   * Remove the given tracer from the list of managed tracers.
   *
   * @param t Tracer to remove.
   */
  public static void removeTracer(Tracer t) {

    traceCache.remove(t.getName());
  }

  /**
   * Return a list of the current managed tracers.
   *
   * @return A list of the managed tracers.
   */
  public static Enumeration listTracers() {
    return traceCache.elements();
  }

  /**
   * Query the current state of a tracer.
   * If currently tracing, return true.
   * If not currently tracing, return false.
   *
   * @param name Name of a tracer to query.
   * @return State of the tracer
   */
  public static boolean isTracing(String name) {

    Tracer t = (Tracer) traceCache.get(name);
    if (t != null) return t.isTracing();
    return false;
  }

  /**
   * Set or unset tracing for the given tracer(s).
   * If name is "*" then tracing is set globally,
   * otherwise name should be a space separated
   * list of tracer names.
   *
   * @param nameList Can be either "*" or a space
   *                 separated list of tracers.
   * @param flag     True is tracing is enabled, else false.
   */
  public static void setTracing(String nameList, boolean flag) {

    if (nameList.equals("*")) {
      // A global setting discards all per-name states.
      states = new Hashtable();
      states.put(nameList, new Boolean(flag));

      Enumeration e = traceCache.elements();
      Tracer t;
      while (e.hasMoreElements()){
        t = (Tracer) e.nextElement();
        t.setTracing(flag);
      }

    } else {

      // The first per-name call after a global one clears the global state, but tracers already
      // set by it keep their flags.
      if (states.containsKey("*")) states = new Hashtable();

      Boolean bFlag = new Boolean(flag);
      // Only spaces separate names here, not tabs. States are stored even for names with no tracer
      // yet.
      StringTokenizer st = new StringTokenizer(nameList, " ");
      String name;
      Tracer t;

      while (st.hasMoreTokens()) {
        name = st.nextToken();
        states.put(name, bFlag);

        t = (Tracer) traceCache.get(name);
        if (t != null) t.setTracing(flag);
      }
    }
  }

  /**
   * List of managed tracers.
   */
  private static Hashtable traceCache = new Hashtable();

  /**
   * Tracing states to apply to tracers when they are added.
   */
  private static Hashtable states = new Hashtable();
}
