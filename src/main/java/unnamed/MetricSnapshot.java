/*
 * Holds five long values that are compared and hashed field by field. equals hands each comparison
 * to PackedLongs.packedEquals, and hashCode chains the fields through CommonHelpers.mixHash with
 * factor 31.
 */
package unnamed;

public final class MetricSnapshot {
    public final long first;
    public final long second;
    public final long third;
    public final long fourth;
    public final long fifth;

    public MetricSnapshot(long first, long second, long third, long fourth, long fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same reference returns true at once, and null or another type returns false.
        if (this != obj) {
            if (obj == null || !(obj instanceof MetricSnapshot)) {
                return false;
            }
            MetricSnapshot other = (MetricSnapshot) obj;
            long otherFirst = other.first;
            int i = PackedLongSupport.marker;
            // Checks first through fifth in order and returns false at the first pair that
            // packedEquals rejects.
            if (!PackedLongs.packedEquals(this.first, otherFirst) || !PackedLongs.packedEquals(this.second, other.second) || !PackedLongs.packedEquals(this.third, other.third) || !PackedLongs.packedEquals(this.fourth, other.fourth) || !PackedLongs.packedEquals(this.fifth, other.fifth)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int i = PackedLongSupport.marker;
        // Starts from first's hash times 31, folds in second, third and fourth with mixHash, then
        // adds fifth's hash with no further multiply.
        return (Long.hashCode(this.fifth) + CommonHelpers.mixHash(CommonHelpers.mixHash(CommonHelpers.mixHash(Long.hashCode(this.first) * 31, 31, this.second), 31, this.third), 31, this.fourth));
    }
}
