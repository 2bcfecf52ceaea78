/*
 * Captures an installed package's identity for comparison: its name, its version name, a
 * debuggable flag and the set of SHA-512 digests of its signing certificates. Equality and hashing
 * cover all four, so two captures match only when every field and the whole digest set agree.
 */
package customtabs.connection;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PackageSignature {
    public final Boolean debuggable;
    public final String packageName;
    public final Set<String> signatureHashes;
    public final String versionName;

    public PackageSignature(PackageInfo packageInfo, boolean z) throws NoSuchAlgorithmException {
        String str = packageInfo.packageName;
        Signature[] signatureArr = packageInfo.signatures;
        HashSet<String> hashSet = new HashSet<>();
        // Each signature is hashed on its own and stored as URL-safe Base64 without line breaks;
        // the set drops duplicate digests, so identical signatures count once.
        for (Signature signature : signatureArr) {
            try {
                hashSet.add(Base64.encodeToString(MessageDigest.getInstance("SHA-512").digest(signature.toByteArray()), Base64.NO_WRAP | Base64.URL_SAFE));
            } catch (NoSuchAlgorithmException unused) {
                throw new IllegalStateException("Platform does not supportSHA-512 hashing");
            }
        }
        String str2 = packageInfo.versionName;
        this.packageName = str;
        this.signatureHashes = hashSet;
        this.versionName = str2;
        this.debuggable = Boolean.valueOf(z);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && (obj instanceof PackageSignature)) {
            PackageSignature packageSignature = (PackageSignature) obj;
            return this.packageName.equals(packageSignature.packageName)
                    && this.versionName.equals(packageSignature.versionName)
                    && this.debuggable == packageSignature.debuggable
                    && this.signatureHashes.equals(packageSignature.signatureHashes);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 92821. With packageName hash p, versionName hash v and
        // debuggable true, the seed is (p*92821 + v)*92821 + 1, and each digest string's hash is
        // then folded in the same way, wrapping on int overflow.
        int hashCode = ((this.versionName.hashCode() + (this.packageName.hashCode() * 92821)) * 92821) + (this.debuggable.booleanValue() ? 1 : 0);
        Iterator<String> it = this.signatureHashes.iterator();
        while (it.hasNext()) {
            hashCode = (hashCode * 92821) + it.next().hashCode();
        }
        return hashCode;
    }
}
