package com.evrolix.gamesdk.fusion;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.utils.LogUtil;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the signature of purchase data (SHA256withRSA). No key ships with the SDK: the game sets
 * its own in the manifest meta-data AW_IAP_PUBLIC_KEY. Without it every check fails, so nothing is
 * consumed.
 */
public class CipherUtil {

    private static final String SIGN_ALGORITHMS = "SHA256WithRSA";

    /**
     * @param content   支付数据
     * @param sign      签名
     * @param publicKey Base64 编码的 X.509 公钥
     * @return 验签是否通过
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initVerify(pubKey);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            LogUtil.e("doCheck failed: " + e);
            return false;
        }
    }

    /**
     * The public key that the game sets in the manifest meta-data, or "" when none is set.
     */
    public static String getPublicKey() {
        try {
            ApplicationInfo info = AwSdkConstant.context().getPackageManager().getApplicationInfo(
                    AwSdkConstant.context().getPackageName(), PackageManager.GET_META_DATA);
            String key = info.metaData == null ? null : info.metaData.getString("AW_IAP_PUBLIC_KEY");
            return key == null ? "" : key;
        } catch (Exception e) {
            return "";
        }
    }
}
