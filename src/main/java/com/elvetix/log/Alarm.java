package com.elvetix.log;

/**
 * Execute code at a later time.
 */
public class Alarm {

  /**
   * The time this Alarm wakes up, in milliseconds.
   */
  protected long time;
  /**
   * Invoked by AlarmManager when the alarm time has passed, on the manager's thread.
   */
  protected AlarmHandler handler;
  private Object callback;

  /**
   * The time is an absolute value in milliseconds, comparable with System.currentTimeMillis(); the
   * callback is only stored and handed back.
   */
  public Alarm(long t, AlarmHandler h, Object c) {
    time = t;
    handler = h;
    callback = c;
  }

  public Alarm(long t, AlarmHandler h) {
    this(t, h, null);
  }

  /**
   * A time of 0 is always in the past, so scheduling this alarm unchanged fires it on the next
   * pass.
   */
  public Alarm(AlarmHandler h) {
    this(0, h, null);
  }

  public void setTime(long t) {
    time = t;
  }

  /**
   * Relative delay in milliseconds, e.g. 5000 sets the alarm five seconds after now.
   */
  public void setTimeFromNow(long t) {
    time = System.currentTimeMillis() + t;
  }

  public long getTime() {
    return time;
  }

  public Object getCallback() {
    return callback;
  }

}
