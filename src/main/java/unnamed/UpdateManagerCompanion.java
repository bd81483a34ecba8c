package unnamed;

/** UpdateManager's companion: the lock that guards creating the process-wide instance. */
public final class UpdateManagerCompanion {
}
