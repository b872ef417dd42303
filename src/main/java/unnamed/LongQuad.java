/*
 * Immutable value of four longs whose equality and hashing cover all four fields.
 */
package unnamed;

public final class LongQuad {
    public final long first;
    public final long second;
    public final long third;
    public final long fourth;

    public LongQuad(long first, long second, long third, long fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The null check before instanceof is redundant but harmless, since instanceof is already
        // false for null.
        if (obj != null && (obj instanceof LongQuad)) {
            LongQuad longQuad = (LongQuad) obj;
            long left = this.first;
            long right = longQuad.first;
            int unusedDefault = ColorConstants.DEFAULT;
            // Fields are compared pairwise through LongCompare.equal, in order from first to
            // fourth, stopping at the first mismatch.
            return LongCompare.equal(left, right) && LongCompare.equal(this.second, longQuad.second) && LongCompare.equal(this.third, longQuad.third) && LongCompare.equal(this.fourth, longQuad.fourth);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int unusedDefault = ColorConstants.DEFAULT;
        // The hash starts from hash(first) times 31, then mixHash folds in second and third with
        // multiplier 31, and hash(fourth) is added last.
        return Long.hashCode(this.fourth) + StringUtils.mixHash(StringUtils.mixHash(Long.hashCode(this.first) * 31, 31, this.second), 31, this.third);
    }
}
