// Stand-in for Play Billing's shared empty purchase list, handed on when a query fails.
package unnamed;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public final class EmptyLists {
    public static final List<JSONObject> PURCHASES = Collections.emptyList();

    private EmptyLists() {
    }
}
