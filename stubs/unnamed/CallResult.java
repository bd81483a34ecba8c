// Stand-in for the Flutter embedding's method-call result; the same reply as ChannelResult.
package unnamed;

public interface CallResult extends ChannelResult {
}
