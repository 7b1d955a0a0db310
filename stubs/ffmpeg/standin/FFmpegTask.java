package ffmpeg.standin;

/**
 * Stand-in for an FFmpeg library's running task: one run of the machine's ffmpeg program.
 */
public class FFmpegTask {
    public volatile Process process;
    public volatile boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Ends the run: ffmpeg gets SIGTERM, closes its output file and exits; its output is read to
     * the end (Process.destroy() would close it), so success or failure comes once ffmpeg is gone.
     */
    public void cancel(boolean mayInterrupt) {
        cancelled = true;
        Process running = process;
        if (running != null) {
            running.toHandle().destroy();
        }
    }
}
