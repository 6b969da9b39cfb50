// Stand-in for Play Billing's BillingFlowParams (as built): the product params of a billing flow.
package unnamed;

import java.util.ArrayList;

public final class PurchaseParamsBuilder {
    public boolean hasPackageName;
    public FieldInfo fieldInfo;
    public ArrayList tags;
    public ProductList<ProductParams> productDetailsList;
}
