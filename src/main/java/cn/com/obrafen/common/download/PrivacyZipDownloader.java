/*
 * Runs one background download per instance: download stores the URL, mode and version, then start
 * runs either the privacy path or a plain fetch into the file cache. The privacy path does nothing
 * when the version file already holds the requested version. Otherwise it downloads the zip to the
 * cache directory, unpacks it into the privacy directory, records the version and deletes the zip.
 * fetch writes through a temporary file, so a failed transfer does not replace the target.
 */
package cn.com.obrafen.common.download;

import android.app.Activity;
import android.text.TextUtils;

import cn.com.obrafen.util.FileUtil;
import cn.com.obrafen.util.ShareUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 后台下载文件：开机图等保存到文件缓存目录；隐私协议压缩包解压到协议页面的本地目录。
 * 先调用download设置要下载的文件，再调用start开始
 */
public class PrivacyZipDownloader extends Thread {
    // 协议页面本地目录，与 FileUtil.getPrivacyStatementPath 相同
    private static final String PRIVACY_DIR = "iweekly_privacy_1";
    private static final String VERSION_FILE = "version";
    private final Activity activity;
    /**
     * Set by download. A Thread can be started only once, so each download needs a new instance.
     */
    private String url;
    private boolean isPrivacy;
    private int version;

    public PrivacyZipDownloader(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param isPrivacy true时url是隐私协议压缩包，下载后解压
     * @param version   隐私协议版本，本地已是这个版本时不再下载
     */
    public void download(String url, boolean isPrivacy, int version) {
        this.url = url;
        this.isPrivacy = isPrivacy;
        this.version = version;
    }

    @Override
    public void run() {
        // Returns at once if download was not called or was given an empty URL.
        if (TextUtils.isEmpty(url))
            return;
        try {
            // A non-privacy file is skipped when FileUtil reports it as already downloaded.
            // Otherwise it is saved in the cache directory for the URL, under the URL's file name.
            if (isPrivacy)
                downloadPrivacy();
            else if (!FileUtil.isDownloaded(url))
                fetch(new File(FileUtil.getDirPath(ShareUtil.getCacheKey(url)),
                        FileUtil.getFileName(url)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void downloadPrivacy() throws IOException {
        File dir = new File(FileUtil.getStoragePath(PRIVACY_DIR), PRIVACY_DIR);
        File versionFile = new File(dir, VERSION_FILE);
        // Version 3 against a version file holding "3" after trimming returns at once. A missing
        // or unreadable file reads as null and does not match.
        if (String.valueOf(version).equals(readText(versionFile)))
            return;
        File zip = new File(activity.getCacheDir(), "privacy_" + version + ".zip");
        fetch(zip);
        // The version file is written only after unzip succeeds, so a failed unpack is tried again
        // next time. The zip is deleted either way.
        try {
            unzip(zip, dir);
            OutputStream out = new FileOutputStream(versionFile);
            try {
                out.write(String.valueOf(version).getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } finally {
            zip.delete();
        }
    }

    /**
     * 下载到临时文件，完成后改名为target
     */
    private void fetch(File target) throws IOException {
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build())
                .execute();
        try {
            if (!response.isSuccessful() || response.body() == null)
                throw new IOException("download failed: " + response.code() + " " + url);
            // Writing to a .tmp file beside the target and renaming it afterwards keeps a
            // half-written download from appearing under the target name.
            File temp = new File(target.getPath() + ".tmp");
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                write(in, out);
            } finally {
                out.close();
            }
            if (!temp.renameTo(target))
                throw new IOException("cannot rename " + temp);
        } finally {
            response.close();
        }
    }

    private void unzip(File zip, File dir) throws IOException {
        dir.mkdirs();
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                // Each entry must resolve inside dir. A name such as ../x stops the whole unzip
                // with an IOException, and entries already written stay in place.
                if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator))
                    throw new IOException("invalid zip entry: " + entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Creates the parent folders for entries whose directories are not listed
                    // separately in the zip.
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        // Reads from a ZipInputStream stop at the end of the current entry, so
                        // write copies exactly one file.
                        write(in, out);
                    } finally {
                        out.close();
                    }
                }
            }
        } finally {
            in.close();
        }
    }

    private static void write(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1)
            out.write(buffer, 0, len);
    }

    private static String readText(File file) {
        if (!file.exists())
            return null;
        try {
            InputStream in = new FileInputStream(file);
            try {
                // Reads the whole file into one buffer sized from its length. A short read keeps
                // only the bytes read, and trimming stops a trailing newline from breaking the
                // version match.
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0)
                        break;
                    read += n;
                }
                return new String(data, 0, read, "UTF-8").trim();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
