// Stand-in for the base interface of camera pipeline components.
package unnamed;

public interface BaseComponent {
}
