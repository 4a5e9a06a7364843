// Stand-in for RxHttp (rxhttp.wrapper.entity.Progress), which no registry here serves: the state of an upload or download.
package rxhttp.wrapper.entity;

public class Progress {
    private final int progress;
    private final long currentSize;
    private final long totalSize;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.progress = totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 0;
    }

    /** Percent done, 0..100; 0 while the total size is unknown. */
    public int getProgress() {
        return progress;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
