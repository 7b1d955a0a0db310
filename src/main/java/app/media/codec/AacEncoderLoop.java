package app.media.codec;

// SKELETON: to be written by the live stream issue.
public final class AacEncoderLoop implements Runnable {
    public final AacEncoder encoder;

    public AacEncoderLoop(AacEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void run() {
    }
}
