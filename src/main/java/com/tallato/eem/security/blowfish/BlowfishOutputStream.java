/*
 * Encrypts bytes bound for the wrapped stream with Blowfish, ECB mode and PKCS5 padding;
 * createCipher also serves BlowfishInputStream.
 */
package com.tallato.eem.security.blowfish;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts what is written with the Blowfish cipher under the given key.
 */
public class BlowfishOutputStream extends CipherOutputStream
{
    public BlowfishOutputStream(String key, OutputStream out) throws IOException
    {
        // The padded final block is written only on close, so the stream must be closed.
        super(out, createCipher(Cipher.ENCRYPT_MODE, key));
    }

    /**
     * @param mode Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE
     */
    static Cipher createCipher(int mode, String key) throws IOException
    {
        try
        {
            Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
            // The key is the string's UTF-8 bytes; a length Blowfish rejects raises
            // InvalidKeyException, wrapped below as IOException.
            cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "Blowfish"));
            return cipher;
        }
        catch (GeneralSecurityException e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }
}
