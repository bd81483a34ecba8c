// Stand-in for an instance Dart created through a Pigeon proxy API.
package unnamed;

public final class ProxyInstance {
    public final PigeonProxyApi api;

    public ProxyInstance(PigeonProxyApi api) {
        this.api = api;
    }
}
