/*
 * Walks an int progression from start toward end by step, returning values until it has returned
 * end itself.
 */
package app.range;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
    private final int step;
    private int next;
    private boolean hasMore;
    private final int end;

    public IntProgressionIterator(int start, int end, int step) {
      this.step = step;
      this.end = end;
      boolean nonEmpty = false;
      // A positive step is non-empty when start <= end; any other step, zero included, needs start
      // >= end.
      if (step > 0) {
        nonEmpty = start <= end;
      } else {
        if (start >= end) {
          nonEmpty = true;
        }
      }
      this.hasMore = nonEmpty;
      // An empty progression parks next at end, so nextInt takes the end branch and throws.
      this.next = this.hasMore ? start : end;
    }

    @Override
    public boolean hasNext() {
      return hasMore;
    }

    @Override
    public int nextInt() {
      int value = next;
      // Reaching end clears hasMore instead of stepping: 1 to 3 by 1 yields 1, 2, 3, then hasNext
      // is false.
      if (value == end) {
        if (!hasMore) {
          throw new NoSuchElementException();
        }
        hasMore = false;
      } else {
        next += step;
      }
      return value;
    }
  }
