/*
 * Holds a LinkedHashMap, so its entries keep their insertion order.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class OrderedMapHolder extends ValueHolder {
  public final LinkedHashMap entries = new LinkedHashMap();
}
