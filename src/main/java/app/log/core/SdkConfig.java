package app.log.core;

/**
 * How an adapter writes its lines: the log tag, the current thread's name, and how many lines of
 * the caller's stack follow, after skipping methodOffset frames.
 */
public class SdkConfig {

    private final boolean showThreadInfo;
    private final int methodCount;
    private final int methodOffset;
    final String tag;

    private SdkConfig(SdkConfigBuilder builder) {
        showThreadInfo = builder.showThreadInfo;
        methodCount = builder.methodCount;
        methodOffset = builder.methodOffset;
        tag = builder.tag;
    }

    public static SdkConfigBuilder newBuilder() {
        return new SdkConfigBuilder();
    }

    String format(String message) {
        StringBuilder line = new StringBuilder();
        if (showThreadInfo) {
            line.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        }
        if (methodCount > 0) {
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            // The caller's frames start after the runtime's and this package's own.
            int start = methodOffset;
            for (int i = 0; i < trace.length; i++) {
                if (trace[i].getClassName().startsWith("app.log.core.")) {
                    start = i + 1 + methodOffset;
                }
            }
            for (int i = start; i < trace.length && i < start + methodCount; i++) {
                line.append(trace[i]).append('\n');
            }
        }
        return line.append(message).toString();
    }

    public static class SdkConfigBuilder {

        private boolean showThreadInfo = true;
        private int methodCount = 2;
        private int methodOffset;
        private String tag = "SDK";

        public SdkConfigBuilder showThreadInfo(boolean showThreadInfo) {
            this.showThreadInfo = showThreadInfo;
            return this;
        }

        public SdkConfigBuilder methodCount(int methodCount) {
            this.methodCount = methodCount;
            return this;
        }

        public SdkConfigBuilder methodOffset(int methodOffset) {
            this.methodOffset = methodOffset;
            return this;
        }

        public SdkConfigBuilder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
