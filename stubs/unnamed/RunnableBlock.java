// Stand-in for the coroutines' Runnable block type.
package unnamed;

public interface RunnableBlock {
    void run();
}
