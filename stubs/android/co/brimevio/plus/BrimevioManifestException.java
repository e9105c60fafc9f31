// Stand-in for the Brimevio push SDK's BrimevioManifestException: a manifest setting is invalid.
package co.brimevio.plus;

public class BrimevioManifestException extends Exception {
    public BrimevioManifestException(String message) { super(message); }
}
