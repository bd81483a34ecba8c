// Stand-in for a coroutine/flow type a suspended frame keeps (BufferCursor).
package unnamed;

public interface BufferCursor {}
