/*
 * Holds a fixed number of byte blocks and renders them as a byte grid scaled in both directions;
 * head picks the block that current() returns.
 */
package app.buffer;

public final class ByteRingBuffer {
    public final ByteBlock[] blocks;
    public final int blockLength;
    public final int capacity;
    public int head;

    public ByteRingBuffer(int capacity, int blockSize) {
        this.blocks = new ByteBlock[capacity];
        for (int i = 0; i < blocks.length; i++) {
            // Each block holds (blockSize + 4) * 17 + 1 bytes, so blockSize 10 gives 239 bytes,
            // while blockLength below is 170.
            blocks[i] = new ByteBlock((blockSize + 4) * 17 + 1);
        }
        this.blockLength = blockSize * 17;
        this.capacity = capacity;
        // current() needs head set to a valid index first; at -1 it throws
        // ArrayIndexOutOfBoundsException.
        this.head = -1;
    }

    // Scales every block into rows: each byte is repeated horizontalScale times and each block
    // verticalScale times; the first block ends up in the last rows.
    public final byte[][] toByteArrays(int horizontalScale, int verticalScale) {
        int height = capacity * verticalScale;
        int width = blockLength * horizontalScale;

        byte[][] result = new byte[height][width];
        int rowCount = capacity * verticalScale;

        int rowIndex = 0;
        while (rowIndex < rowCount) {
            int nextRow = rowIndex + 1;
            ByteBlock block = blocks[rowIndex / verticalScale];

            int rowLength = block.data.length * horizontalScale;
            byte[] row = new byte[rowLength];
            int column = 0;

            while (column < rowLength) {
                int nextColumn = column + 1;
                row[column] = block.data[column / horizontalScale];
                column = nextColumn;
            }

            // With capacity 2 and verticalScale 3, rowIndex 0–2 copy blocks[0] into rows 5, 4, 3,
            // and rowIndex 3–5 copy blocks[1] into rows 2, 1, 0; each row is block.data.length *
            // horizontalScale bytes long.
            result[rowCount - rowIndex - 1] = row;
            rowIndex = nextRow;
        }
        return result;
    }

    public final ByteBlock current() {
        return blocks[head];
    }
}
