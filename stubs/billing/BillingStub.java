// Stand-in for the billing service of the donations screen: every purchase stays unpaid.
package billing;

public class BillingStub {

    /** Returns whether the purchase of sku was paid: never, here. */
    public static boolean purchase(String sku) {
        return false;
    }
}
