/*
 * Source type that also exposes a ConfigData through getConfig.
 */
package unnamed;

public interface ConfigSource extends SourceBase {
    ConfigData getConfig();
}
