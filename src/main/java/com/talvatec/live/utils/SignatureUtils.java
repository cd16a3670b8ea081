/*
 * Computes an uppercase hex fingerprint of the app's first signing certificate. The three public
 * methods differ only in the digest name they pass. Each reads the package signatures, hashes
 * signatures[0] through getSignatureHash and formats the digest with bytesToHex. Each returns null
 * instead of throwing when the lookup fails, no signature is present or the digest name is
 * unsupported.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

/**
 * 应用签名工具类
 * 用于获取和管理应用的签名信息
 */
public final class SignatureUtils {

    @NonNull
    private static final String TAG = "SignatureUtils";

    /**
     * The static entry points reach the private instance helpers through this single instance.
     */
    @NonNull
    public static final SignatureUtils INSTANCE = new SignatureUtils();

    private SignatureUtils() {
    }

    /**
     * 获取应用的签名信息
     * @param context 上下文
     * @return 应用签名的MD5哈希
     */
    @Nullable
    public static String getAppSignature(@NonNull Context context) {        try {
            // Lookup errors for this app's own package fall to the catch below, so the method
            // returns null.
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES)
                    .signatures;


            // Only the first signature is hashed and any others are ignored. A null or empty array
            // falls through to return null.
            if (signatures != null && signatures.length != 0) {
                // 使用第一个签名
                Signature signature = signatures[0];

                // An MD5 digest is 16 bytes, so the result is 32 hex characters.
                return INSTANCE.getSignatureHash(signature, "MD5");
            }
        } catch (Exception e) {
            Log.e(TAG, "获取应用签名失败: " + e.getMessage());
        }
        return null;
    }

    /**
     * 获取应用的SHA1签名
     * @param context 上下文
     * @return 应用签名的SHA1哈希
     */
    @Nullable
    public static String getAppSignatureSHA1(@NonNull Context context) {        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES)
                    .signatures;


            if (signatures != null && signatures.length != 0) {

                Signature signature = signatures[0];

                // A SHA1 digest is 20 bytes, giving 40 hex characters.
                return INSTANCE.getSignatureHash(signature, "SHA1");
            }
        } catch (Exception e) {
            Log.e(TAG, "获取SHA1签名失败: " + e.getMessage());
        }
        return null;
    }

    /**
     * 获取应用的SHA256签名
     * @param context 上下文
     * @return 应用签名的SHA256哈希
     */
    @Nullable
    public static String getAppSignatureSHA256(@NonNull Context context) {        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES)
                    .signatures;


            if (signatures != null && signatures.length != 0) {

                Signature signature = signatures[0];

                // The name goes to MessageDigest.getInstance as written. If no provider knows it,
                // getSignatureHash returns null; otherwise 32 bytes give 64 hex characters.
                return INSTANCE.getSignatureHash(signature, "SHA256");
            }
        } catch (Exception e) {
            Log.e(TAG, "获取SHA256签名失败: " + e.getMessage());
        }
        return null;
    }

    /**
     * 计算签名的哈希值
     * @param signature 签名
     * @param algorithm 哈希算法
     * @return 哈希值的十六进制字符串
     */
    @Nullable
    private String getSignatureHash(@NonNull Signature signature, @NonNull String algorithm) throws IOException {        byte[] signatureBytes = signature.toByteArray();
        
        try {
            // An unknown algorithm name is caught here and turned into null. The digest covers the
            // certificate's full encoded bytes.
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] hash = md.digest(signatureBytes);
            return bytesToHex(hash);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "计算签名哈希失败: " + e.getMessage());
            return null;
        }
    }

    /**
     * 将字节数组转换为十六进制字符串
     * @param bytes 字节数组
     * @return 十六进制字符串
     */
    @NonNull
    private String bytesToHex(@NonNull byte[] bytes) throws IOException {
        // Separator, prefix and postfix are empty, and limit -1 means no truncation, so the "..."
        // marker never appears. %02X treats a negative Byte as unsigned, so bytes 0x0A and -1 give
        // "0AFF".
        return ArraysKt.joinToString(bytes, "", "", "", -1, "...", (Function1<Byte, CharSequence>) b ->
                String.format("%02X", b));
    }
}
