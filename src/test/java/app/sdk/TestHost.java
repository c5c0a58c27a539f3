package app.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;

import app.sdk.util.ThreadPools;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * What the tests stand in for: the installed APK and the Play Store; and what they read back: the
 * scripts that reached JS once the main looper and the shared worker are done.
 */
class TestHost {

    static List<String> scripts() throws Exception {
        // Idling runs every task posted to the main looper, which may queue more work on the
        // worker.
        shadowOf(Looper.getMainLooper()).idle();
        // The worker has one thread and runs tasks in order, so when this empty task finishes,
        // every task queued before it has finished too.
        ThreadPools.executor.submit(() -> { }).get();
        List<String> scripts = new ArrayList<>();
        // ShadowLog keeps each log line since the test began, in order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    /** The events of the last OnGetEventFromLocal call that reached JS. */
    static JSONArray localEvents() throws Exception {
        List<String> scripts = scripts();
        // Only the last script is parsed, so OnGetEventFromLocal must be the most recent call to
        // JS.
        String script = scripts.get(scripts.size() - 1);
        // The regex strips the call name and the closing parenthesis to leave the JSON argument;
        // any other last script is left whole and fails to parse.
        return new JSONObject(script.replaceFirst("^FFEvent\\.OnGetEventFromLocal\\((.*)\\)$", "$1"))
                .getJSONArray("events");
    }

    /**
     * Installs as the app's APK an empty ZIP whose signing block holds a signature entry and, when
     * given, the channel entry.
     */
    static void installApk(String channel) throws Exception {
        // With no channel the value is empty and only the signature pair is written.
        byte[] value = channel == null ? new byte[0] : channel.getBytes(StandardCharsets.UTF_8);
        // A pair is an 8-byte length, a 4-byte ID and the value: the signature pair with 3 zero
        // bytes takes 15, and the channel pair adds 12 plus the JSON's byte length.
        int pairs = 8 + 4 + 3 + (channel == null ? 0 : 8 + 4 + value.length);
        // The file is the leading size field, the pairs, the 24-byte footer and the 22-byte end
        // record; with no channel that is 8 + 15 + 24 + 22 = 69 bytes.
        ByteBuffer apk = ByteBuffer.allocate(8 + pairs + 24 + 22).order(ByteOrder.LITTLE_ENDIAN);
        // The block size counts the pairs and the footer but not the leading field, so
        // ChannelReader's start, the directory offset minus that size, lands at byte 8; each pair
        // length counts the ID and the value.
        apk.putLong(pairs + 24).putLong(4 + 3).putInt(0x7109871a).put(new byte[3]);
        if (channel != null) {
            apk.putLong(4 + value.length).putInt(0x71777777).put(value);
        }
        // The footer repeats the block size and then the 16-byte magic.
        apk.putLong(pairs + 24).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // The central directory is empty, so its offset is where the end record starts: 8 + 15 +
        // 24 = 47 with no channel.
        int centralDirectory = apk.position();
        // The end record is its signature, 8 bytes of disk numbers and entry counts, the 4-byte
        // directory size, the offset at byte 16 that ChannelReader reads, and a zero comment
        // length.
        apk.putInt(0x06054b50).putLong(0).putInt(0).putInt(centralDirectory).putShort((short) 0);
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "base.apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk.array());
        }
        // ChannelReader opens whatever path sourceDir holds.
        app.getApplicationInfo().sourceDir = file.getPath();
    }

    /** A Play Store whose referrer service answers this referrer. */
    static void installPlayStore(String referrer) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        // com.android.vending is the Play Store's package name.
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(app.getPackageManager()).installPackage(store);

        // The action, package and class must match what the referrer client binds to, or no
        // service is found.
        ComponentName service = new ComponentName(store.packageName,
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        Intent intent = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE")
                .setComponent(service);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = service.getPackageName();
        resolveInfo.serviceInfo.name = service.getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, resolveInfo);
        // Binding to the intent hands back this stub as the service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, service,
                new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) {
                        Bundle answer = new Bundle();
                        answer.putString("install_referrer", referrer);
                        return answer;
                    }
                });
    }
}
