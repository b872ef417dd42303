/*
 * Narrows the inherited getParams declaration so it returns a Map.
 */
package unnamed;

import java.util.Map;

public interface ParamsProvider extends BaseRequest {
    @Override
    Map getParams();
}
