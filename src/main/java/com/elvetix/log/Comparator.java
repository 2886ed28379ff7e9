/*
 * Three-way ordering of two objects, which PriorityQueue uses to sort.
 */
package com.elvetix.log;

public interface Comparator {
  public int compare(Object o1, Object o2);
}
