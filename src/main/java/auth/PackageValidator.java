package auth;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Gate used by the ad classes: a package passes only if its name appears in a list stored
 * encrypted in this class.
 */
public abstract class PackageValidator {

    /**
     * Validates if the application package is in the list of authorized packages.
     *
     * @param context Context of the application
     * @return True if the package is authorized, False otherwise
     */
    public static boolean isAuthorizedPackage(Context context) {
        String packageName = context.getPackageName();

        try {
            String encryptedPackages = "J/3YiU/0XVDFPFDkycENjMgOYHBlmNI65bQFX6TttHRT0WrJNAu+tzVJdn/Qs4DNxTS4bMQy+O/T98o+n63YGESSkNPFxcFiijmkUK9tQRuoe3aF97i7Gli8f67nU6HUkp0X4BlzBa1vn12jqA7B+l+O4P9xP3qtaz5qmm13KdqU1p2vXa/P7uWrUwEsWqtjrj4YMrpSW0fpCglbTejkEOtLgGna/pnaqK6dv7toD26lm+t6bUfSG3i9BqAVteyhajV9UqBmhPfMQ4zAc3+GFA==";
            String encodedKey = "yJVQ/ySlNF8khH4Zyz/D0g==";
            // Decrypted on every call. Any failure, from bad Base64 to a wrong key or padding,
            // lands in the catch and counts as unauthorized.
            String decryptedPackages = decryptAes(encryptedPackages, encodedKey);

            // This is a substring test on the whole decrypted text, so a name matches wherever it
            // occurs.
            if (decryptedPackages != null && decryptedPackages.contains(packageName)) {
                Log.i("PackageValidator", "Authorized package: " + packageName);
                return true;
            }
            Log.e("PackageValidator", "Unauthorized package: " + packageName);
            return false;
        } catch (Exception e) {
            Log.e("PackageValidator", "Error in authorization check", e);
            return false;
        }
    }

    /**
     * Mendekripsi String menggunakan algoritma AES.
     *
     * @param encryptedData String yang sudah dienkripsi
     * @param key Kunci enkripsi dalam format String
     * @return String hasil dekripsi
     * @throws NoSuchPaddingException,InvalidKeyException,NoSuchAlgorithmException,BadPaddingException,IllegalBlockSizeException
     */
    public static String decryptAes(String encryptedData, String key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
        // Plain "AES" leaves mode and padding to the provider default, so the data must have been
        // encrypted under that same default.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        byte[] decryptedBytes = cipher.doFinal(Base64.decode(encryptedData, Base64.DEFAULT));
        // Bytes become text through the platform default charset.
        return new String(decryptedBytes);
    }

}
