/*
 * Checks the precondition, probes the state, shows the proof prompt, and commits on a success
 * reply before it answers done.
 */
package unnamed;

/** Enrolls app unlock: the state is read, the user proves it on the prompt, then it is committed. */
public final class EnrollmentFlow {
  public static void start(boolean userAuthOnly, boolean biometricAvailable, BoundReference state, ProofPrompt proof,
                           BoundReference commit, Callback done) {
    // When only biometrics are allowed and none is available, done gets a code 2 failure and no
    // prompt is shown.
    if (userAuthOnly && !biometricAvailable) {
      done.invoke(KeyResults.failure("No fingerprint or face is set up on this phone.", 2));
      return;
    }
    // Reading the state first makes a broken Keystore fail before the user is asked.
    state.invoke();
    // userAuthOnly chooses authenticator set 15, otherwise 32783, which is the set CipherPrompt
    // uses.
    proof.show(userAuthOnly ? 15 : 32783, value -> {
      byte[] reply = (byte[]) value;
      // Only a success reply (first byte 0) is committed; failure replies go to done as they are.
      if (reply[0] == 0) {
        try {
          commit.invoke();
        } catch (Throwable e) {
          // A failed commit turns the success into a code 2 failure, so done never reports an
          // enrollment that was not stored.
          reply = KeyResults.failure("Fingerprint unlock is unavailable. Try again with your phone PIN.", 2);
        }
      }
      return done.invoke(reply);
    });
  }
}
