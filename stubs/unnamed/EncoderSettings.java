// Stand-in for an encoder's settings.
package unnamed;

public final class EncoderSettings {}
