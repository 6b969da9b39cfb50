// Stand-in for Play Billing's SubscriptionUpdateParams (none set: a plain one-time purchase).
package unnamed;

public final class FieldInfo {
}
