/*
 * Steps through a long progression from start toward end, returning values until end itself has
 * been returned.
 */
package app.range;

import java.util.NoSuchElementException;

import kotlin.collections.LongIterator;

public final class LongProgressionIterator extends LongIterator {
    private final long step;
    private final long end;
    private boolean hasMore;
    private long next;

    public LongProgressionIterator(long start, long end, long step) {
      this.step = step;
      this.end = end;
      boolean nonEmpty = false;
      // Non-empty needs start <= end for a positive step, and start >= end for a zero or negative
      // one.
      if (step > 0) {
        nonEmpty = start <= end;
      } else {
        if (start >= end) {
          nonEmpty = true;
        }
      }
      this.hasMore = nonEmpty;
      // When empty, next equals end, so the first nextLong throws NoSuchElementException.
      this.next = this.hasMore ? start : end;
    }

    @Override
    public boolean hasNext() {
      return hasMore;
    }

    @Override
    public long nextLong() {
      long value = next;
      // At end, hasMore is cleared instead of stepping: 10 down to 4 by -3 yields 10, 7, 4.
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
