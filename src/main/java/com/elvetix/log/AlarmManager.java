package com.elvetix.log;

import java.util.EmptyStackException;

public class AlarmManager implements Runnable {

  /**
   * Orders alarms by wake time. Alarms with equal times compare as 0, and their order is set by
   * PriorityQueue.push.
   */
  class GreaterAlarm implements Comparator {

    public int compare(Object o1, Object o2) {

      if (!(o1 instanceof Alarm))
        throw new ClassCastException("Object o1 is not an instance of Alarm.");
      if (!(o2 instanceof Alarm))
        throw new ClassCastException("Object o2 is not an instance of Alarm.");

      Alarm a1 = (Alarm) o1;
      Alarm a2 = (Alarm) o2;
      if (a1.getTime() < a2.getTime()) {
        return -1;

      } else if (a1.getTime() > a2.getTime()) {
        return 1;

      } else {
        return 0;
      }
    }
  }

  public AlarmManager() {
    // Daemon, so an idle manager does not keep the JVM from exiting.
    alarmThread.setDaemon(true);
    alarmThread.start();
  }

  PriorityQueue pqueue = new PriorityQueue(new GreaterAlarm());
  Thread alarmThread = new Thread(this);

  /**
   * Holds the monitor for its whole life; wait() releases it, which is what lets schedule and
   * cancel get in.
   */
  public synchronized void run() {

    Alarm alarm = null;
    long now;
    long until;

    while (true) {

      try {

        while (true) {
          // Looks at the earliest alarm; an empty queue throws EmptyStackException and drops to the
          // untimed wait below.
          alarm = (Alarm) pqueue.peek();
          now = System.currentTimeMillis();
          until = alarm.getTime();

          if (until <= now) {
            pqueue.pop();
            // The handler runs under this lock, so it may call schedule again on this manager.
            alarm.handler.handleAlarm(alarm);

          } else {
            // Leave the not-yet-due alarm at the head, then sleep only until it is due; a notify from
            // schedule or cancel wakes the thread early so it re-checks.

            try {
              wait(until - now);

            } catch (InterruptedException e) {
              // recalculate other alarms
            }
          }
        }

      } catch (EmptyStackException e) {

        try {
          wait();

        } catch (InterruptedException e2) {
          // onward
        }
      }
    }
  }

  /**
   * The notify wakes the worker so a new alarm that is earlier than the current head is not
   * delayed.
   */
  public synchronized void schedule(Alarm alarm) {
    pqueue.push(alarm);
    notify();
  }

  public synchronized void cancel(Alarm alarm) {
    int index = pqueue.lastIndexOf(alarm);
    if (index < 0) return;
    pqueue.removeElementAt(index);
    notify();
  }

  public synchronized void cancelAll() {
    pqueue.removeAllElements();
    notify();
  }

}
