/*
 * Listener with one no-argument method, called when some work completes.
 */
package unnamed;

public interface Callback {

    void onComplete();
}
