// Stand-in for the base interface of configuration sources.
package unnamed;

public interface SourceBase {
}
