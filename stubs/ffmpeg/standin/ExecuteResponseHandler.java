package ffmpeg.standin;

/**
 * Stand-in for an FFmpeg library's response handler: start, each output line as progress, success
 * or failure with the whole output, then finish. Every call arrives on the main thread.
 */
public class ExecuteResponseHandler {
    public void onStart() {
    }

    public void onFinish() {
    }

    public void onProgress(String text) {
    }

    public void onSuccess(String text) {
    }

    public void onFailure(String text) {
    }
}
