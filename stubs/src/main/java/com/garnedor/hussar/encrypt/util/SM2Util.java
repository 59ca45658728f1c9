// Stand-in for the framework's encrypt module: SM2 key generation and decryption on BouncyCastle.
package com.garnedor.hussar.encrypt.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Hex;

/**
 * SM2 工具（曲线 sm2p256v1）。公钥为未压缩点 04||x||y 的 hex，私钥为 32 字节 d 的 hex。
 * 密文格式为 C1C3C2（C1 为未压缩点），C1 开头的 04 可有可无（前端 sm-crypto 默认不带）。
 */
public final class SM2Util {

    private static final ECDomainParameters DOMAIN = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));

    private SM2Util() {
    }

    /** 生成密钥对：pubKey、priKey（hex） */
    public static Map<String, String> generateKeyPair() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(DOMAIN, new SecureRandom()));
        AsymmetricCipherKeyPair keyPair = generator.generateKeyPair();
        Map<String, String> keys = new HashMap<>();
        keys.put("pubKey", Hex.toHexString(((ECPublicKeyParameters) keyPair.getPublic()).getQ().getEncoded(false)));
        keys.put("priKey", Hex.toHexString(BigIntegers.asUnsignedByteArray(32, ((ECPrivateKeyParameters) keyPair.getPrivate()).getD())));
        return keys;
    }

    /** 用私钥解密 C1C3C2 密文，返回 UTF-8 明文；解密失败抛出 IllegalArgumentException */
    public static String decrypt(String cipherHex, String priKeyHex) {
        byte[] cipher = Hex.decode(cipherHex);
        ECPrivateKeyParameters privateKey = new ECPrivateKeyParameters(new BigInteger(1, Hex.decode(priKeyHex)), DOMAIN);
        if (cipher.length > 0 && cipher[0] == 0x04) {
            try {
                return decrypt(cipher, privateKey);
            } catch (IllegalArgumentException e) {
                // 04 也可能是不带前缀时 x 的第一个字节，补上前缀再试（C3 摘要校验保证不会误判）
            }
        }
        return decrypt(Arrays.prepend(cipher, (byte) 0x04), privateKey);
    }

    private static String decrypt(byte[] cipher, ECPrivateKeyParameters privateKey) {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, privateKey);
        try {
            return new String(engine.processBlock(cipher, 0, cipher.length), StandardCharsets.UTF_8);
        } catch (InvalidCipherTextException e) {
            throw new IllegalArgumentException("SM2 decryption failed", e);
        }
    }
}
