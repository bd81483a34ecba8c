// Stand-in for a coroutine/flow type a suspended frame keeps (Collector).
package unnamed;

public interface Collector {}
