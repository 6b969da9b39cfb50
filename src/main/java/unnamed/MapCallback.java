/*
 * A single-method callback that receives a raw HashMap of values.
 */
package unnamed;

import java.util.HashMap;

public interface MapCallback {
    void onValuesReady(HashMap values);
}
