// Stand-in for the context a Resolver resolves in.
package unnamed;

public interface CallContext {}
