// Stand-in for the continuation a queued emitter resumes.
package unnamed;

public interface Resumable {}
