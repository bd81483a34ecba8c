/*
 * Runs record, then clear, then create; rollback runs only remove.
 */
package unnamed;

/** Clears, creates and records; rollback removes what was created. */
public class GuardedOperation {
  public final Step clear;
  public final Step remove;
  public final Step create;
  public final Step record;

  public GuardedOperation(Step clear, Step remove, Step create, Step record) {
    this.clear = clear;
    this.remove = remove;
    this.create = create;
    this.record = record;
  }

  /**
   * record runs first so it exists before anything is cleared or created. If any step throws, the
   * steps after it do not run.
   */
  public void run() {
    record.run();
    clear.run();
    create.run();
  }

  public void rollback() {
    remove.run();
  }
}
