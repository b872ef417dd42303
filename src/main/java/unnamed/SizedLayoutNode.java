/*
 * Contract for refresh, entries, count and width; the overlay defaults to null.
 */
package unnamed;

import java.util.Map;

public interface SizedLayoutNode {
    default Overlay getOverlay() {
        return null;
    }

    void refresh();

    Map getEntries();

    int getCount();

    int getWidth();
}
