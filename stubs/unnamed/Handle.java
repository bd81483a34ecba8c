// Stand-in for a coroutine/flow type a suspended frame keeps (Handle).
package unnamed;

public interface Handle {}
