/*
 * Writes the alias to the journal file, replacing its contents, and end deletes the file. alias is
 * filled in after construction, so run must come after that.
 */
package unnamed;

/** Writes the alias about to be created to the journal; end() clears the entry. */
public final class JournalStep implements Step {
  public final KeyJournal journal;
  public final int kind;
  /**
   * This field is not final because KeyOperation sets it from the create step.
   */
  public String alias;

  public JournalStep(KeyJournal journal, int kind) {
    this.journal = journal;
    this.kind = kind;
  }

  @Override
  public void run() {
    journal.write(alias);
  }

  public void end() {
    journal.clear();
  }
}
