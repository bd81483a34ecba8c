// Stand-in for a resolver that gets the completer of the future made for it; returns a tag.
package unnamed;

public interface FutureResolver {
    Object attachCompleter(FutureCompleter completer);
}
