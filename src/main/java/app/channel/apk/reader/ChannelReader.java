package app.channel.apk.reader;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the channel values that the packaging tool writes into the installed APK: a UTF-8 JSON
 * object in the APK Signing Block, which ends right before the ZIP central directory.
 */
public class ChannelReader {

    private static final int CHANNEL_ID = 0x71777777;
    private static final int END_OF_CENTRAL_DIRECTORY = 0x06054b50;
    private static final String BLOCK_MAGIC = "APK Sig Block 42";

    /**
     * The channel value for key, or null when the APK carries no channel entry or no such key.
     */
    public static String read(Context context, String key) throws IOException, JSONException {
        // sourceDir is the path of the base APK, which holds the signing block.
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            String json = channelEntry(apk);
            // A key that is absent gives the null fallback, not an empty string.
            return json == null ? null : new JSONObject(json).optString(key, null);
        }
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static String channelEntry(RandomAccessFile apk) throws IOException {
        // The end record is 22 bytes, followed by a comment of at most 65535 bytes.
        int tailLength = (int) Math.min(apk.length(), 22 + 0xffff);
        ByteBuffer tail = read(apk, apk.length() - tailLength, tailLength);
        // This is the last offset where a whole 22-byte record fits; the scan runs backwards from
        // it so that a comment at the end of the file is skipped.
        int end = tailLength - 22;
        while (end >= 0 && tail.getInt(end) != END_OF_CENTRAL_DIRECTORY) {
            end--;
        }
        if (end < 0) {
            return null;
        }
        // Offset 16 of the end record holds the central directory offset as an unsigned 32-bit
        // value, so it is masked into a long.
        long centralDirectory = tail.getInt(end + 16) & 0xffffffffL;
        // A smaller offset leaves no room for the 8-byte leading size field and the 24-byte
        // footer.
        if (centralDirectory < 32) {
            return null;
        }
        // The block ends with its size (8 bytes) and the magic (16 bytes).
        ByteBuffer footer = read(apk, centralDirectory - 24, 24);
        String magic = new String(footer.array(), 8, 16, StandardCharsets.US_ASCII);
        long blockSize = footer.getLong(0);
        // The size counts everything after the leading size field, so the block starts at
        // centralDirectory - blockSize - 8, and that must not fall before the file start.
        if (!BLOCK_MAGIC.equals(magic) || blockSize < 24 || blockSize > centralDirectory - 8) {
            return null;
        }
        // The pairs lie between the leading size field and the footer: length, ID, value.
        ByteBuffer pairs = read(apk, centralDirectory - blockSize, (int) blockSize - 24);
        while (pairs.remaining() >= 12) {
            // The length counts the 4-byte ID plus the value, so the value is length - 4 bytes.
            long length = pairs.getLong();
            int id = pairs.getInt();
            if (id == CHANNEL_ID) {
                return new String(pairs.array(), pairs.position(), (int) length - 4, StandardCharsets.UTF_8);
            }
            pairs.position(pairs.position() + (int) length - 4);
        }
        return null;
    }
}
