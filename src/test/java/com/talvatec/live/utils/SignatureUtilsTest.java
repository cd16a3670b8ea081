/*
 * Checks that the signature helper hashes the app's own signing certificate into uppercase hex
 * MD5, SHA-1 and SHA-256 digests, and returns null when the package has no signatures.
 */
package com.talvatec.live.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignatureUtilsTest {

    @Test
    public void readsTheAppsSigningCertificateDigests() {
        Context context = RuntimeEnvironment.getApplication();
        // The shadow's mutable package info lets the test set the signatures that the helper reads
        // back through the package manager.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        // With no signatures the helper returns null instead of failing.
        info.signatures = null;
        assertNull(SignatureUtils.getAppSignature(context));
        // the certificate bytes "abc": digests known from the standard test vectors
        info.signatures = new Signature[]{new Signature("616263")};
        assertEquals("900150983CD24FB0D6963F7D28E17F72", SignatureUtils.getAppSignature(context));
        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", SignatureUtils.getAppSignatureSHA1(context));
        assertEquals("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD", SignatureUtils.getAppSignatureSHA256(context));
    }
}
