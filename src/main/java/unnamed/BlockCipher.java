/*
 * Encrypts and decrypts byte arrays in 8-byte blocks with a 128-bit key built from key bytes of
 * any length. encrypt pads the data to whole blocks and runs cryptBlock forward on each block.
 * decrypt runs cryptBlock backward and strips the padding, so its input must come from encrypt
 * with the same key. Each block is read and written as a pair of big-endian ints.
 */
package unnamed;

/**
 * XTEA block cipher (64-bit blocks, 32 cycles) in ECB mode with PKCS#5 padding. Keys of any
 * length are repeated to fill the 128-bit key.
 */
public final class BlockCipher {

    private static final int DELTA = 0x9E3779B9;
    private static final int CYCLES = 32;
    private final int[] key = new int[4];

    public BlockCipher(byte[] keyBytes) {
        // Packs the key bytes big-endian, four to an int, cycling through keyBytes: with key bytes
        // a, b, c, key[0] is a,b,c,a and key[1] is b,c,a,b. An empty key throws
        // ArithmeticException from the modulo.
        for (int i = 0; i < 16; i++)
            key[i / 4] = (key[i / 4] << 8) | (keyBytes[i % keyBytes.length] & 0xff);
    }

    public final byte[] encrypt(byte[] data) {
        // There are always 1 to 8 pad bytes, each holding the count. For example, 5 bytes get 3
        // pad bytes for a total of 8, while 16 bytes get a full block of 8. This way decrypt can
        // always read the count from the last byte.
        int pad = 8 - data.length % 8;
        byte[] out = new byte[data.length + pad];
        System.arraycopy(data, 0, out, 0, data.length);
        for (int i = data.length; i < out.length; i++)
            out[i] = (byte) pad;
        for (int i = 0; i < out.length; i += 8)
            cryptBlock(out, i, true);
        return out;
    }

    public final byte[] decrypt(byte[] data) {
        if (data.length == 0 || data.length % 8 != 0)
            throw new IllegalArgumentException("Cipher text length " + data.length + " is not a multiple of 8");
        byte[] out = new byte[data.length];
        System.arraycopy(data, 0, out, 0, data.length);
        for (int i = 0; i < out.length; i += 8)
            cryptBlock(out, i, false);
        // Reads back the count that encrypt wrote into the last byte, as a signed byte value.
        int pad = out[out.length - 1];
        if (pad < 1 || pad > 8)
            throw new IllegalArgumentException("Bad padding");
        byte[] plain = new byte[out.length - pad];
        System.arraycopy(out, 0, plain, 0, plain.length);
        return plain;
    }

    /**
     * Works in place on the 8 bytes at off. Both directions share the key schedule: key[sum & 3]
     * for v0 and key[(sum >>> 11) & 3] for v1.
     */
    private void cryptBlock(byte[] b, int off, boolean encrypt) {
        int v0 = readInt(b, off);
        int v1 = readInt(b, off + 4);
        if (encrypt) {
            int sum = 0;
            for (int i = 0; i < CYCLES; i++) {
                v0 += (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + key[sum & 3]);
                sum += DELTA;
                v1 += (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + key[(sum >>> 11) & 3]);
            }
        } else {
            // Decryption starts from the sum that encryption ended with (32 additions of DELTA,
            // wrapping in int) and undoes the two half-steps in reverse order.
            int sum = DELTA * CYCLES;
            for (int i = 0; i < CYCLES; i++) {
                v1 -= (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + key[(sum >>> 11) & 3]);
                sum -= DELTA;
                v0 -= (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + key[sum & 3]);
            }
        }
        writeInt(b, off, v0);
        writeInt(b, off + 4, v1);
    }

    private static int readInt(byte[] b, int off) {
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    private static void writeInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }
}
