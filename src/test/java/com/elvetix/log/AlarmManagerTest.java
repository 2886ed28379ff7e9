/*
 * Checks that an alarm manager hands each scheduled alarm to its handler in due-time order,
 * keeping the scheduling order among alarms with the same time, and that cancel and cancelAll drop
 * pending alarms. It also checks that the comparator-ordered priority queue pops its smallest
 * element first and throws EmptyStackException when empty. The Recorder handler collects each
 * alarm's callback object and counts down a latch, so each test waits, for at most two seconds,
 * for the number of alarms it expects.
 */
package com.elvetix.log;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class AlarmManagerTest {

  /** Records each alarm's callback and counts down once per alarm. */
  static class Recorder implements AlarmHandler {
    /**
     * Filled by whichever thread runs the alarms and read by the test only after done.await
     * returns; the latch gives that ordering, since actions before countDown happen-before those
     * after a successful await.
     */
    final List<Object> seen = new ArrayList<>();
    final CountDownLatch done;
    Recorder(int alarms) { done = new CountDownLatch(alarms); }
    public void handleAlarm(Alarm a) {
      seen.add(a.getCallback());
      done.countDown();
    }
  }

  @Test
  public void runsDueAlarmsEarliestFirstAndEqualTimesInOrderScheduled() throws Exception {
    AlarmManager manager = new AlarmManager();
    Recorder recorder = new Recorder(4);
    // Due 50 ms ahead, so all four alarms are scheduled before any of them is due.
    long t = System.currentTimeMillis() + 50;
    // Scheduled first but due 20 ms after the rest, so its place in the result must come from its
    // time and not from insertion order.
    manager.schedule(new Alarm(t + 20, recorder, "last"));
    manager.schedule(new Alarm(t, recorder, "first"));
    manager.schedule(new Alarm(t, recorder, "second"));
    manager.schedule(new Alarm(t, recorder, "third"));
    assertTrue(recorder.done.await(2, TimeUnit.SECONDS));
    // The wait cannot end before the latest alarm's time, which shows no alarm ran early.
    assertTrue(System.currentTimeMillis() >= t + 20);
    // The three alarms due at t come back in the order they were scheduled, then "last".
    assertEquals(List.of("first", "second", "third", "last"), recorder.seen);
  }

  @Test
  public void cancelRemovesOneAndCancelAllRemovesAll() throws Exception {
    AlarmManager manager = new AlarmManager();
    // The latch counts one alarm, so if "cancelled" had fired it would be the one recorded instead
    // of "kept".
    Recorder recorder = new Recorder(1);
    long t = System.currentTimeMillis() + 30;
    Alarm cancelled = new Alarm(t, recorder, "cancelled");
    manager.schedule(cancelled);
    manager.schedule(new Alarm(t + 40, recorder, "kept"));
    manager.cancel(cancelled);
    // Cancelling an alarm that was never scheduled is expected to leave the rest alone and not
    // throw.
    manager.cancel(new Alarm(t, recorder, "never scheduled"));
    assertTrue(recorder.done.await(2, TimeUnit.SECONDS));
    assertEquals(List.of("kept"), recorder.seen);

    recorder = new Recorder(1);
    t = System.currentTimeMillis();
    manager.schedule(new Alarm(t + 40, recorder, "dropped"));
    manager.schedule(new Alarm(t + 40, recorder, "dropped too"));
    // Both pending alarms are dropped, and the same manager still takes and runs the alarm
    // scheduled afterwards.
    manager.cancelAll();
    manager.schedule(new Alarm(t + 60, recorder, "after"));
    assertTrue(recorder.done.await(2, TimeUnit.SECONDS));
    assertEquals(List.of("after"), recorder.seen);
  }

  @Test
  public void priorityQueuePopsSmallestFirstThenThrowsWhenEmpty() {
    // Orders Integer elements ascending, so the smallest pops first.
    PriorityQueue queue = new PriorityQueue(new Comparator() {
      public int compare(Object o1, Object o2) {
        return ((Integer) o1).compareTo((Integer) o2);
      }
    });
    // Pushed out of order as 3, 1, 2 so the pops show the queue sorts them.
    queue.push(3);
    queue.push(1);
    queue.push(2);
    assertEquals(1, queue.pop());
    assertEquals(2, queue.pop());
    assertEquals(3, queue.pop());
    try {
      queue.pop();
      fail("empty queue popped");
    } catch (EmptyStackException expected) {
    }
  }
}
