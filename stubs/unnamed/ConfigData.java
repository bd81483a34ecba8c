// Stand-in for a source's configuration data.
package unnamed;

public class ConfigData {
}
