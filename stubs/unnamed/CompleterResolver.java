// Stand-in for the completer resolver (the same call as FutureResolver).
package unnamed;

public interface CompleterResolver extends FutureResolver {}
