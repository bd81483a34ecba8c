// Stand-in for a sink that events are forwarded to.
package unnamed;

public interface EventSink {
    void forwardEvent(SinkEvent event);
}
