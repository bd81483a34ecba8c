// Stand-in for a future's completer: completing or failing it finishes the future and runs its listeners.
package unnamed;

import java.util.concurrent.CompletableFuture;

public class CompletionHandle extends CompletableFuture<Object> {
}
