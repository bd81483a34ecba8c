// Stand-in for a job's list of child nodes.
package unnamed;

public class NodeChain {}
