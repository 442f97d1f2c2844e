/*
 * Turns strings into Base64 text of AES ciphertext and back, with a key built from the app's
 * package name instead of a stored one. Callers get the shared instance from getInstance, which
 * keeps the latest Context. encryptString and decryptString derive the 32-byte key from that
 * Context on each call, so text encrypted here decrypts only under the same package name.
 */
package com.brabelor.mathoperations.utilities;

import android.content.Context;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {

    Context context;
    static Encryption encryptionHelper = null;

    private int limit = 5 * 1024 * 1024;

    /**
     * Each call replaces the stored Context, so later keys come from the package name of whichever
     * Context was passed last.
     */
    public static Encryption getInstance(Context context) throws NoSuchAlgorithmException {
        if(encryptionHelper != null)
            encryptionHelper.context = context;
        else
            encryptionHelper = new Encryption(context);

        return encryptionHelper;
    }

    private Encryption(Context context){
        this.context = context;
    }

    private byte[] getKey128() {
        String uid = context.getApplicationContext().getPackageName();
        if(uid.length() > 16){ // If packagename length is greater than 16 get first 16 characters
            uid = uid.substring(0,16);
        }else if(uid.length() < 16){
            // If packagename length is less than 16 repeat the packagename to make length as 16
            int length = 16/uid.length();
            // Doubling up to 16/length times always reaches at least 16 characters: a 5-character
            // name gives 10, then 20, skips the third pass, and the trim below leaves 16.
            for(int i=0; i<length; i++){
                if(uid.length() < 16)
                    uid += uid;
            }
            // If still packagename length is greater than 16 get first 16 characters
            if(uid.length() > 16){
                uid = uid.substring(0,16);
            }
        }
        // For an ASCII package name this is 16 bytes, an AES-128 key.
        return uid.getBytes();
    }

    public String decryptString(String content) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {

        // Base64.DEFAULT matches the encoding in encryptString, including its line breaks.
        byte[] decodedContent = Base64.decode(content, Base64.DEFAULT);
        Cipher aes = Cipher.getInstance("AES");
        // The plaintext comes back only with the same key that encryptString used.
        aes.init(Cipher.DECRYPT_MODE, getSecretKey256());
        byte[] decodedContentBytes = aes.doFinal(decodedContent);
        String decodedStringContent = new String(decodedContentBytes);

        return decodedStringContent;
    }

    public String encryptString(String plainString) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {

        String encodedResponseContent = null;

        // This and new String in decryptString both use the platform default charset, so the round
        // trip keeps the text only when that charset matches on both sides.
        byte[] plainTextBytes = plainString.getBytes();

        Cipher encryptionCipher = Cipher.getInstance("AES");
        encryptionCipher.init(Cipher.ENCRYPT_MODE, getSecretKey256());
        byte[] encryptedContent = encryptionCipher.doFinal(plainTextBytes);

        encodedResponseContent = Base64.encodeToString(encryptedContent, Base64.DEFAULT);

        return encodedResponseContent;
    }
    //return byte[] for AES-256 bit encryption
    public byte[] getKey256() {

        String uid = context.getApplicationContext().getPackageName();
        if(uid.length() > 16){ // If packagename length is greater than 16 get first 16 characters
            uid = uid.substring(0,16);
        }else if(uid.length() < 16){
            // If packagename length is less than 16 repeat the packagename to make length as 16
            int length = 16/uid.length();
            for(int i=0; i<length; i++){
                if(uid.length() < 16)
                    uid += uid;
            }
            // If still packagename length is greater than 16 get first 16 characters
            if(uid.length() > 16){
                uid = uid.substring(0,16);
            }
        }

        // Repeating the 16 characters gives 32, so an ASCII name yields a 32-byte key, which AES
        // uses as a 256-bit key.
        uid = uid+uid;

        return uid.getBytes();
    }

    public Key getSecretKey128() {

        Key k = new SecretKeySpec(this.getKey128(), "AES");

        return k;
    }

    public Key getSecretKey256() {

        Key k = new SecretKeySpec(this.getKey256(), "AES");

        return k;
    }

}
