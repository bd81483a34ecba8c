/*
 * Binds the journal step to the create step's alias, which gives the order journal write, clear,
 * create. commit deletes the journal entry. rollback removes the key and then clears the entry
 * too, so both paths end with an empty journal.
 */
package unnamed;

/** A key creation written to the journal first, so an interrupted one is rolled back later. */
public final class KeyOperation extends GuardedOperation {
  public KeyOperation(KeyStep clear, KeyStep remove, KeyStep create, JournalStep journal) {
    super(clear, remove, create, journal);
    // The journal must know the alias before run, because record.run writes it first.
    journal.alias = create.alias;
  }

  public void perform() {
    run();
  }

  @Override
  public void rollback() {
    super.rollback();
    commit();
  }

  /** The key is in use: the journal forgets it. */
  public void commit() {
    ((JournalStep) record).end();
  }
}
