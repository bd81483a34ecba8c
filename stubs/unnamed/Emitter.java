// Stand-in for a coroutine/flow type a suspended frame keeps (Emitter).
package unnamed;

public interface Emitter {}
