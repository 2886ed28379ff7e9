/*
 * Receives each Alarm that AlarmManager finds due, on its thread.
 */
package com.elvetix.log;

public interface AlarmHandler {
  public void handleAlarm(Alarm a);
}
