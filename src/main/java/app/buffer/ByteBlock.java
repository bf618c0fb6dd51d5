/*
 * Fixed-size byte array with a mutable offset that starts at zero.
 */
package app.buffer;

public final class ByteBlock {
    public final byte[] data;
    public int offset;

    public ByteBlock(int size) {
        this.data = new byte[size];
        this.offset = 0;
    }
}
