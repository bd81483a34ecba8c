// Stand-in for a field's autofill spec: its unique id and its current editing state.
package unnamed;

public final class AutofillSpec {
    public final String uniqueId;
    public final EditingState editState;

    public AutofillSpec(String uniqueId, EditingState editState) {
        this.uniqueId = uniqueId;
        this.editState = editState;
    }
}
