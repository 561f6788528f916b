// Stand-in for jp.luk.Scramble, the asset descrambler: it descrambles nothing, and the project's
// own assets are stored as they are.
package jp.luk;

public final class Scramble {
    private Scramble() {
    }

    /** Returns the bytes it is given. */
    public static byte[] decryption(String key, byte[] data) {
        return data;
    }
}
