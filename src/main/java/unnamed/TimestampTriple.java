/*
 * Immutable triple of longs, ordered by its first value alone, while equality and hashing use all
 * three.
 */
package unnamed;

import java.util.Objects;

public final class TimestampTriple implements Comparable {
    public final long sortKey;
    public final long secondValue;
    public final long thirdValue;

    public TimestampTriple(long sortKey, long secondValue, long thirdValue) {
        this.sortKey = sortKey;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    @Override
    public int compareTo(Object other) {
        TimestampTriple timestampTriple = (TimestampTriple) other;
        // Long.compare avoids the overflow a subtraction could hit. Because only sortKey is
        // compared, (5,1,2) and (5,3,4) compare as 0 yet are not equal, so sorted collections keep
        // only one of them.
        return Long.compare(this.sortKey, timestampTriple.sortKey);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TimestampTriple)) {
            return false;
        }
        TimestampTriple timestampTriple = (TimestampTriple) other;
        return this.sortKey == timestampTriple.sortKey && this.secondValue == timestampTriple.secondValue && this.thirdValue == timestampTriple.thirdValue;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.sortKey, this.secondValue, this.thirdValue);
    }
}
