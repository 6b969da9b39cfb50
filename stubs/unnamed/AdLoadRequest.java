// Stand-in for the ads SDK's AdRequest.
package unnamed;

public final class AdLoadRequest {
    public final ConsentListener builder;

    public AdLoadRequest(ConsentListener builder) {
        this.builder = builder;
    }
}
