// Stand-in for an acquired image.
package unnamed;

public interface ImageHandle {}
