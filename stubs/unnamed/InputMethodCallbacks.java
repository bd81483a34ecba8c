// Stand-in for the text input channel's handler methods that a listener applies to the plugin.
package unnamed;

public interface InputMethodCallbacks {
    void applyAutofillStructure(int clientId, InputConfiguration configuration);

    void updateTransform(double width, double height, double[] matrix);

    void setEditingValue(EditingState state);
}
