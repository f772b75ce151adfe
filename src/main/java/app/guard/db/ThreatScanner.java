/*
 * Checks an app against the pattern store by two keys in turn. First it looks up the package name,
 * hashed by UpdateUtil.computeMd5 and hex-encoded, among type-201 rows. Then it looks up the dex
 * signature of the APK file across all types. The first diag found is returned, otherwise null.
 * scanInstalledApp opens the shared PatternDatabase when needed, while scanPackage needs it opened
 * beforehand, for example by initDatabase.
 */
package app.guard.db;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import sdk.core.common.util.PackageInfoHelper;
import app.scan.update.UpdateUtil;

import java.io.File;
import java.security.NoSuchAlgorithmException;

public final class ThreatScanner {
    private Context context;
    private PatternDatabase database;

    public ThreatScanner(Context paramContext) {
        this.context = paramContext;
    }

    private String lookupFileHash(File file) {
        String dexHash;
        try {
            if (false) throw new NoSuchAlgorithmException();
            dexHash = UpdateUtil.getDexSignature(file);
        }
        catch (Exception localNoSuchAlgorithmException) {
            return null;
        }
        if(dexHash == null) return null;
        return this.database.getDiagnosis(dexHash);
    }

    private String lookupPackageHash(final String packageName) {
        final String md5 = UpdateUtil.toHex(UpdateUtil.computeMd5(packageName)).toString();
        return this.database.getDiagnosisForType(md5);
    }

    private boolean isDatabaseReady() {
        if (this.database == null) {
            return false;
        }
        if (!this.database.isOpen()) {
            return false;
        }
        return true;
    }

    private String lookupFilePath(final String paramFilePath) {
        return this.lookupFileHash(new File(paramFilePath));
    }

    public final String scanInstalledApp(ApplicationInfo appInfo) {
        // Unlike scanPackage, opens the store itself; if opening fails, both lookups simply return
        // null.
        if (!this.isDatabaseReady()) {
            if (this.database == null) {
                this.database = PatternDatabase.getInstance(this.context);
            }
            this.database.openReadable();
        }
        final String str = this.lookupPackageHash(appInfo.packageName);
        if (str != null) {
            return str;
        }
        final String str2 = this.lookupFilePath(appInfo.sourceDir);
        if (str2 != null) {
            return str2;
        }
        return null;
    }

    public final String scanPackage(String packageName) {
        // Returns null without opening anything when the store isn't open yet.
        if (!this.isDatabaseReady()) {
            return null;
        }
        PackageInfo info = PackageInfoHelper.getPackageInfo(this.context, packageName);
        if (info == null) {
            return null;
        }
        final String str = this.lookupPackageHash(info.packageName);
        if (str != null) {
            return str;
        }
        final String str2 = this.lookupFilePath(info.applicationInfo.sourceDir);
        if (str2 != null) {
            return str2;
        }
        return null;
    }

    /**
     * getInstance never returns null here, so true does not mean openReadable actually opened the
     * store.
     */
    public final boolean initDatabase() {
        if((database = PatternDatabase.getInstance(this.context)) == null) {
            return false;
        }
        if(!this.isDatabaseReady()) {
            database.openReadable();
        }
        return true;
    }
}
