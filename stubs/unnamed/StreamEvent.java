// Stand-in for a stream's event.
package unnamed;

public interface StreamEvent extends SinkEvent {}
