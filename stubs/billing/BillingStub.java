// Stand-in for the billing service of the donations screen: a purchase stays unpaid unless a test says otherwise.
package billing;

public class BillingStub {
    private static boolean paid;

    /** Returns whether the purchase of sku was paid. */
    public static boolean purchase(String sku) {
        return paid;
    }

    /** For tests only. */
    public static void setPaidForTest(boolean value) {
        paid = value;
    }
}
