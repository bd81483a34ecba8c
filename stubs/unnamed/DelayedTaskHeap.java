// Stand-in for the coroutine event loop's heap of delayed tasks.
package unnamed;

public class DelayedTaskHeap extends PriorityHeap {}
