/*
 * Holds an array of frame values and a current index into it. The setters check their arguments,
 * and an index outside the array reads as 0.
 */
package unnamed;

public final class FrameSequence {
    private int currentFrameIndex;
    private int[] frames;

    public FrameSequence() {
        frames = new int[0];
    }


    public final void setCurrentFrameIndex(int index) {
        Preconditions.checkRange(index, "currentFrameIndex", 0, frames.length - 1);
        currentFrameIndex = index;
    }


    /**
     * With the default empty array, every read returns 0.
     */
    public final int getCurrentFrame() {
        if (currentFrameIndex >= 0 && currentFrameIndex <= frames.length - 1)
            return frames[currentFrameIndex];
        else
            return 0;
    }


    public final void setFrames(int[] frames) {
        Preconditions.checkNotNull(frames, "frames");
        this.frames = frames;
    }
}
