package lifecycle;

/**
 * Told when the host comes back to the foreground and when it leaves it.
 */
public interface ResumeListener {
    void onResume();

    void onPause();
}
