/*
 * Holds only its kind; run does nothing, so running this step always returns normally.
 */
package unnamed;

/** A step with nothing to do: kind 10 stands where key creations write their journal. */
public final class SimpleAction implements Step {
  public final int kind;

  public SimpleAction(int kind) {
    this.kind = kind;
  }

  @Override
  public void run() {
  }
}
