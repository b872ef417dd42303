/*
 * A curve that first finds a time from its inputs and then evaluates the value at that time.
 * Vectorizing wraps the curve in VectorizedTimeCurve and ignores the converter.
 */
package unnamed;

public interface TimeCurve extends CurveSpec {
    default float interpolate(float from, float to, float progress) {
        return valueAt(timeAt(from, to, progress), from, to, progress);
    }

    long timeAt(float from, float to, float progress);

    float valueAt(long time, float from, float to, float progress);

    float derivativeAt(long time, float from, float to, float progress);

    @Override
    default VectorizedCurve vectorize(ValueConverter converter) {
        return new VectorizedTimeCurve(this);
    }
}
