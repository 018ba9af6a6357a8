/*
 * Reads plaintext from a ciphertext stream; the cipher comes from
 * BlowfishOutputStream.createCipher in decrypt mode, so key rules and errors match the writer's.
 */
package com.tallato.eem.security.blowfish;

import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

/**
 * Decrypts what BlowfishOutputStream wrote under the same key.
 */
public class BlowfishInputStream extends CipherInputStream
{
    public BlowfishInputStream(String key, InputStream in) throws IOException
    {
        super(in, BlowfishOutputStream.createCipher(Cipher.DECRYPT_MODE, key));
    }
}
