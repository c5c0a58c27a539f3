/*
 * Resolves the channel and sub-channel through ChannelReader, under the keys "pub" and "subpub".
 * Each value is cached in a static field after its first lookup.
 */
package app.install;

import android.content.Context;
import android.text.TextUtils;

import app.channel.apk.reader.ChannelReader;

import com.orhanobut.logger.Logger;

public class ChannelResolver {

    /**
     * An empty string means not resolved yet. If the default is also empty, the cache stays empty,
     * and the next call reads from ChannelReader again.
     */
    private static String channel = "";
    private static String subChannel = "";

    /**
     * defaultChannel is used when the read throws or returns null or empty text.
     */
    public static String getChannel(Context context, String defaultChannel) {
        if (channel.isEmpty()) {
            try {
                channel = ChannelReader.read(context, "pub");
            } catch (Exception e) {
                Logger.e("getChannel fail :" + e.getMessage());
            }
            if (TextUtils.isEmpty(channel)) {
                channel = defaultChannel;
            }
        }
        return channel;
    }

    public static String getSubChannel(Context context, String defaultChannel) {
        if (subChannel.isEmpty()) {
            try {
                subChannel = ChannelReader.read(context, "subpub");
            } catch (Exception e) {
                Logger.e("getSubPub fail :" + e.getMessage());
            }
            if (TextUtils.isEmpty(subChannel)) {
                subChannel = defaultChannel;
            }
        }
        return subChannel;
    }

}
