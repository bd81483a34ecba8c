// Stand-in for the Flutter embedding's method call: the method name and its decoded arguments.
package unnamed;

public class ChannelCall {
    public final String method;
    public final Object arguments;

    public ChannelCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
