// Stand-in for a text input client's configuration: its autofill spec and the fields of its autofill group.
package unnamed;

public final class InputConfiguration {
    public final AutofillSpec autofill;
    public final InputConfiguration[] fields;

    public InputConfiguration(AutofillSpec autofill, InputConfiguration[] fields) {
        this.autofill = autofill;
        this.fields = fields;
    }
}
