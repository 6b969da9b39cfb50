// Stand-in for the User Messaging Platform's ConsentRequestParameters (defaults only).
package unnamed;

public final class ConsentRequest {
}
