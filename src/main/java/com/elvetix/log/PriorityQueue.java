/*
 * Stack kept in comparator order, lowest-ranked element on top for peek and pop.
 */
package com.elvetix.log;

import java.util.Stack;

public class PriorityQueue extends Stack {

  private Comparator comparator;

  public PriorityQueue(Comparator comparator) {
    this.comparator = comparator;
  }

  public Object push(Object item) {

    int len = size();

    if (len == 0) {
      addElement(item);
      return item;
    }

    // Scan down from the top; equal items pushed earlier stay nearer the top.
    for (int i = len - 1; i >= 0; i--) {

      if (comparator.compare(item, elementAt(i)) < 0) {

        if (i + 1 == len) {
          addElement(item);
          return item;

        } else {
          insertElementAt(item, i + 1);
          return item;
        }
      }
    }

    // Nothing ranks higher, so it goes to the bottom.
    insertElementAt(item, 0);
    return item;
  }

  public synchronized Object pop() {
    return super.pop();
  }

}
