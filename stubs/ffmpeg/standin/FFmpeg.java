package ffmpeg.standin;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for an FFmpeg library, whose Android binary can't run here: it runs the machine's
 * ffmpeg program (Debian's package) with the same arguments on its own thread and reports start,
 * each output line as progress, then success or failure with the whole output, then finish.
 */
public final class FFmpeg {
    public static final String PROGRAM = "ffmpeg";

    private FFmpeg() {
    }

    public static FFmpegTask execute(final String[] args, final ExecuteResponseHandler handler) {
        final FFmpegTask task = new FFmpegTask();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                main.post(handler::onStart);
                StringBuilder output = new StringBuilder();
                boolean success = false;
                try {
                    List<String> command = new ArrayList<>();
                    command.add(PROGRAM);
                    command.addAll(Arrays.asList(args));
                    task.process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    if (task.cancelled) {
                        task.process.toHandle().destroy();
                    }
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(task.process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        main.post(() -> handler.onProgress(progress));
                    }
                    success = task.process.waitFor() == 0;
                } catch (IOException | InterruptedException x) {
                    output.append(x);
                }
                final String text = output.toString();
                final boolean succeeded = success;
                main.post(() -> {
                    if (succeeded) {
                        handler.onSuccess(text);
                    } else {
                        handler.onFailure(text);
                    }
                    handler.onFinish();
                });
            }
        }, "ffmpeg").start();
        return task;
    }
}
