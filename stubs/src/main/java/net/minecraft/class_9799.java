// Stand-in for the game's buffer allocator (yarn: BufferAllocator).
package net.minecraft;

public class class_9799 implements AutoCloseable {
    private final int size;

    public class_9799(int size) {
        this.size = size;
    }

    /**
     * Frees nothing here; the game's releases its native buffer.
     */
    @Override
    public void close() {
    }
}
