/*
 * Immutable value bundling one extension session's settings: output configurations, executor,
 * callbacks, template id, parameters, mode and an optional postview output. equals compares them
 * field by field. hashCode and toString also include a fixed session type of 2 that has no field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Map;

public final class ExtensionSessionConfigData {
    public final ArrayList outputConfigurations;
    public final SessionExecutor executor;
    public final SessionStateCallback stateCallback;
    public final int sessionTemplateId;
    public final Map sessionParameters;
    public final Integer extensionMode;
    public final ExtensionStateCallback extensionStateCallback;
    public final OutputConfigurationHolder postviewOutputConfiguration;

    public ExtensionSessionConfigData(ArrayList outputConfigurations, SessionExecutor executor, SessionStateCallback stateCallback, int sessionTemplateId, Map sessionParameters, Integer extensionMode, ExtensionStateCallback extensionStateCallback, OutputConfigurationHolder postviewOutputConfiguration) {
        this.outputConfigurations = outputConfigurations;
        this.executor = executor;
        this.stateCallback = stateCallback;
        this.sessionTemplateId = sessionTemplateId;
        this.sessionParameters = sessionParameters;
        this.extensionMode = extensionMode;
        this.extensionStateCallback = extensionStateCallback;
        this.postviewOutputConfiguration = postviewOutputConfiguration;
    }

    @Override
    public final boolean equals(Object otherObject) {
        if (this == otherObject) {
            return true;
        }
        if (otherObject instanceof ExtensionSessionConfigData) {
            ExtensionSessionConfigData other = (ExtensionSessionConfigData) otherObject;
            if (!this.outputConfigurations.equals(other.outputConfigurations)) {
                return false;
            }
            // The executor and the extension state callback are compared by identity; the other
            // fields by equals, with MiscUtils.areEqual for the state callback, the parameters and
            // the postview output.
            if (this.executor != other.executor) {
                return false;
            }
            if (!MiscUtils.areEqual(this.stateCallback, other.stateCallback) || this.sessionTemplateId != other.sessionTemplateId || !MiscUtils.areEqual(this.sessionParameters, other.sessionParameters) || !this.extensionMode.equals(other.extensionMode)) {
                return false;
            }
            if (this.extensionStateCallback != other.extensionStateCallback) {
                return false;
            }
            return MiscUtils.areEqual(this.postviewOutputConfiguration, other.postviewOutputConfiguration);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The session type is always 2.
        int result = Integer.hashCode(2) * 31;
        // Each step adds the next field's hash to the running total and multiplies by 31; the
        // postview hash is added last without multiplying and counts as 0 when it is null.
        result = (this.outputConfigurations.hashCode() + result) * 31;
        // Every field except the postview output is dereferenced in hashCode, so all of them must
        // be non-null to hash; equals also dereferences the output list and the extension mode.
        result = (this.executor.hashCode() + result) * 31;
        result = (this.stateCallback.hashCode() + result) * 31;
        result = (Integer.hashCode(this.sessionTemplateId) + result) * 31;
        result = (this.sessionParameters.hashCode() + result) * 31;
        result = (this.extensionMode.hashCode() + result) * 31;
        result = (this.extensionStateCallback.hashCode() + result) * 31;
        OutputConfigurationHolder postview = this.postviewOutputConfiguration;
        return result + (postview == null ? 0 : postview.hashCode());
    }

    @Override
    public final String toString() {
        return "ExtensionSessionConfigData(sessionType=2, outputConfigurations=" + this.outputConfigurations + ", executor=" + this.executor + ", stateCallback=" + this.stateCallback + ", sessionTemplateId=" + this.sessionTemplateId + ", sessionParameters=" + this.sessionParameters + ", extensionMode=" + this.extensionMode + ", extensionStateCallback=" + this.extensionStateCallback + ", postviewOutputConfiguration=" + this.postviewOutputConfiguration + ")";
    }
}
