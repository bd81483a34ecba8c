// Stand-in for an event a sink takes.
package unnamed;

public interface SinkEvent {}
