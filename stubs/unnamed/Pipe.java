// Stand-in for a coroutine/flow type a suspended frame keeps (Pipe).
package unnamed;

public interface Pipe {}
